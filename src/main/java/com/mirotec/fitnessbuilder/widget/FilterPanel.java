/*
 * Filter bar that combines a search text field with two FilterSwitchers whose choices come from
 * content-provider queries. setType picks which lists the switchers offer and attaches their
 * listeners. Tapping a switcher queries its table and builds a single-choice AlertDialog; a pick
 * stores the row position, the _id and, for non-location left lists, the row type, then calls
 * sendUpdate. Clearing a switcher resets its position and id and also calls sendUpdate, and text
 * edits call it after a 750 ms pause. sendUpdate notifies both listeners, which then read the
 * selection through getLeftId, getLeftType, getRightId and getFilterText.
 */
package com.mirotec.fitnessbuilder.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.platform.model.DataModel;

public class FilterPanel extends TableLayout implements TextWatcher {

    public interface OnFilterPanelTextChangeListener {
        void filterPanelTextChanged(String newFilterText);
    }

    public interface FilterPanelChangeListener {
        void filterPanelChanged();
    }

    /**
     * A left pick whose _id equals this value hides the right switcher until another left pick or
     * a left clear.
     */
    public static final int FAVORITE_ID = -99;

    public static final int TYPE_LOCATION_GOAL = 0;
    /**
     * setType compares only against this value: 0 selects Location and Goal, and any other number
     * selects Category and Equipment.
     */
    public static final int TYPE_CATEGORY = TYPE_LOCATION_GOAL;
    public static final int TYPE_CATEGORY_EQUIPMENT = 1;
    public static final int TYPE_FILTER_BODY_PART = 1;

    FilterPanelChangeListener mFilterPanelChangeListener;
    OnFilterPanelTextChangeListener mOnFilterPanelTextChangeListener;

    private FilterSwitcher fsLeft;
    private FilterSwitcher fsRight;

    private AlertDialog mLeftDialog;
    private AlertDialog mRightDialog;

    private Context mContext;

    private EditText etFilter;

    /**
     * Row positions of the current picks, also passed as the checked item when a dialog is
     * rebuilt. A value of -1 means no pick and leaves every row unchecked.
     */
    private int mLeft = -1;
    private int mRight = -1;
    /**
     * The _id values of the picked rows, or -1 when nothing is picked.
     */
    private int mLeftId = -1;
    private int mRightId = -1;
    /**
     * The type column of the picked left row. It is only written when a non-location left row is
     * picked, so after a clear it still holds the last such value.
     */
    private int mLeftType = -1;
    private int mRightType = -1;

