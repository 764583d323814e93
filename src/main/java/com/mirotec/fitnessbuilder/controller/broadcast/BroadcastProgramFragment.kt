/*
 * Lists the workouts that belong to one program. The program LogEntry arrives in the arguments
 * under "program", set by newInstance, and onActivityCreated reads it before starting the loader.
 * onCreateLoader uses the program's id to build a cursor loader from Tables.workoutQuery, and
 * onLoadFinished passes the cursor to ProgramsAdapter. The adapter wraps the workout rows in a
 * header holding the program's image and a footer holding its description. Tapping a row opens
 * WorkoutActivity for that row's WorkoutEntity.
 */
package com.mirotec.fitnessbuilder.controller.broadcast

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.Bind
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.adapter.HeaderFooterCursorAdapter
import com.mirotec.fitnessbuilder.controller.BaseFragment
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity
import com.mirotec.fitnessbuilder.db.dao.Tables
import com.mirotec.fitnessbuilder.db.dao.WorkoutQuery
import com.mirotec.fitnessbuilder.model.LogEntry
import com.mirotec.fitnessbuilder.model.WorkoutEntity
import com.mirotec.fitnessbuilder.util.CalorieCalculator
import com.mirotec.fitnessbuilder.util.DateFormatter
import com.mirotec.fitnessbuilder.util.setVisible
import com.mirotec.fitnessbuilder.view.FrescoImageView
import com.mirotec.fitnessbuilder.view.IconTextView
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration
import com.mirotec.fitnessbuilder.view.RatingView

class BroadcastProgramFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Null until onActivityCreated reads the arguments, and stays null if the caller passed null.
     */
    private var program: LogEntry? = null
    private var programsAdapter: ProgramsAdapter? = null

    @Bind(R.id.programs_recycler)
    @JvmField
    var programsRecyclerView: RecyclerView? = null

    override fun getFragmentTag(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_broadcast_program, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This must run before initLoader below, because onCreateLoader reads program's id.
        program = arguments?.getParcelable("program")

        val bar = actionBarCompat
        bar.setTitle(program?.displayName())

        programsAdapter = ProgramsAdapter(requireContext())

        programsRecyclerView?.layoutManager = LinearLayoutManager(activity)
        programsRecyclerView?.addItemDecoration(ItemSpacingDecoration(activity))
        programsRecyclerView?.adapter = programsAdapter

        // Loader id 0. After a configuration change, initLoader reuses the existing loader and
        // redelivers its last cursor instead of creating a new loader.
        loaderManager.initLoader(0, null, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ButterKnife.unbind(this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val query: WorkoutQuery = Tables.workoutQuery
        // A null program, or a null id, falls back to program id 0L.
        return query.getByProgramId(program?.id ?: 0L).createLoader(activity)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // The adapter's rows follow the new cursor. hasHeader and hasFooter also depend on the row
        // count, so they update with it.
        this.programsAdapter?.changeCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    private fun openWorkout(item: WorkoutEntity) {
        startActivity(WorkoutActivity.newIntent(activity, item))
        transitionNext()
    }

    /**
     * Starts without a cursor, so no rows show until onLoadFinished supplies one.
     */
    inner class ProgramsAdapter(context: Context) : HeaderFooterCursorAdapter<RecyclerView.ViewHolder>(context, null, true, true), View.OnClickListener {

        /**
         * The header appears only when at least one workout row exists. A program with no workouts
         * therefore shows an empty list.
         */
        override fun hasHeader(): Boolean = dataItemCount > 0

        override fun hasFooter(): Boolean {
            // The footer needs both rows and a description. The check happens before trimming, so
            // a description of "  " passes it, and the footer then binds the empty trimmed text.
            if (dataItemCount > 0 && !program?.description.isNullOrEmpty()) {
                return true
            }
            return false
        }

        override fun createHeaderViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
            val itemView = inflater.inflate(R.layout.item_program_header, group, false)
            return ViewHolderHeader(itemView)
        }

        override fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
            val vh = holder as ViewHolderHeader
            // The value from entryLabel is used as the image URL. When it is null, the image is
            // made INVISIBLE, which keeps the header's space, rather than GONE.
            program?.entryLabel(loggedUser)?.let {
                vh.imageView?.setImageUrl(it)
                vh.imageView?.visibility = View.VISIBLE
            } ?: run {
                vh.imageView?.visibility = View.INVISIBLE
            }
        }

        override fun createFooterViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
            val itemView = inflater.inflate(R.layout.item_program_footer, group, false)
            return ViewHolderFooter(itemView)
        }

        override fun bindFooterViewHolder(holder: RecyclerView.ViewHolder?) {
            val vh = holder as ViewHolderFooter
            vh.descriptionTextView?.text = program?.description?.trim()
        }

        override fun createItemViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView = inflater.inflate(R.layout.item_workout, group, false)
            val holder = ViewHolder(itemView)
            // The adapter itself is the one click listener for every row. It is set at creation
            // rather than at bind, so recycled holders keep it.
            holder.itemView.setOnClickListener(this)
            return holder
        }

        override fun bindViewHolder(holder: RecyclerView.ViewHolder?, cursor: Cursor?) {
            val vh = holder as ViewHolder
            val item = Tables.workoutQuery.fromCursor(cursor)
            // The row's WorkoutEntity is stored in the tag so the one shared click listener can tell
            // which row was tapped. onClick ignores views whose tag is not a WorkoutEntity.
            vh.itemView.tag = item

            vh.nameTextView?.text = item.name
            // The time text and stopwatch icon are hidden when estimatedTime is 0 or below.
            vh.timeTextView?.text = getString(R.string.plan_workout_estimated_time_format, item.estimatedTime)
            vh.timeTextView?.setVisible(item.estimatedTime > 0)
            vh.stopwatch?.setVisible(item.estimatedTime > 0)

            // Calories come from the estimated minutes, the logged user's weight and the workout's
            // effectiveValue. The label is hidden unless the result is positive.
            val calories = CalorieCalculator.caloriesForMinutes(item.estimatedTime.toLong(), loggedUser.weight, item.effectiveValue())
            vh.caloriesTextView?.text = getString(R.string.plan_workout_estimated_calories_format, calories)
            vh.caloriesTextView?.setVisible(calories > 0)

            // Visibility is set on both branches because holders are recycled. Without the else
            // branch, a date from an earlier row would stay shown on a row with no log date.
            if (item.lastWorkoutLogDate != null) {
                vh.workoutLastLogged?.setVisible(true)
                val formatter = DateFormatter.getDateFormatter()
                vh.workoutLastLogged?.setText(getString(R.string.workout_last_logged) + " " + item.lastWorkoutLogDate.toString(formatter))
            } else {
                vh.workoutLastLogged?.setVisible(false)
            }

            colorTheme.tintWithPrimary(vh.imgFavorite?.drawable)
            // The favorite icon shows only when favorite is non-null and has a non-empty serverId.
            vh.imgFavorite?.setVisible(!TextUtils.isEmpty(item.favorite?.serverId))

            // Visibility is forced back to VISIBLE on every bind so that recycled holders always
            // show the rating.
            vh.ratingView?.visibility = View.VISIBLE
            vh.ratingView?.rating = item.rating
        }

        override fun onClick(view: View?) {
            (view?.tag as? WorkoutEntity)?.let { openWorkout(it) }
        }

        /**
         * ButterKnife fills these fields in init. A field stays null if item_workout has no view
         * with that id, which is why every use is null-safe.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            @Bind(R.id.name_text)
            @JvmField
            var nameTextView: TextView? = null

            @Bind(R.id.time_text)
            @JvmField
            var timeTextView: TextView? = null

            @Bind(R.id.calories_text)
            @JvmField
            var caloriesTextView: TextView? = null

            @Bind(R.id.workout_last_logged)
            @JvmField
            var workoutLastLogged: TextView? = null

            @Bind(R.id.stopwatch_image)
            @JvmField
            var stopwatch: IconTextView? = null

            @Bind(R.id.img_favorite)
            @JvmField
            var imgFavorite: ImageView? = null

            @Bind(R.id.rating_view)
            @JvmField
            var ratingView: RatingView? = null

            init {
                ButterKnife.bind(this, itemView)
            }
        }

        inner class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
            @Bind(R.id.image)
            @JvmField
            var imageView: FrescoImageView? = null

            init {
                ButterKnife.bind(this, itemView)
            }
        }

        inner class ViewHolderFooter(itemView: View) : RecyclerView.ViewHolder(itemView) {
            @Bind(R.id.description_text)
            @JvmField
            var descriptionTextView: TextView? = null

            init {
                ButterKnife.bind(this, itemView)
            }
        }

    }

    override fun shouldRegisterEventBus(): Boolean = false

    companion object {
        /**
         * getFragmentTag returns this tag, which is the class's fully qualified name.
         */
        private val TAG = BroadcastProgramFragment::class.java.name

        /**
         * Stores program under "program", the key that onActivityCreated reads back.
         */
        fun newInstance(program: LogEntry?) = BroadcastProgramFragment().apply {
            val args = Bundle()
            args.putParcelable("program", program)
            arguments = args
        }
    }
}
