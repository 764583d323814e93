/*
 * Base for view pager adapters that rebind the pages already on screen instead of rebuilding them.
 * Subclasses supply bindPage. refreshPages finds each live page view by an equal PositionTag and
 * rebinds it, moves the pager back to page 0 if its current item is past the new count, removes
 * views left at higher positions, and shows the CircleIndicator kept in the pager's tag only when
 * there is more than one page. The activity, theme, loader, inflater and the two Joda formatters
 * are shared with subclasses.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.view.CircleIndicator;

import org.joda.time.format.DateTimeFormatter;

public abstract class BasePagerAdapter extends PagerAdapter
{
    protected final Activity activity;
    protected final ColorTheme dataSource;
    protected final ImageLoader listener;
    protected final LayoutInflater inflater;
    protected final DateTimeFormatter formatter;
    protected final DateTimeFormatter defaultFormatter = DateFormatter.getDateFormatter();

    public BasePagerAdapter(final Activity activity,final ColorTheme dataSource,final ImageLoader listener)
    {
        // The time formatter needs the activity, so it is built here, while defaultFormatter needs
        // no context and is set when the field is initialised.
        this.formatter = DateFormatter.getTimeFormatter(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.dataSource = dataSource;
        this.listener = listener;
    }

    public void refreshPages(final ViewPager pager)
    {
        for (int position = 0; position < getCount(); position++)
        {
            // findViewWithTag matches tags with equals, so a fresh PositionTag finds the view
            // tagged with the same position number.
            final View view = pager.findViewWithTag(new PositionTag(position));

            if (view != null)
                bindPage(view, position);
        }

        // After the count shrinks, the current item can point past the last page, e.g. item 3 with
        // a new count of 2; it then jumps to 0 without animation.
        if (pager.getCurrentItem() >= getCount())
            pager.setCurrentItem(0, false);

        // Remove leftover pages beyond the current count
        for (int position = getCount(); position < 5; position++)
        {
            // Positions from getCount() up to 4 are looked up; with a count of 2, tags 2, 3 and 4
            // are checked and any view found is removed.
            final View view = pager.findViewWithTag(new PositionTag(position));

            if (view != null)
                pager.removeView(view);
        }

        // The pager's own tag may hold its page indicator; a single page hides it with GONE so it
        // also takes no space.
        if ((pager.getTag() != null) && (pager.getTag() instanceof CircleIndicator))
        {
            final CircleIndicator indicator = (CircleIndicator) pager.getTag();
            indicator.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
            indicator.invalidate();
        }
    }

    protected abstract void bindPage(final View view, final int position);

    /**
     * Tag value that identifies a page view by its position; equals and hashCode use only the
     * position, so two instances for the same page are interchangeable as tags.
     */
    public class PositionTag
    {
        private final int position;

        public PositionTag(final int position)
        {
            this.position = position;
        }

        @Override
        public boolean equals(final Object other)
        {
            if (this == other)
                return true;

            if ((other == null) || (getClass() != other.getClass()))
                return false;

            final PositionTag that = (PositionTag) other;
            return this.position == that.position;
        }

        @Override
        public int hashCode()
        {
            return position;
        }
    }
}
