package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.callback.Action;
import com.mirotec.fitnessbuilder.callback.Supplier;
import com.mirotec.fitnessbuilder.view.IconFontView;

/**
 * {@link android.widget.ArrayAdapter} for navigation items.
 */
public class NavigationListAdapter extends ArrayAdapter<NavigationListAdapter.NavigationItem> {

    private final LayoutInflater inflater;

    private final OnItemClickListener listener;
    private final ColorTheme colorProvider;

    private String selectedKey;

    public NavigationListAdapter(Context context, ColorTheme colorProvider, OnItemClickListener listener) {
        // The resource id is 0 because getView always inflates item_navigation itself, so
        // ArrayAdapter never builds a row.
        super(context, 0);

        inflater = LayoutInflater.from(context);

        this.colorProvider = colorProvider;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The ViewHolder is kept in the row's tag, so its views are
        // looked up once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_navigation, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        NavigationItem item = getItem(position);

        // Action-only items have no model, so they are never shown as selected.
        boolean isChecked = item.model != null && item.model.getFragmentTag().equals(selectedKey);

        // set the icon color state list on every bind
        holder.iconView.setIconColor(colorProvider.buildColorStateList(R.color.navigation_icon_normal));
        holder.iconView.setChecked(isChecked);
        holder.iconView.setIconCode(item.iconCode);

        holder.titleTextView.setChecked(isChecked);
        holder.titleTextView.setText(item.title);

        // A recycled row may still carry the animation of a different item. Every branch below
        // must therefore set the animation state for the current item.
        if (item.enabledCheck != null) {
            // if the enable check returns true, we will start the progress animation and set the
            // icon to show in a checked state. otherwise we will stop any potentially running
            // animations.
            boolean isEnabled = item.enabledCheck.get();

            if (isEnabled) {
                // The animation only starts if none is attached yet, so rebinding after
                // notifyDataSetChanged does not restart it.
                if (holder.iconView.getAnimation() == null) {
                    holder.iconView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.navigation_item_progress));
                }

                // This replaces the checked state set above. An enabled item looks checked even
                // when it is not the selected one.
                holder.iconView.setChecked(true);
            }
            else if (holder.iconView.getAnimation() != null) {
                // instead of stopping the animation we can bring it to its end by setting its
                // repeat count to 0.
                holder.iconView.getAnimation().setRepeatCount(0);
            }
        }
        else {
            // there are no checks for this item configured, so we will stop any running
            // animations.
            holder.iconView.clearAnimation();
        }

        return convertView;
    }

    /**
     * Adds a new navigation item with a model to the list.
     */
    public void addItem(String iconCode, int title, BaseFragment model) {
        // The title is a string resource id. It is resolved to text when the item is added.
        addItem(iconCode, title, model, null, null);
    }

    public void addItem(String iconCode, String title, BaseFragment model) {
        addItem(iconCode, title, model, null, null);
    }

    /**
     * Adds a new navigation item with a model to the list with a given enabled check supplier.
     */
    public void addItem(String iconCode, int title, BaseFragment model, Supplier<Boolean> enabledCheck) {
        addItem(iconCode, title, model, null, enabledCheck);
    }

    /**
     * Adds a new action navigation item to the list.
     */
    public void addItem(String iconCode, int title, Action action) {
        addItem(iconCode, title, null, action, null);
    }

    /**
     * Adds a new navigation item with all possible types.
     */
    public void addItem(String iconCode, int title, BaseFragment model, Action action, Supplier<Boolean> enabledCheck) {
        // The resource is read through the adapter's context once, at add time, not on every bind.
        addItem(iconCode, getContext().getString(title), model, action, enabledCheck);
    }

    public void addItem(String iconCode, String title, BaseFragment model, Action action, Supplier<Boolean> enabledCheck) {
        // ArrayAdapter.add notifies the list by default, so each call can trigger a redraw.
        add(new NavigationItem(iconCode, title, model, action, enabledCheck));
    }

    /**
     * Rebinds the visible rows so the checked state follows the new key.
     */
    public void setSelectedKey(String key) {
        this.selectedKey = key;
        notifyDataSetChanged();
    }

    /**
     * Executes the appropriate method in response to an item being selected / clicked. If we
     * have a model we will notify the listener. If we have an action we will directly execute
     * this action. For items having both, the model will be handled before the action.
     */
    public void onItemSelected(int position) {
        NavigationItem item = getItem(position);

        // With no listener the model click is dropped, but an action on the same item still runs.
        if (item.model != null && listener != null) {
            listener.onItemClick(item.model);
        }

        if (item.action != null) {
            item.action.execute();
        }
    }

    /**
     * Immutable item data. A null model means an action-only item, and a null enabledCheck means
     * the icon never animates.
     */
    public static class NavigationItem {
        public final String iconCode;
        public final String title;
        public final BaseFragment model;
        public final Action action;
        public final Supplier<Boolean> enabledCheck;

        public NavigationItem(String iconCode, String title, BaseFragment model, Action action, Supplier<Boolean> enabledCheck) {
            this.iconCode = iconCode;
            this.title = title;
            this.model = model;
            this.action = action;
            this.enabledCheck = enabledCheck;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseFragment model);
    }

    /**
     * ButterKnife assigns these fields from generated code, so they must stay non-private.
     */
    public class ViewHolder {
        @Bind(R.id.icon_view)
        IconFontView iconView;

        @Bind(R.id.title_text)
        CheckedTextView titleTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
