/*
 * Shows a searchable, filterable list of programs on a home tab. A SearchFilter holds the current
 * query and filter settings. Every change to it, from the search box or from the filter screen's
 * result, restarts loader 0. That loader's onCreateLoader builds a cursor query from the filter
 * and the only-products flag, and the finished cursor goes to BroadcastProgramsAdapter. The filter
 * survives recreation through the saved instance state, and tapping a row opens either a
 * multi-entry program screen or a single workout screen.
 */
package com.mirotec.fitnessbuilder.controller.home.broadcast

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.Bind
import butterknife.ButterKnife
import butterknife.OnClick
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.broadcast.BroadcastProgramActivity
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment
import com.mirotec.fitnessbuilder.controller.workout.FilterWorkoutActivity
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity
import com.mirotec.fitnessbuilder.db.dao.Tables
import com.mirotec.fitnessbuilder.model.LogEntry as BroadcastProgram
import com.mirotec.fitnessbuilder.model.SearchFilter
import com.mirotec.fitnessbuilder.util.setVisible
import com.mirotec.fitnessbuilder.view.ForegroundTextView
import com.mirotec.fitnessbuilder.view.GenderSwitch
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView

class BroadcastProgramsFragment : HomeTabFragment(), SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>, BroadcastProgramsAdapter.ProgramClickListener {
    @Bind(R.id.filter)
    @JvmField
    var filterButton: ForegroundTextView? = null

    @Bind(R.id.filter_search_view)
    @JvmField
    var filterSearchView: UnfocusableSearchView? = null

    @Bind(R.id.gender_switch)
    @JvmField
    var genderSwitch: GenderSwitch? = null

    private var adapter: BroadcastProgramsAdapter? = null
    /**
     * Read from the fragment arguments written by newInstance; it stays false when no arguments
     * are set.
     */
    private var onlyShowProducts = false

    @Bind(R.id.recycler)
    @JvmField
    var recyclerView: RecyclerView? = null

    /**
     * Changed in place by the search box and by filter results; whatever state it holds is what
     * the next loader query uses.
     */
    private var workoutFilter = SearchFilter()
    override fun getFragmentTag(): String {
        return TAG
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_broadcast_programs, container, false)
        ButterKnife.bind(this, view)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.addItemDecoration(ItemSpacingDecoration(context))
        genderSwitch?.setVisible(false)
        filterSearchView?.setOnQueryTextListener(this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onlyShowProducts = arguments?.getBoolean("only_show_products") ?: false
        // The adapter and its listener must be in place before reloadLoader, since onLoadFinished
        // passes the cursor to adapter and drops it while adapter is null.
        adapter = BroadcastProgramsAdapter(requireContext(), colorTheme, loggedUser)
        adapter?.listener = this
        recyclerView?.adapter = adapter
        // A saved filter replaces the default one; on first creation savedInstanceState is null
        // and the empty SearchFilter is kept.
        workoutFilter = savedInstanceState?.getParcelable<SearchFilter>("workout_filter") ?: workoutFilter
        filterSearchView?.setQuery(workoutFilter.query)
        // The filter button appears selected whenever any filter is active.
        filterButton?.isSelected = workoutFilter.hasFilters()
        reloadLoader()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("workout_filter", workoutFilter)
        super.onSaveInstanceState(outState)
    }

    private fun reloadLoader() {
        // restartLoader discards any running load and calls onCreateLoader again, so the new query
        // sees the current workoutFilter; id 0 is the only loader this fragment uses.
        loaderManager.restartLoader(0, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return Tables.programListQuery.query(workoutFilter, onlyShowProducts).createLoader(context)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // Replaces the adapter's cursor, so the list redraws with the new query's rows.
        adapter?.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Clears the adapter's cursor when the loader's data is reset, so rows stop reading from
        // it.
        adapter?.changeCursor(null)
    }

    override fun onProgramClick(program: BroadcastProgram) {
        // Multi-entry programs open the program screen; otherwise the first entry, or null if
        // there is none, goes to the workout screen.
        if (program.hasMultipleEntries()) {
            startActivity(BroadcastProgramActivity.newIntent(requireContext(), program))
        } else {
            val intent = WorkoutActivity.createIntent(context, program.entries.firstOrNull())
            startActivity(intent)
        }
        transitionNext()
    }

    @OnClick(R.id.filter)
    fun onFilterClick() {
        // The same 7774 is put into the intent and used as the request code, and onActivityResult
        // reacts only to that code.
        startActivityForResult(FilterWorkoutActivity.createIntent(context, 7774, workoutFilter), 7774)
        transitionNext()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, other request codes and a null data intent all leave the filter
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7774) {
                data?.let {
                    val workoutFilter = it.getParcelableExtra<SearchFilter>("EXTRA_WORKOUT_FILTER")
                    // Copies into the existing filter instead of swapping the reference, so the
                    // object saved in onSaveInstanceState and read by onCreateLoader stays the
                    // same one.
                    this.workoutFilter.copyFrom(workoutFilter)
                    filterButton?.isSelected = this.workoutFilter.hasFilters()
                    reloadLoader()
                }
            }
        }
    }

    /**
     * Every keystroke and every submit restarts the query, so the results follow the text as it is
     * typed.
     */
    private fun applyQuery(query: String?) {
        workoutFilter.query = query
        reloadLoader()
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        applyQuery(query)
        // Returning false lets the SearchView carry out its default submit handling.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        applyQuery(newText)
        return false
    }

    companion object {
        const val TAG = "javaClass"

        /**
         * Stores the flag in the arguments so that it is restored with the fragment and read back
         * in onActivityCreated.
         */
        fun newInstance(onlyShowProducts: Boolean): BroadcastProgramsFragment {
            val bundle = Bundle()
            bundle.putBoolean("only_show_products", onlyShowProducts)
            val fragment = BroadcastProgramsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