    /**
     * Posted with a delay by afterTextChanged to debounce text edits.
     */
    Runnable mUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            sendUpdate();
        }
    };

    public FilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.filter_panel, this);

        etFilter = (EditText) findViewById(R.id.etFilter);
        etFilter.addTextChangedListener(this);
        etFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Move focus away from the search field
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    View v = findViewById(R.id.llParent);
                    v.requestFocusFromTouch();
                }
                // Returning false also leaves the editor action to the default handling.
                return false;
            }
        });
    }

    public void setFilterPanelChangeListener(FilterPanelChangeListener l) {
        mFilterPanelChangeListener = l;
    }

    public void setOnFilterPanelTextChangeListener(OnFilterPanelTextChangeListener l) {
        mOnFilterPanelTextChangeListener = l;
    }

    public void setFilterHint(String s) {
        etFilter.setHint(s);
    }

    public void setFilterSwitchersVisibility(int vis) {
        findViewById(R.id.filterSwitchers).setVisibility(vis);
    }

    /**
     * The switchers do nothing when tapped until this has run, because their listeners are
     * attached only in initializeFilters.
     */
    public void setType(int type) {
        if (type == TYPE_CATEGORY) {
            initializeFilters("Location", "Goal");
        } else {
            initializeFilters("Category", "Equipment");
            etFilter.setHint("Library Search");
        }
    }

    private void initializeFilters(final String left, final String right) {
        // Setup Left Filter Switcher
        fsLeft = (FilterSwitcher) findViewById(R.id.fsLocation);
        fsLeft.setDefaultText(left);
        fsLeft.setOnShowFiltersListener(new FilterSwitcher.ShowFiltersListener() {

            @Override
            public void showFilter() {
                // The dialog is rebuilt on every tap, so it reflects the current table contents
                // and preselects mLeft.
                mLeftDialog = createLeftFilters(mContext, left);
                mLeftDialog.show();
            }
        });
        fsLeft.setOnClearFilterListener(new FilterSwitcher.ClearFilterListener() {

            @Override
            public void clearFilter() {
                mLeft = -1;
                mLeftId = -1;
                // Clearing the left filter shows the right switcher again, which a favorite pick
                // may have hidden.
                fsRight.setVisibility(View.VISIBLE);
                sendUpdate();
            }
        });

        // Setup Right Filter Switcher
        fsRight = (FilterSwitcher) findViewById(R.id.fsGoal);
        fsRight.setDefaultText(right);
        fsRight.setOnShowFiltersListener(new FilterSwitcher.ShowFiltersListener() {

            @Override
            public void showFilter() {
                mRightDialog = createRightFilters(mContext, right);
                mRightDialog.show();
            }
        });
        fsRight.setOnClearFilterListener(new FilterSwitcher.ClearFilterListener() {

            @Override
            public void clearFilter() {
                mRight = -1;
                mRightId = -1;
                sendUpdate();
            }
        });
    }

    private AlertDialog createLeftFilters(Context context, String name) {
        // The name decides the table: Location reads only _id and name, and any other name also
        // reads type and isValid.
        final boolean isLocation = "Location".equals(name);

        Uri uri;
        String[] proj;
        if (isLocation) {
            uri = DataModel.Location.CONTENT_URI;
            proj = new String[] {
                    "_id", "name",
            };
        } else {
            uri = DataModel.Filter_Panel_Category.CONTENT_URI;
            proj = new String[] {
                    "_id", "name", "type", "isValid"
            };
        }

        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);

        // The arrays are sized from the row count and filled in cursor order, so a dialog position
        // indexes the matching id and type.
        final CharSequence[] values = new CharSequence[cursor.getCount()];
        final int ids[] = new int[cursor.getCount()];
        final int types[] = new int[cursor.getCount()];
        final Boolean isValids[] = new Boolean[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {

            ids[index] = cursor.getInt(0);
            if (!isLocation) {
                // Columns 2 and 3 exist only in the category projection, so they are read only for
                // non-location lists.
                types[index] = cursor.getInt(2);
                isValids[index] = cursor.getInt(3) == 1;
            }
            values[index++] = cursor.getString(1);
        }
        cursor.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(name);
        builder.setSingleChoiceItems(values, mLeft, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int mSdds) {
                mLeft = mSdds;
                fsLeft.setFilter(values[mSdds].toString());
                mLeftId = ids[mSdds];
                if (!isLocation) {
                    mLeftType = types[mSdds];
                }
                // INVISIBLE hides the right switcher but keeps its space in the layout.
                switch (mLeftId) {
                    case FAVORITE_ID:
                        fsRight.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        fsRight.setVisibility(View.VISIBLE);
                        break;
                }
                // Listeners are told before the dialog closes, and they read the new id through
                // the getters.
                sendUpdate();
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    private AlertDialog createRightFilters(Context context, String name) {

        Uri uri;
        String[] proj = new String[] {
                "_id", "name",
        };
        String order = null;

        // Goal rows are sorted by orderNum; Equipment rows keep the provider's default order.
        if ("Goal".equals(name)) {
            uri = DataModel.Filter_Panel_Goal.CONTENT_URI;
            order = "orderNum";
        } else {
            uri = DataModel.Filter_Panel_Equipment.CONTENT_URI;
        }

        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, order);
        final CharSequence[] values = new CharSequence[cursor.getCount()];
        final int ids[] = new int[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            ids[index] = cursor.getInt(0);
            values[index++] = cursor.getString(1);
        }
        cursor.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(name);
        builder.setSingleChoiceItems(values, mRight, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int sdds) {
                mRight = sdds;
                fsRight.setFilter(values[sdds].toString());
                mRightId = ids[sdds];
                sendUpdate();
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing any pending run before reposting means only the last edit in a burst triggers
        // sendUpdate, 750 ms after typing stops. Typing abc quickly gives one update, not three.
        removeCallbacks(mUpdateRunnable);
        this.postDelayed(mUpdateRunnable, 750);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void setLoading(boolean isLoading) {
    }

    /**
     * Both listeners may be set. The change listener runs first, then the text listener gets the
     * current field text.
     */
    public void sendUpdate() {
        if (mFilterPanelChangeListener != null) {
            mFilterPanelChangeListener.filterPanelChanged();
        }

        if (mOnFilterPanelTextChangeListener != null) {
            mOnFilterPanelTextChangeListener.filterPanelTextChanged(getFilterText());
        }
    }

    public int getLeftId() {
        return mLeftId;
    }

    public int getLeftType() {
        return mLeftType;
    }

    public int getRightId() {
        return mRightId;
    }

    public String getFilterText() {
        return etFilter.getText().toString();
    }
}
