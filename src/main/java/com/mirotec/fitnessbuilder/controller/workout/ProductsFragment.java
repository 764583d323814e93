/*
 * Shows workout products either as a list of sections or as a grouped, filtered product list,
 * driven by a SearchFilter and five cursor loaders. Loader 0 fills SectionsAdapter; loaders 1 to 4
 * run as a chain, each finished load storing its cursor in ProductsAdapter slot id minus one and
 * restarting the next loader, so restarting loader 1 refreshes the whole grouped list. The filter
 * comes from the host activity's intent or the parent WorkoutsHubFragment and is written back
 * there after each change from the search box or FilterWorkoutActivity. updateListVisibility and
 * updateEmptyState decide which list, or the empty view, is shown.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.MultiCursorAdapter;
import com.mirotec.fitnessbuilder.adapter.HeaderFooterCursorAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.SearchFilter;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.labels.SectionBackgroundKt;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

import org.joda.time.LocalDateTime;

public class ProductsFragment extends BaseFragment implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>, GenderSwitch.OnGenderChangeListener {

	/**
	 * These fields are filled by ProductsFragment$$ViewBinder in onCreateView and nulled in
	 * onDestroyView, so they are only valid while the view exists.
	 */
	@Bind(R.id.gender_switch)
	GenderSwitch genderSwitch;
	@Bind(R.id.filter)
	ForegroundTextView filterButton;
	@Bind(R.id.filter_search_view)
	UnfocusableSearchView filterSearchView;
	@Bind(R.id.recycler)
	RecyclerView productsRecyclerView;
	@Bind(R.id.recycler_sections)
	RecyclerView sectionsRecyclerView;
	@Bind(R.id.main_appbar)
	AppBarLayout appBarLayout;
	@Bind(R.id.ll_no_workouts)
	View llNoMatchWorkout;


	public static final String SCREEN_NAME = ProductsFragment.class.getName();

	private SectionsAdapter sectionsAdapter;
	private ProductsAdapter productsAdapter;
	private StickyHeaderDecoration productsDecoration;
	private SearchFilter workoutFilter;
	/**
	 * Running row total over the product slots; it is only read in the loader 4 branch of
	 * onCursorLoaded, which recomputes it from all four slots first.
	 */
	private int loadedCount = 0;
	/**
	 * When null, product queries get section id 0, and loader 4 runs only if a filter exists.
	 */
	private Program section;

	/**
	 * The argument keys written here are the ones hasSectionShow and the open methods read back;
	 * client, add type and date are passed unchanged to every activity this screen starts.
	 */
	public static ProductsFragment newInstance(boolean hasSectionShow, Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, LocalDateTime selectedDate) {
		Bundle extras = new Bundle();
		extras.putBoolean("with_section_show", hasSectionShow);
		extras.putParcelable("client", client);
		extras.putSerializable("workout_add_type", workoutAddType);
		extras.putSerializable("selected_date", selectedDate);
		ProductsFragment fragment = new ProductsFragment();
		fragment.setArguments(extras);
		return fragment;

	}

	/**
	 * Resolves the filter once and caches it, either from ProductsActivity's intent extra or from
	 * a parent WorkoutsHubFragment; with neither host it stays null. onActivityCreated and
	 * updateListVisibility call methods on the result, so the fragment expects one of these two
	 * hosts.
	 */
	public SearchFilter getWorkoutFilter() {
		if (workoutFilter == null) {
			if (getActivity() instanceof ProductsActivity) {
				workoutFilter = getActivity().getIntent().getParcelableExtra("workout_filter");

			} else if (getParentFragment() != null && getParentFragment() instanceof WorkoutsHubFragment) {
				workoutFilter = ((WorkoutsHubFragment) getParentFragment()).getWorkoutFilter();
			}
		}
		return workoutFilter;
	}

	/**
	 * Writes the filter back to wherever getWorkoutFilter read it from, so a later lookup sees the
	 * latest query and criteria.
	 */
	public void saveWorkoutFilter() {
		if (getActivity() instanceof ProductsActivity) {
			getActivity().getIntent().putExtra("workout_filter", workoutFilter);
		} else if (getParentFragment() != null && getParentFragment() instanceof WorkoutsHubFragment) {
			((WorkoutsHubFragment) getParentFragment()).setWorkoutFilter(workoutFilter);
		}
	}

	@Override
	public void onGenderChanged(User.Gender gender) {
		session.setFilterGender(gender);
		showToast(gender == User.Gender.MALE ? R.string.filter_male_gender_toast : R.string.filter_female_gender_toast);
		FirebaseAnalytics.getInstance(getContext()).logEvent("workoutGenderSelected", new Bundle());
	}

	@OnClick(R.id.filter)
	public void onFilterClick() {
		startActivityForResult(FilterWorkoutActivity.createIntent(getContext(), 7771, getWorkoutFilter()), 7771);
		transitionNext();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A different request code, a cancel or missing data is ignored. On success the returned
		// criteria are copied into the current filter, the button shows whether filters are
		// active, the filter is saved for the host, and the product chain reloads from loader 1.
		if (resultCode == Activity.RESULT_OK && requestCode == 7771 && data != null) {
			SearchFilter searchFilter = data.getParcelableExtra("EXTRA_WORKOUT_FILTER");
			getWorkoutFilter().copyFrom(searchFilter);
			filterButton.setSelected(isFilterApplied());
			saveWorkoutFilter();
			resetProducts(workoutFilter);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		updateGenderSwitch();
	}

	public boolean hasSectionShow() {
		// False when there are no arguments or the flag was never set.
		return getArguments() != null && getArguments().getBoolean("with_section_show", false);
	}

	private void resetProducts(SearchFilter searchFilter) {
		// Scrolling to the top keeps the view from starting mid-list in a new result. Restarting
		// loader 1 alone is enough because each product loader restarts the next when it finishes.
		productsRecyclerView.getLayoutManager().scrollToPosition(0);
		getLoaderManager().restartLoader(1, null, this);
		updateListVisibility();
	}

	private boolean hasSpecialFilter() {
		// hasCriteria drives which list is shown and the empty state, while hasFilters below only
		// drives the filter button's selected state.
		return workoutFilter != null && workoutFilter.hasCriteria();
	}

	private boolean isFilterApplied() {
		return workoutFilter != null && workoutFilter.hasFilters();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_workout_recycler_and_filter, container, false);
		ButterKnife.bind(this, v);
		// Listeners are set after bind because the fields are null until then.
		filterSearchView.setOnQueryTextListener(this);
		genderSwitch.setOnGenderChangeListener(this);
		updateGenderSwitch();
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// section must be read before the loaders start, since onCreateLoader uses it for the
		// section id.
		section = getActivity().getIntent().getParcelableExtra("section");
		// Assigning the field matters because isFilterApplied and hasSpecialFilter test the field
		// rather than calling getWorkoutFilter.
		workoutFilter = getWorkoutFilter();

		// Starts with no cursor; rows appear once loader 0 finishes and onCursorLoaded swaps its
		// cursor in.
		sectionsAdapter = new SectionsAdapter(getActivity(), null);
		sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		sectionsRecyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
		sectionsRecyclerView.setAdapter(sectionsAdapter);
		getLoaderManager().initLoader(0, null, this);

		productsAdapter = new ProductsAdapter(getContext());
		// The sticky header decoration asks productsAdapter for header ids and views; the
		// adapter's changeCursor clears its header cache on every swap.
		productsDecoration = new StickyHeaderDecoration(productsAdapter);
		productsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		productsRecyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
		productsRecyclerView.addItemDecoration(productsDecoration);
		productsRecyclerView.setAdapter(productsAdapter);
		filterButton.setSelected(isFilterApplied());
		filterSearchView.setQuery(workoutFilter.getQuery());
		// initLoader reuses an existing loader with id 1 for this fragment if there is one,
		// otherwise it starts the product chain.
		getLoaderManager().initLoader(1, null, this);
		updateListVisibility();
	}

	private void updateListVisibility() {
		// Sections are shown only when the fragment was created with with_section_show and the
		// filter has no criteria. For example, with the flag true and an empty filter the sections
		// list is visible and the products list is gone; once the filter gains criteria the two
		// swap.
		if (!workoutFilter.hasCriteria() && hasSectionShow()) {
			productsRecyclerView.setVisibility(View.GONE);
			sectionsRecyclerView.setVisibility(View.VISIBLE);
		} else {
			productsRecyclerView.setVisibility(View.VISIBLE);
			sectionsRecyclerView.setVisibility(View.GONE);
		}
	}

	private void updateGenderSwitch() {
		genderSwitch.setGender(session.getFilterGender(), false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public String getFragmentTag() {
		return SCREEN_NAME;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Without a section the queries receive 0 as the section id.
		long sectionId = section != null ? section.sectionId : 0;
		// Ids 1 to 4 map to adapter slots 0 to 3 in onCursorLoaded; an unknown id returns null.
		switch (id) {
			case 0:
				return Tables.sectionJoinTable.buildSectionQuery(getLoggedUser())
						.createLoader(getActivity());
			case 1:
				return Tables.productFilter.buildQuery(getLoggedUser(), sectionId, workoutFilter)
						.createLoader(getContext());
			case 2:
				return Tables.notOneCondition.buildQuery(getLoggedUser(), sectionId, workoutFilter)
						.createLoader(getContext());
			case 3:
				return Tables.flaggedDao.buildQuery(getLoggedUser(), sectionId, workoutFilter)
						.createLoader(getContext());
			case 4:
				return Tables.workoutView.buildFilterQuery(getLoggedUser(), sectionId, workoutFilter)
						.createLoader(getContext());
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onCursorLoaded(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		// Case 1 has no break, so it also runs the case 2 steps; together they store the cursor
		// and restart the next loader, giving the order 1, 2, 3, then 4.
		switch (loader.getId()) {
			case 0:
				sectionsAdapter.changeCursor(cursor);
				break;
			case 1:
				loadedCount = 0;
			case 2:
				// The slot is the loader id minus one, so loader 2's cursor goes to slot 1.
				productsAdapter.changeCursor(loader.getId() - 1, cursor);
				getLoaderManager().restartLoader(loader.getId() + 1, null, this);
				break;
			case 3:
				productsAdapter.changeCursor(loader.getId() - 1, cursor);
				// The chain stops after loader 3 when there is neither a section nor a filter,
				// leaving slot 3 with whatever cursor it already had.
				if (section != null || workoutFilter != null) {
					getLoaderManager().restartLoader(loader.getId() + 1, null, this);
				}
				break;
			case 4:
				productsAdapter.changeCursor(loader.getId() - 1, cursor);
				filterButton.setSelected(isFilterApplied());
				loadedCount = 0;
				// Sums rows over all four slots, for example 0 + 2 + 0 + 0 gives 2; the empty view
				// appears only when the filter has criteria and this sum is 0.
				for (int i = 0; i < 4; i++) {
					Cursor slotCursor = productsAdapter.getCursor(i);
					loadedCount += slotCursor != null ? slotCursor.getCount() : 0;
				}
				updateEmptyState(hasSpecialFilter() && loadedCount == 0);
				break;
		}
		loadedCount += cursor.getCount();
	}

	private void updateEmptyState(boolean isNoData) {
		// Only the no-data case changes the app bar; showing data leaves its collapse state as it
		// was.
		if (isNoData) {
			appBarLayout.setExpanded(true, false);
		}
		productsRecyclerView.setVisibility(isNoData ? View.GONE : View.VISIBLE);
		llNoMatchWorkout.setVisibility(isNoData ? View.VISIBLE : View.GONE);
	}

	private void openWorkout(WorkoutEntity w) {
		// When canBeUsedBy returns true, showGetPlusAccessDialog runs instead of opening the
		// workout; bindWorkout shows the lock icon under the same condition, so locked rows and
		// this branch match.
		if (w.canBeUsedBy(getLoggedUser(), w.position)) {
			showGetPlusAccessDialog();
		} else {
			startActivity(WorkoutActivity.newIntent(getContext(), w, getArguments().getParcelable("client"), (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"), (LocalDateTime) getArguments().getSerializable("selected_date")));
			transitionNext();
		}
	}

	private void openProduct(Plan product) {
		startActivity(ProductActivity.newIntent(getContext(), product, getArguments().getParcelable("client"), (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"), (LocalDateTime) getArguments().getSerializable("selected_date")));
		transitionNext();
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		applySearchQuery(query);
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		applySearchQuery(newText);
		return false;
	}

	private void applySearchQuery(String newText) {
		// Hiding the empty view first lets the product list show while new results load; the
		// loader 4 branch decides the empty state again.
		updateEmptyState(false);
		workoutFilter = getWorkoutFilter();
		workoutFilter.setQuery(newText);
		updateListVisibility();
		saveWorkoutFilter();
		// Restarting loader 1 reruns the whole chain with the new query, since onCreateLoader
		// reads workoutFilter when each loader is created.
		getLoaderManager().restartLoader(1, null, this);
	}

	private void openSection(Program program) {
		getActivity().startActivity(SectionsActivity.newIntent(getActivity(), program, getArguments().getParcelable("client"), (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"), (LocalDateTime) getArguments().getSerializable("selected_date")));
		transitionNext();
	}

	private void openProductsActivity() {
		getActivity().startActivity(ProductsActivity.newIntent(getActivity(), getArguments().getParcelable("client"), (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"), (LocalDateTime) getArguments().getSerializable("selected_date")));
		transitionNext();
	}

	@Override
	public boolean isFragmentRoot() {
		return false;
	}

	/**
	 * Shows one row per section from the loader 0 cursor, plus a footer that opens
	 * ProductsActivity; a row click opens that section through the Program stored in the row's
	 * tag.
	 */
	public class SectionsAdapter extends HeaderFooterCursorAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {

		/**
		 * Keyed by color int, so sections sharing a color share one gradient drawable.
		 */
		private SparseArray<Drawable> drawableCache = new SparseArray<>();

		public SectionsAdapter(Context context, Cursor c) {
			super(context, c, false, true);
		}

		@Override
		public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.item_root_section, parent, false));
			viewHolder.itemView.setOnClickListener(this);
			return viewHolder;
		}

		@Override
		public boolean hasFooter() {
			// The footer appears only when at least one section row exists, so an empty cursor
			// shows nothing.
			return getDataItemCount() > 0;
		}

		@Override
		public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
			FooterViewHolder viewHolder = new FooterViewHolder(inflater.inflate(R.layout.item_root_section_footer, parent, false));
			viewHolder.itemView.setOnClickListener(view -> {
				openProductsActivity();
			});
			return viewHolder;
		}

		@Override
		public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor data) {
			Program program = Tables.sectionJoinTable.fromCursor(data);

			ViewHolder viewHolder = (ViewHolder) holder;

			// The tag is how onClick learns which Program the tapped row shows.
			viewHolder.itemView.setTag(program);
			viewHolder.imageView.setImageResource(SectionBackgroundKt.sectionBackgroundRes(program));
			viewHolder.nameTextView.setText(program.name);
			viewHolder.nameTextView.setBackground(createSectionBackground(program.getColor()));
		}

		/**
		 * Builds a left-to-right gradient from the section color to 0, which as an ARGB int is
		 * fully transparent. A repeated color returns the cached drawable, so one instance is
		 * reused across rows.
		 */
		private Drawable createSectionBackground(@ColorInt int color) {
			Drawable drawable = drawableCache.get(color);
			if (drawable != null) {
				return drawable;
			}
			drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
					color, 0
			});
			drawableCache.put(color, drawable);
			return drawable;
		}

		@Override
		public void onClick(View v) {
			Program program = (Program) v.getTag();
			openSection(program);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			@Bind(R.id.image)
			ImageView imageView;

			@Bind(R.id.name_text)
			TextView nameTextView;

			public ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}

		public class FooterViewHolder extends RecyclerView.ViewHolder {

			public FooterViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * Holds four cursors, one per result group: slots 0 to 2 hold Plan rows and slot 3 holds
	 * WorkoutEntity rows, and each slot gets its own sticky header whose title counts that slot's
	 * rows.
	 */
	public class ProductsAdapter extends MultiCursorAdapter implements StickyHeaderAdapter<ProductsAdapter.ViewHolderGroupHeader>, View.OnClickListener {

		public ProductsAdapter(Context context) {
			super(context, 4);
		}

		@Override
		public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.item_product, parent, false));
			viewHolder.itemView.setOnClickListener(this);
			return viewHolder;
		}

		@Override
		public void bindItemView(RecyclerView.ViewHolder holder, Cursor data, int position) {
			bindProductCursor(((ViewHolder) holder), data, position);
		}

		public void bindProductCursor(ViewHolder holder, Cursor data, int position) {
			// Slot 3 is filled by loader 4 from workoutView, so its rows are read as WorkoutEntity. All
			// other slots are read as Plan.
			if (position != 3) {
				bindProduct(holder, Tables.productSearchTable.fromCursor(data));
			} else {
				bindWorkout(holder, Tables.workoutView.fromCursor(data));
			}
		}

		@Override
		public void changeCursor(int position, @Nullable Cursor cursor) {
			// Header views are cached by the decoration, so clearing first makes header counts
			// follow the new cursor.
			productsDecoration.clearHeaderCache();
			super.changeCursor(position, cursor);
		}

		private void bindWorkout(ViewHolder holder, final WorkoutEntity workout) {
			holder.itemView.setTag(workout);
			holder.nameTextView.setText(workout.program.product.name);

			// For a product with several programs the text is the program name, a line break, then
			// the workout name; otherwise only the workout name.
			StringBuilder text = new StringBuilder();
			if (workout.program.product.hasMultiplePrograms()) {
				text.append(workout.program.name).append(System.lineSeparator());
			}
			text.append(workout.name);
			holder.workoutsTextView.setText(text);
			if (workout.program.product.iconImage != null) {
				// Products with several programs show the program's splash image, others the
				// product icon.
				holder.imageView.setImageUrl((workout.program.product.hasMultiplePrograms() ? workout.program.splashImage : workout.program.product.iconImage).getImageUrl());
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the image's space, so rows without an image
				// keep their text aligned.
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			holder.imageLock.setVisibility(!workout.canBeUsedBy(getLoggedUser(), workout.position) ? View.GONE : View.VISIBLE);
		}

		private void bindProduct(ViewHolder holder, final Plan product) {
			holder.itemView.setTag(product);
			holder.nameTextView.setText(product.name);
			// workoutsCount both chooses the plural form and fills the number. For example, 1 selects
			// the singular string and shows "1".
			holder.workoutsTextView.setText(getResources().getQuantityString(R.plurals.plan_workouts_format, product.workoutsCount, product.workoutsCount));
			if (product.iconImage != null) {
				holder.imageView.setImageUrl(product.iconImage.getImageUrl());
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			// The tag set by bindWorkout or bindProduct decides which screen opens; a view with
			// any other tag does nothing.
			Object object = v.getTag();
			if (object instanceof WorkoutEntity) {
				openWorkout(((WorkoutEntity) object));
			} else if (object instanceof Plan) {
				openProduct(((Plan) object));
			}
		}

		@Override
		public long getHeaderId(int position) {
			// Using the slot index as the header id makes all rows of one slot share a single
			// sticky header.
			return getCursorIndex(position);
		}

		@Override
		public ViewHolderGroupHeader onCreateHeaderViewHolder(ViewGroup parent) {
			return createGroupHeaderViewHolder(parent);
		}

		public ViewHolderGroupHeader createGroupHeaderViewHolder(ViewGroup parent) {
			ViewHolderGroupHeader viewHolderGroupHeader = new ViewHolderGroupHeader(inflater.inflate(R.layout.item_recycler_group_header, parent, false));
			return viewHolderGroupHeader;
		}

		@Override
		public void onBindHeaderViewHolder(ViewHolderGroupHeader holder, int position) {
			bindGroupHeader(holder, position);
		}

		public void bindGroupHeader(ViewHolderGroupHeader holder, int position) {
			// The slot picks the plural resource, and that slot's row count both selects the
			// plural form and fills the number. For example, slot 3 with 5 rows gives the workouts
			// format showing 5.
			int cursorIndex = getCursorIndex(position);
			int titleResId = 0;
			switch (cursorIndex) {
				case 0:
					titleResId = R.plurals.products_group_header_plans_format;
					break;
				case 1:
					titleResId = R.plurals.products_group_header_multi_products_format;
					break;
				case 2:
					titleResId = R.plurals.products_group_header_single_products_format;
					break;
				case 3:
					titleResId = R.plurals.products_group_header_workouts_format;
					break;
			}

			Cursor cursor = getCursor(cursorIndex);
			int count = cursor != null ? cursor.getCount() : 0;

			holder.titleTextView.setText(getResources().getQuantityString(titleResId, count, count));
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			@Bind(R.id.image)
			FrescoImageView imageView;
			@Bind(R.id.name_text)
			TextView nameTextView;
			@Bind(R.id.workouts_text)
			TextView workoutsTextView;
			@Bind(R.id.image_lock)
			ImageView imageLock;

			public ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
				// The lock icon is tinted once per holder with the theme color, not on every bind.
				colorTheme.tintImage(imageLock);
			}
		}

		public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {

			@Bind(R.id.title_text)
			TextView titleTextView;

			public ViewHolderGroupHeader(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}
	}
}
