/*
 * Fills a RecyclerView with program rows read from a cursor, turning each position into a program
 * through Tables.programListQuery.fromCursor. The adapter starts with no cursor, so it shows
 * nothing until its owner passes one in. bindViewHolder then writes the name, rating, image and a
 * duration line into the ViewHolder's bound views. Each bound program is stored as the row view's
 * tag, and the click handler set up in the ViewHolder reads that tag back and passes it to the
 * optional ProgramClickListener.
 */
package com.mirotec.fitnessbuilder.controller.home.broadcast

import android.content.Context
import android.database.Cursor
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.Bind
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.adapter.CursorRecyclerAdapter
import com.mirotec.fitnessbuilder.db.dao.Tables
import com.mirotec.fitnessbuilder.model.LogEntry as BroadcastProgram
import com.mirotec.fitnessbuilder.model.User
import com.mirotec.fitnessbuilder.model.WorkoutEntity
import com.mirotec.fitnessbuilder.util.ColorTheme
import com.mirotec.fitnessbuilder.util.setVisible
import com.mirotec.fitnessbuilder.view.FrescoImageView
import com.mirotec.fitnessbuilder.view.RatingView
import com.mirotec.fitnessbuilder.view.RatioFrameLayout

/**
 * The null cursor passed to the base class keeps the list empty until a cursor arrives;
 * brandedResources and user are read later by the holders and by bindViewHolder.
 */
class BroadcastProgramsAdapter(context: Context, private val brandedResources: ColorTheme, private val user: User) : CursorRecyclerAdapter<BroadcastProgramsAdapter.ViewHolder>(context, null as Cursor?) {
    /**
     * Set by the owner after construction; while it is null, row clicks do nothing.
     */
    var listener: ProgramClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.home_workout, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, cursor: Cursor) {
        val program = Tables.programListQuery.fromCursor(cursor)
        // Only the first entry supplies the rating and the estimated time, so a program with no
        // entries binds a rating of 0 and a time of 0.
        val workout: WorkoutEntity? = program.entries?.firstOrNull()
        with(holder) {
            // The tag must be set on every bind because the click handler in ViewHolder reads it
            // back to know which program the recycled row now shows.
            itemView.tag = program
            nameTextView?.text = program.displayName()
            // Stars are shown only for a positive rating, so a missing workout or a rating of 0
            // hides the view.
            ratingView?.setVisible((workout?.rating ?: 0) > 0)
            ratingView?.rating = workout?.rating ?: 0
            val url = program.entryLabel(user)
            imageView?.setImageUrl(url)
            frameTime?.apply {
                val hasInfo: Boolean
                // Programs with several entries show a length in weeks with the week icon, while
                // single workouts show the estimated time with the clock icon.
                if (program.hasMultipleEntries()) {
                    // duration is stored in days and shown in weeks
                    val weeks = program.lastWorkoutOffset / 7
                    // Integer division truncates, so an offset of 13 gives 1 week and an offset of
                    // 6 gives 0, which hides the whole time frame below.
                    val text = context.resources.getQuantityString(R.plurals.product_week_duration_format, weeks, weeks)
                    val spanString = SpannableString(text)
                    textViewTime?.setText(spanString)
                    timeIconView?.setVisible(false)
                    weekIconView?.setVisible(true)
                    hasInfo = weeks > 0
                } else {
                    val time = workout?.estimatedTime ?: 0
                    val text = context.getString(R.string.home_received_workout_time, time)
                    val spanString = SpannableString(text)
                    textViewTime?.setText(spanString)
                    timeIconView?.setVisible(true)
                    weekIconView?.setVisible(false)
                    hasInfo = time > 0
                }
                // Hides the time frame when the computed weeks or minutes are 0, so no row shows a
                // zero duration.
                this.setVisible(hasInfo)
            }
        }
    }

    interface ProgramClickListener {
        fun onProgramClick(program: BroadcastProgram)
    }

    /**
     * Inner so that its init block can reach the adapter's listener and brandedResources.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @Bind(R.id.divider)
        @JvmField
        var divider: View? = null

        @Bind(R.id.time_frame)
        @JvmField
        var frameTime: View? = null

        @Bind(R.id.image)
        @JvmField
        var imageView: FrescoImageView? = null

        @Bind(R.id.indicator)
        @JvmField
        var indicator: View? = null

        @Bind(R.id.name_text)
        @JvmField
        var nameTextView: TextView? = null

        @Bind(R.id.name_text2)
        @JvmField
        var nameTextView2: TextView? = null

        @Bind(R.id.rating_view)
        @JvmField
        var ratingView: RatingView? = null

        @Bind(R.id.ratio)
        @JvmField
        var ratioFrameLayout: RatioFrameLayout? = null

        @Bind(R.id.sender_image)
        @JvmField
        var senderImageView: FrescoImageView? = null

        @Bind(R.id.shadow)
        @JvmField
        var shadow: View? = null

        @Bind(R.id.time_text)
        @JvmField
        var textViewTime: TextView? = null

        @Bind(R.id.time_icon)
        @JvmField
        var timeIconView: View? = null

        @Bind(R.id.week_icon)
        @JvmField
        var weekIconView: View? = null

        /**
         * Binding must run before any view is touched, because every field stays null until
         * ButterKnife fills it; the second name line is always hidden and the indicator takes the
         * theme's primary colour.
         */
        init {
            ButterKnife.bind(this, itemView)
            nameTextView2?.setVisible(false)
            indicator?.setBackgroundColor(brandedResources.primaryColor)
            // The listener is looked up at click time, so a listener set after the holders exist
            // still receives clicks.
            itemView.setOnClickListener {
                listener?.onProgramClick(itemView.tag as BroadcastProgram)
            }
        }
    }
}
