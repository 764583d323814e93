/*
 * Shows a client's body-measurement photos as a two-column grid, with a ViewPager over it for
 * full-size viewing. One loader cursor feeds both adapters, so a grid position and a pager index
 * name the same row. Tapping a cell animates a floating image from the cell until it fills the
 * grid while the pager fades in. Back or home reverses this and only leaves the activity when the
 * pager is hidden or empty. An open page index survives recreation through saved state and is
 * applied once the cursor arrives.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.BindInt;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.CursorRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.util.AnimatorEndListener;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class BodyStatGalleryActivity extends ToolbarActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {
    private static final org.joda.time.format.DateTimeFormatter dateFormatter = DateFormatter.getLongDateFormatter();
    private static final String EXTRA_CURRENT_PAGE_INDEX = "extra_current_page_index";
    private static final String EXTRA_CLIENT = "extra_client";

    @Bind(R.id.stat_recycler) RecyclerView bodyStatRecycler;
    @Bind(R.id.stat_pager) ViewPager bodyStatPager;
    @Bind(R.id.animated_image) FrescoImageView animatedImage;
    /**
     * Duration in milliseconds for both the expand and the collapse animation.
     */
    @BindInt(android.R.integer.config_shortAnimTime) int animationDuration;

    private BodyStatAdapter galleryAdapter;
    private BodyStatPagerAdapter pagerAdapter;
    private Client client;
    /**
     * Size of the last measured grid cell. It keeps its old value when a view reports zero height,
     * and both stay 0 until a laid-out cell is expanded or collapsed.
     */
    private int itemHeight, itemWidth;
    /**
     * Page to reopen after the next cursor load, or -1 for none. It is set only from saved state
     * and reset after use.
     */
    private int pendingPageIndex = -1;

    /**
     * The client travels as a Parcelable extra; updateTitle has a branch for a null client.
     */
    public static Intent newIntent(Context context, Client client) {
        Intent intent = new Intent(context, BodyStatGalleryActivity.class);
        intent.putExtra(EXTRA_CLIENT, client);
        return intent;
    }

    /**
     * Views are bound before the adapters are attached, and pendingPageIndex is read before the
     * loader starts, so the first load can reopen the saved page.
     */
    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        client = getIntent().getParcelableExtra(EXTRA_CLIENT);
        updateTitle(false);

        galleryAdapter = new BodyStatAdapter(this);
        // Two columns. Grid positions match pager indices because both adapters read the same
        // cursor.
        bodyStatRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        bodyStatRecycler.setAdapter(galleryAdapter);
        pagerAdapter = new BodyStatPagerAdapter(this, bodyStatPager);
        bodyStatPager.setAdapter(pagerAdapter);
        bodyStatPager.addOnPageChangeListener(this);

        if (savedInstanceState != null) {
            // -1 when no page was open at save time (see currentPageIndex).
            pendingPageIndex = savedInstanceState.getInt(EXTRA_CURRENT_PAGE_INDEX, -1);
        }

        getSupportLoaderManager().restartLoader(0, null, this);

        // The action bar follows the visibility of the navigation bar
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(SystemUiVisibilityForwarder.create(this));
    }

    /**
     * Shows the action bar whenever the hide-navigation flag is clear, as after showSystemUi.
     * Hides it when that flag is set, as after hideSystemUi.
     */
    static void onSystemUiVisibilityChanged(BodyStatGalleryActivity activity, int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            activity.getSupportActionBar().show();
        } else {
            activity.getSupportActionBar().hide();
        }
    }

    /**
     * expanded selects the title strings for the full-size view. The client variants format the
     * client's first name into the string.
     */
    private void updateTitle(boolean expanded) {
        if (client != null) {
            setTitle(getString(
                    expanded ? R.string.body_stat_galley_client_title_expanded : R.string.body_stat_client_title,
                    client.firstName
            ));
        } else {
            setTitle(getString(
                    expanded ? R.string.body_stat_galley_title_expanded : R.string.body_stat_galley_title
            ));
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back first closes an open, non-empty pager by animating back to the grid. Only when the
     * pager is hidden or empty does it finish the activity and run transitionBack.
     */
    @Override public void onBackPressed() {
        if (bodyStatPager.getVisibility() == View.VISIBLE && pagerAdapter.getCount() > 0) {
            collapseToGrid();
        } else {
            super.onBackPressed();
            transitionBack();
        }
    }

    /**
     * Returns -1 when the pager is hidden or has no pages, so a recreated activity shows the grid
     * again.
     */
    private int currentPageIndex() {
        return (bodyStatPager.getVisibility() == View.VISIBLE && pagerAdapter.getCount() > 0) ? bodyStatPager.getCurrentItem() : -1;
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_CURRENT_PAGE_INDEX, currentPageIndex());
        super.onSaveInstanceState(outState);
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the current client's photos; the resulting cursor arrives in onLoadFinished.
        return Tables.bodyStatsDao.queryPhotosByClient(client).createLoader(this);
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        showCursor(loader, cursor);
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the cursor from both adapters so neither keeps reading it after the reset.
        pagerAdapter.swapCursor(null);
        galleryAdapter.changeCursor(null);
    }

    /**
     * Gives one cursor to both adapters, then opens the saved page once. With a saved index of 3,
     * the pager jumps to page 3 without animation and becomes visible. The index is then reset to
     * -1 so later reloads leave the current view alone.
     */
    public void showCursor(Loader<Cursor> loader, Cursor cursor) {
        galleryAdapter.changeCursor(cursor);
        pagerAdapter.swapCursor(cursor);
        if (pendingPageIndex > -1) {
            showPage(pendingPageIndex);
            pendingPageIndex = -1;
        }
    }

    /**
     * Opens a page instantly, without the grow animation; this path is used when restoring state.
     */
    private void showPage(int index) {
        updateTitle(true);
        bodyStatPager.setCurrentItem(index, false);
        bodyStatPager.setVisibility(View.VISIBLE);
    }

    /**
     * Grow animation from a grid cell to the full gallery. It returns without change if position
     * is outside the cursor, such as -1 from a holder that is being removed.
     */
    private void expandItem(View view, final int position) {
        Cursor cursor = galleryAdapter.getCursor();
        if (!cursor.moveToPosition(position)) return;

        final BodyMeasurement block = Tables.bodyStatsDao.fromCursor(cursor);

        updateTitle(true);
        
        // A cell that is not yet laid out keeps the previous size, so the animation does not start
        // from 0.
        if (view.getHeight() > 0) {
            itemHeight = view.getHeight();
            itemWidth = view.getWidth();
        }
        // The floating image stands in for the cell while it is hidden; BodyStatAdapter.bindItem
        // makes the cell visible again on the next rebind.
        view.setVisibility(View.INVISIBLE);
        animatedImage.getLayoutParams().height = itemHeight;
        animatedImage.getLayoutParams().width = itemWidth;
        animatedImage.setX(view.getX());
        animatedImage.setY(view.getY());
        animatedImage.setVisibility(View.VISIBLE);
        animatedImage.setImageUrl(block.resolvePhotoPath(getLoggedUser().imagePath));
        // The pager is moved to the tapped row and shown at alpha 0; applyTransitionFraction fades
        // it in as the image grows.
        bodyStatPager.setCurrentItem(position, false);
        bodyStatPager.setAlpha(0);
        bodyStatPager.setVisibility(View.VISIBLE);
        // Rebinding now hides each page's own image while animatedImage is visible (see
        // bindPageHolder), so only the floating copy shows.
        pagerAdapter.notifyDataSetChanged();
        // Only position is animated here. Size and pager alpha change on each frame through the
        // update listener.
        animatedImage.animate()
                .x(0)
                .y(0)
                .setDuration(animationDuration)
                .setUpdateListener(GalleryAnimationForwarder.create(this))
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the animation ends, both adapters rebind: the hidden cell reappears
                        // and pages show their own images again.
                        animatedImage.setVisibility(View.GONE);
                        galleryAdapter.notifyDataSetChanged();
                        pagerAdapter.notifyDataSetChanged();
                    }
                })
                .start();
    }

    /**
     * Expand direction: the animated fraction, 0 to 1, feeds straight into size and alpha.
     */
    static void onGalleryAnimationUpdate(BodyStatGalleryActivity activity, ValueAnimator animation) {
        activity.applyTransitionFraction(animation.getAnimatedFraction());
    }

    /**
     * Collapse direction: the fraction is inverted, so the image shrinks and the pager fades from
     * 1 to 0.
     */
    static void onGalleryOtherAnimationUpdate(BodyStatGalleryActivity activity, ValueAnimator animation) {
        activity.applyTransitionFraction(1.0F - animation.getAnimatedFraction());
    }

    // Interpolates the animated image between the grid cell size and the full gallery size
    private void applyTransitionFraction(float fraction) {
        // Example: a 300-pixel cell in a 1200-pixel grid at fraction 0.5 gives 300 + 900 * 0.5 =
        // 750 pixels. The int cast truncates any remainder.
        animatedImage.getLayoutParams().height = (int) (itemHeight + (bodyStatRecycler.getHeight() - itemHeight) * fraction);
        animatedImage.getLayoutParams().width = (int) (itemWidth + (bodyStatRecycler.getWidth() - itemWidth) * fraction);
        // Setting layout params does not resize the view by itself; requestLayout applies them on
        // each frame.
        animatedImage.requestLayout();
        bodyStatPager.setAlpha(fraction);
    }

    /**
     * Reverse of expandItem, aimed at the grid cell for the current page. If that row is missing
     * or its cell is not attached, so the holder is null, the pager is simply hidden without
     * animation.
     */
    private void collapseToGrid() {
        final int currentPage = bodyStatPager.getCurrentItem();
        BodyStatAdapter.ViewHolder holder = (BodyStatAdapter.ViewHolder) bodyStatRecycler
                .findViewHolderForAdapterPosition(currentPage);
        Cursor cursor = galleryAdapter.getCursor();
        if (!cursor.moveToPosition(currentPage) || holder == null) {
            bodyStatPager.setVisibility(View.GONE);
            updateTitle(false);
            showSystemUi();
            return;
        }
        final BodyMeasurement block = Tables.bodyStatsDao.fromCursor(cursor);

        updateTitle(false);
        
        if (holder.itemView.getHeight() > 0) {
            itemHeight = holder.itemView.getHeight();
            itemWidth = holder.itemView.getWidth();
        }
        holder.itemView.setVisibility(View.INVISIBLE);
        // Starts at full gallery size at the origin and moves towards the cell's position; the
        // shrink comes from the inverted fraction.
        animatedImage.getLayoutParams().height = bodyStatRecycler.getHeight();
        animatedImage.getLayoutParams().width = bodyStatRecycler.getWidth();
        animatedImage.setX(0);
        animatedImage.setY(0);
        animatedImage.setVisibility(View.VISIBLE);
        animatedImage.setImageUrl(block.resolvePhotoPath(getLoggedUser().imagePath));
        // The pager starts opaque and fades out through the inverted fraction.
        bodyStatPager.setAlpha(1f);
        pagerAdapter.notifyDataSetChanged();
        animatedImage.animate()
                .x(holder.itemView.getX())
                .y(holder.itemView.getY())
                .setDuration(animationDuration)
                .setUpdateListener(GalleryOtherAnimationForwarder.create(this))
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animatedImage.setVisibility(View.GONE);
                        // The pager stays visible for the whole animation and is hidden only at
                        // its end.
                        bodyStatPager.setVisibility(View.GONE);
                        galleryAdapter.notifyDataSetChanged();
                    }
                })
                .start();
        // System bars come back as soon as the collapse starts, not when it ends.
        showSystemUi();
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageSelected(int position) {
        // Keeps the matching cell in range so collapseToGrid can find an attached holder for the
        // current page.
        bodyStatRecycler.scrollToPosition(position);
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    /**
     * Immersive full screen that hides the status and navigation bars. The layout flags keep
     * content laid out as if the bars were hidden, so toggling them does not resize it.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Drops the fullscreen, hide-navigation and immersive flags but keeps the same layout flags,
     * so the bars reappear over unchanged content.
     */
    private void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override public int getLayoutResId() {
        return R.layout.activity_body_stat_gallery;
    }

    /**
     * Grid adapter that starts with no cursor until the first load finishes.
     */
    public class BodyStatAdapter extends CursorRecyclerAdapter {
        public BodyStatAdapter(Context context) {
            super(context, null);
        }

        /**
         * Visibility is reset here because expandItem and collapseToGrid hide the cell. The
         * rebinds after their animations make it visible again.
         */
        public void bindItem(final ViewHolder holder, Cursor cursor) {
            BodyMeasurement photoAlbum = Tables.bodyStatsDao.fromCursor(cursor);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.titleTextView.setText(dateFormatter.print(photoAlbum.date));
            holder.imageView.setImageUrl(photoAlbum.resolvePhotoPath(getLoggedUser().imagePath));
        }

        @Override public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            bindItem((ViewHolder) holder, cursor);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_body_stat_gallery, parent, false);
            return new ViewHolder(view);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.image) FrescoImageView imageView;
            @Bind(R.id.title_text) TextView titleTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Passes the live adapter position; expandItem ignores -1.
             */
            @OnClick(R.id.item_view) public void onItemClick() {
                expandItem(itemView, getAdapterPosition());
            }

        }
    }

    /**
     * Pages are plain views. Each page remembers its fixed index so it can be rebound from the
     * shared cursor.
     */
    public class BodyStatPagerAdapter extends PagerAdapter {
        private final LayoutInflater inflater;
        private final ViewPager viewPager;
        private Cursor cursor;

        public BodyStatPagerAdapter(Context context, ViewPager viewPager) {
            inflater = LayoutInflater.from(context);
            this.viewPager = viewPager;
        }

        @Override public int getCount() {
            return cursor != null ? cursor.getCount() : 0;
        }

        /**
         * instantiateItem returns the page view itself as the key object.
         */
        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.item_body_stat_gallery_expanded, container, false);
            // The holder is stored as the view's tag so bindItem can recover the page's position
            // later.
            ViewHolder holder = new ViewHolder(view, position);
            view.setTag(holder);
            container.addView(view);
            bindItem(view);
            return view;
        }

        private void bindItem(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // Binding is skipped when there is no cursor or the index is past its end, which
            // leaves the page unbound.
            if (cursor != null && cursor.moveToPosition(holder.position)) {
                bindPageHolder(holder, cursor);
            }
        }

        private void bindPageHolder(ViewHolder holder, Cursor cursor) {
            BodyMeasurement photoAlbum = Tables.bodyStatsDao.fromCursor(cursor);
            // While the floating image is showing, the page's own image is hidden so two copies do
            // not appear.
            holder.imageView.setVisibility(animatedImage.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            holder.imageView.setImageUrl(photoAlbum.resolvePhotoPath(getLoggedUser().imagePath));
        }

        @Override public void destroyItem
(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        /**
         * Replaces the cursor and rebinds the pages that are already attached.
         */
        public void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }

        /**
         * PagerAdapter's default getItemPosition keeps existing pages, so super does not recreate
         * them; each attached child is rebound here instead.
         */
        @Override public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                bindItem(viewPager.getChildAt(i));
            }
        }

        public class ViewHolder {
            @Bind(R.id.image) FrescoImageView imageView;
            final int position;

            public ViewHolder(View itemView, int position) {
                this.position = position;
                ButterKnife.bind(this, itemView);
            }

            /**
             * isFullScreen is true when the hide-navigation flag is clear, meaning the bars are
             * showing, and that case calls hideSystemUi. Otherwise showSystemUi brings the bars
             * back.
             */
            @OnClick(R.id.item_view) public void onItemClick() {
                boolean isFullScreen = (getWindow().getDecorView().getSystemUiVisibility()
                        & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
                if (isFullScreen) {
                    hideSystemUi();
                } else {
                    showSystemUi();
                }
            }

        }
    }
}
