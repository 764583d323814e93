/*
 * Lists exercises from a cursor loader, switching between a recycler and an empty-state layout by
 * whether rows exist. The menu item and empty-state button start MyExerciseActivity, a row tap
 * opens that row's exercise, and a long press shows ExerciseDeleteDialog, whose confirmation runs
 * DeleteExerciseRunnable on the injected ContentTask. Free users get the upgrade dialog instead of
 * the editor and see a lock on each row. ContentTask state events and onStart keep the progress
 * dialog in step with whether the task is running.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.CursorRecyclerAdapter;
import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ScreenName(name = "myExercises")
public class MyExercisesListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ExerciseDeleteDialog.OnCompleteDeleteListener {

	public static final String TAG = MyExercisesListFragment.class.getSimpleName();

	/**
	 * Created in onActivityCreated before initLoader, so the loader callbacks that use it find it
	 * set.
	 */
	private ExercisesAdapter adapter;
	@Bind(R.id.exercises_recycler) RecyclerView exercisesRecycler;
	@Bind(R.id.ll_no_exercises) LinearLayout layoutNoExercises;
	@Bind(R.id.add_exercise) TextView addExercise;
	/**
	 * Filled by inject in onCreate, before onStart reads contentTask.
	 */
	@Inject ContentTask contentTask;
	@Inject ApiCommands exerciseApi;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_exercises, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAppComponent().inject(this);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_add_my_exercise, menu);
		colorTheme.colorMenuItemFragment(menu.findItem(R.id.menu_add), this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
			startAddExercise();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void startAddExercise() {
		// Only non-free users are tracked and sent to the editor; free users see the upgrade
		// dialog.
		if (getLoggedUser().isFree()) {
			showGetPlusAccessDialog();
		} else {
			analytics.track(AnalyticsEvent.userInteraction("myExercises", "add"));
			startActivity(MyExerciseActivity.createIntent(getActivity()));
			transitionNext();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActionBarCompat().setTitle(R.string.my_exercises);
		adapter = new ExercisesAdapter(getActivity());
		exercisesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		exercisesRecycler.addItemDecoration(new ItemSpacingDecoration(getActivity()));
		exercisesRecycler.setAdapter(adapter);
		// onCreateLoader ignores the id 0 and null arguments and always builds the same screens
		// loader.
		getLoaderManager().initLoader(0, null, this);
	}

	@OnClick(R.id.add_exercise)
	public void onAddExerciseClick() {
		startAddExercise();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return Tables.screenDao.getFeaturedScreens().createLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		handleLoadResult(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.changeCursor(null);
	}

	/**
	 * A count of 0 shows the empty-state layout and hides the list; any positive count does the
	 * reverse.
	 */
	public void handleLoadResult(Loader<Cursor> loader, Cursor data) {
		adapter.changeCursor(data);
		updateEmptyState(data.getCount() > 0);
	}

	private void updateEmptyState(boolean hasData) {
		getActivity().invalidateOptionsMenu();
		layoutNoExercises.setVisibility(hasData ? View.GONE : View.VISIBLE);
		exercisesRecycler.setVisibility(hasData ? View.VISIBLE : View.GONE);
	}

	private void confirmDelete(Exercise exercise) {
		ExerciseDeleteDialog dialog = ExerciseDeleteDialog.newInstance(exercise);
		// The child manager makes this fragment the dialog's parent, which is how the dialog finds
		// it as listener.
		dialog.show(getChildFragmentManager());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ContentTask.State state) {
		refreshExercises();
	}

	@Override
	public void onStart() {
		// Called before super.onStart so the progress dialog matches the task state on return, for
		// example while a delete still runs.
		refreshExercises();
		super.onStart();
	}

	@Override
	public void onDeleteConfirmed(Exercise exercise) {
		contentTask.execute(DeleteExerciseRunnable.create(this, exercise));
	}

	private void refreshExercises() {
		// Shows the progress dialog while contentTask runs and hides it otherwise; the list itself
		// is not reloaded.
		ProgressDialogFragment.setProgressVisible(getFragmentManager(), contentTask.isRunning());
	}

	/**
	 * Starts with no cursor until handleLoadResult supplies one; a single adapter instance handles
	 * clicks for all rows.
	 */
	public class ExercisesAdapter extends CursorRecyclerAdapter<ExercisesAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

		public ExercisesAdapter(Context context) {
			super(context, null);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.item_my_exercise, parent, false);
			ViewHolder holder = new ViewHolder(view);
			holder.itemView.setOnClickListener(this);
			holder.itemView.setOnLongClickListener(this);
			return holder;
		}

		@Override
		public void bindViewHolder(ViewHolder holder, Cursor cursor) {
			Exercise exercise = Tables.screenDao.fromCursor(cursor);
			// Each row carries its Exercise in the view tag, which onClick and onLongClick read
			// back.
			holder.itemView.setTag(exercise);
			holder.exerciseName.setText(exercise.title);
			holder.bodyPart.setText(exercise.filterBodyPart.name);
			holder.imageView.setImageUrl(exercise.resolveImagePath(getLoggedUser(), User.Gender.MALE));
			holder.imageView.setVisibility(View.VISIBLE);
			// Shown only to free users, matching onClick, which blocks them from opening the
			// exercise.
			holder.ivLock.setVisibility(getLoggedUser().isFree() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onClick(View v) {
			if (getLoggedUser().isFree()) {
				showGetPlusAccessDialog();
			} else {
				startActivity(MyExerciseActivity.newIntent(getActivity(), (Exercise) v.getTag()));
				transitionNext();
			}
		}

		@Override
		public boolean onLongClick(View v) {
			// Open to any user, free or not; returning true consumes the press so no click
			// follows.
			confirmDelete((Exercise) v.getTag());
			return true;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			@Bind(R.id.exercise_name) AutofitTextView exerciseName;
			@Bind(R.id.body_part) TextView bodyPart;
			@Bind(R.id.image) FrescoImageView imageView;
			@Bind(R.id.image_lock) ImageView ivLock;

			public ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
				// Tinted once per holder, since bind never changes the lock's tint.
				colorTheme.tintImage(ivLock);
			}
		}
	}
}
