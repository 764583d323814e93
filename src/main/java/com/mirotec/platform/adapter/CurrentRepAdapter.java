/*
 * Turns a list of SuggestedReps into editable tracking rows, using a strength or a cardio layout
 * depending on each item's type. A second list, matched by position, supplies hint values and a
 * comment for each row. Text watchers write every edit straight back into the item at that row's
 * position, so the list given to the constructor always holds the user's current values. The
 * comment, time, add and delete controls carry the row position as a tag and pass clicks to an
 * OnRowItemChangedListener, after which the adapter redraws. The keyboard's Done action is passed
 * to the same listener.
 */
package com.mirotec.platform.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurrentRepAdapter extends ArrayAdapter<SuggestedReps> implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Row times are stored in seconds; they are multiplied by 1000 and passed through
     * Utils.getDateFromMilliseconds before being formatted as HH:mm:ss for the time button.
     */
    private SimpleDateFormat elapsedFormatter = new SimpleDateFormat("HH:mm:ss");
    private LayoutInflater mLayoutInflater;
    private ArrayList<SuggestedReps> mSuggestedReps;
    private OnRowItemChangedListener mOnRowItemChangedListener;
    /**
     * US symbols keep the decimal separator as ".", which matches what Float.parseFloat in
     * MyTextWatcher reads back. With no grouping and at most two fraction digits, 10.0 shows as
     * "10", 12.5 as "12.5" and 3.14159 as "3.14".
     */
    private DecimalFormat nf;

    /**
     * objects are the rows that are shown and edited. suggestedReps is read by the same position
     * only to get hints; it may be null or shorter than objects.
     */
    public CurrentRepAdapter(Context context, int textViewResourceId, List<SuggestedReps> objects, ArrayList<SuggestedReps> suggestedReps, OnRowItemChangedListener onRowItemChangedListener) {
        super(context, textViewResourceId, objects);
        mLayoutInflater = LayoutInflater.from(context);
        this.mOnRowItemChangedListener = onRowItemChangedListener;
        nf = new DecimalFormat();
        nf.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        nf.setGroupingUsed(false);
        nf.setDecimalSeparatorAlwaysShown(false);
        nf.setMaximumFractionDigits(2);
        mSuggestedReps = suggestedReps;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getCount() - 1) {

        }
        SuggestedReps rep = getItem(position);
        SuggestedReps suggestedRep = null;
        // A suggestion is used only when the list exists and has an entry at this position. For
        // example, with 3 suggestions, row index 3 gets none and shows no hints or comment.
        if (mSuggestedReps != null && position <= mSuggestedReps.size() - 1) {
            suggestedRep = mSuggestedReps.get(position);
        }
        boolean isStrength = rep.type == 0;
        View currentView = null;

        final boolean createNewView = true;
        if (!createNewView) {
            Integer viewType = (Integer) currentView.getTag();
            if (rep.type != viewType) {
                currentView = null; // reusing same view but with different layout can cause conflicts when returning a view, so recreate the view
            }
        }

        // A new view is inflated on every call, with type 1 using the cardio layout and any other
        // type the strength layout. Because convertView is not reused, the watchers and listeners
        // added below are never stacked onto a recycled row.
        View v = mLayoutInflater.inflate(rep.type == 1 ? R.layout.tracking_row_cardio_item : R.layout.tracking_row_strength_item, null);
        v.setTag(rep.type);

        String comment = rep.comment;

        ImageButton ibComment = (ImageButton) v.findViewById(R.id.ibComment);
        // The comment icon switches to its "on" selector only when this row has its own comment
        // text.
        ibComment.setImageResource(TextUtils.isEmpty(comment) ? R.drawable.selector_comment : R.drawable.selector_comment_on);
        ibComment.setTag(position);
        ibComment.setOnClickListener(this);

        // set the set count to the position of the row
        TextView t = (TextView) v.findViewById(R.id.tvSetNum);
        // Strength rows show only the number, while cardio rows show "SET 2" for position 1.
        t.setText(String.format(isStrength ? "%s" : "SET %s", position + 1));

        if (isStrength) {
            TableRow tr = (TableRow) v.findViewById(R.id.header);
            // The column header is shown only on the first row, so the titles appear once at the
            // top of the list.
            tr.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            EditText et = (EditText) v.findViewById(R.id.etReps);
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            et.setOnEditorActionListener(this);
            // A rep count of zero or less counts as unset and leaves the field empty; the watcher
            // writes -1 back when the field is cleared.
            if (rep.rep > 0)
                et.setText(String.valueOf(rep.rep));
            else
                et.setText("");

            // The watcher is added after the initial text is set, so filling the field does not
            // trigger a parse back into the item.
            et.addTextChangedListener(new MyTextWatcher(R.id.etReps, position));
            et.setGravity(Gravity.CENTER);

            setFloat(v, R.id.etWeight, rep, suggestedRep, position);

            // Without a suggestion, the reps hint is not changed here.
            if (suggestedRep != null) {
                int suggestedReps = suggestedRep.rep;
                if (suggestedReps > 0) {
                    et.setHint(String.valueOf(suggestedReps));
                } else {
                    et.setHint("");
                }
            }
        } else {
            setFloat(v, R.id.etLevel, rep, suggestedRep, position);
            setFloat(v, R.id.etIncline, rep, suggestedRep, position);
            setFloat(v, R.id.etSpeed, rep, suggestedRep, position);
            setFloat(v, R.id.etDistance, rep, suggestedRep, position);
            setFloat(v, R.id.etCalories, rep, suggestedRep, position);
            setFloat(v, R.id.etMinHR, rep, suggestedRep, position);
            setFloat(v, R.id.etMaxHR, rep, suggestedRep, position);

            Button bt = (Button) v.findViewById(R.id.bSetTime);

            bt.setOnClickListener(this);
            bt.setTag(position);

            long time = rep.time;
            // A time of zero or less counts as unset and shows the plain label.
            if (time > 0) {
                bt.setText(elapsedFormatter.format(Utils.getDateFromMilliseconds(time * 1000)));

            } else {
                bt.setText("SET TIME");
            }

            // If the row has no time of its own, the suggested time replaces the label set above
            // and is shown in grey after "SET TIME".
            if (time < 1 && suggestedRep != null) {
                time = suggestedRep.time;
                if (time > 0) {
                    String timeStr = elapsedFormatter.format(Utils.getDateFromMilliseconds(time * 1000));
                    bt.setText(Html.fromHtml(String.format("&nbsp; SET TIME <font color='#555555'>%s</font> ", timeStr)));
                } else {
                    bt.setText("SET TIME");
                }

            }


        }


        // Add and delete buttons carry the row position so that onClick can tell the listener
        // which row to act on.
        View ibAdd = v.findViewById(R.id.ibAddRow);
        ibAdd.setOnClickListener(this);
        ibAdd.setTag(position);

        View imageButton = v.findViewById(R.id.ibDeleteRow);
        imageButton.setOnClickListener(this);
        imageButton.setTag(position);

        TextView tvComment = (TextView) v.findViewById(R.id.tvComment);
        // The visible comment text comes from the suggestion, not from the row; the row's own
        // comment affects only the icon.
        if (suggestedRep != null && !TextUtils.isEmpty(suggestedRep.comment)) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(suggestedRep.comment);
        } else {
            tvComment.setVisibility(View.GONE);
        }

        return v;
    }


    public void setFocus(boolean b) {

    }

    /**
     * Each field id is mapped to the matching float in the row and in the suggestion. Values of
     * zero or less show as empty text or an empty hint. For example, weight 0 with a suggested
     * 22.5 gives empty text and the hint "22.5". An id not listed leaves both values at -1, so
     * text and hint are both empty.
     */
    private void setFloat(View v, int id, SuggestedReps rep, SuggestedReps suggestedRep, int position) {
        EditText et = (EditText) v.findViewById(id);
        et.setOnEditorActionListener(this);
        float value = -1;
        float h = -1;
        switch (id) {
            case R.id.etWeight:
                value = rep.weight;
                if (suggestedRep != null)
                    h = suggestedRep.weight;
                break;
            case R.id.etLevel:
                value = rep.level;
                if (suggestedRep != null)
                    h = suggestedRep.level;
                break;
            case R.id.etIncline:
                value = rep.incline;
                if (suggestedRep != null)
                    h = suggestedRep.incline;
                break;
            case R.id.etSpeed:
                value = rep.speed;
                if (suggestedRep != null)
                    h = suggestedRep.speed;
                break;
            case R.id.etDistance:
                value = rep.distance;
                if (suggestedRep != null)
                    h = suggestedRep.distance;
                break;
            case R.id.etCalories:
                value = rep.calories;
                if (suggestedRep != null)
                    h = suggestedRep.calories;
                break;
            case R.id.etMinHR:
                value = rep.minHr;
                if (suggestedRep != null)
                    h = suggestedRep.minHr;
                break;
            case R.id.etMaxHR:
                value = rep.maxHr;
                if (suggestedRep != null)
                    h = suggestedRep.maxHr;
                break;
            default:
                break;
        }

        et.setText(value > 0 ? nf.format(value) : "");
        et.setHint(h > 0 ? nf.format(h) : "");

        et.addTextChangedListener(new MyTextWatcher(id, position));
    }

    /**
     * Each watcher is bound to one field id and one row position. After every change it parses the
     * text into the matching field of getItem(position), and an empty field stores -1.
     */
    private class MyTextWatcher implements TextWatcher {
        private int position, id;

        public MyTextWatcher(int id, int position) {
            this.id = id;
            this.position = position;
        }

        public void afterTextChanged(Editable s) {
            SuggestedReps rep = getItem(position);
            String str = s.toString();
            // A lone "." is turned into "0." so that Float.parseFloat receives text it accepts,
            // giving 0.0.
            if (".".equals(str))
                str = "0.";
            switch (id) {
                case R.id.etReps:
                    // Reps are whole numbers, so this field uses Integer.parseInt while every
                    // other field is parsed as a float.
                    rep.rep = !TextUtils.isEmpty(str) ? Integer.parseInt(str) : -1;
                    break;
                case R.id.etWeight:
                    rep.weight = !TextUtils.isEmpty(str) ? Float.parseFloat(str) : -1;
                    break;
                case R.id.etLevel:
                    rep.level = !TextUtils.isEmpty(str) ? Float.parseFloat(str) : -1;
                    break;
                case R.id.etIncline:
                    rep.incline = !TextUtils.isEmpty(str) ? Float.parseFloat(str) : -1;
                    break;
                case R.id.etSpeed:
                    rep.speed = !TextUtils.isEmpty(str) ? Float.parseFloat(str) : -1;
                    break;
                case R.id.etDistance:
                    rep.distance = !TextUtils.isEmpty(str) ? Float.parseFloat(str) : -1;
                    break;
                case R.id.etCalories:
                    rep.calories = !TextUtils.isEmpty(str) ? Float.parseFloat(str) : -1;
                    break;
                case R.id.etMinHR:
                    rep.minHr = !TextUtils.isEmpty(str) ? Float.parseFloat(str) : -1;
                    break;
                case R.id.etMaxHR:
                    rep.maxHr = !TextUtils.isEmpty(str) ? Float.parseFloat(str) : -1;
                    break;
                default:
                    break;

            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Callbacks receive the row position taken from the clicked view's tag.
     */
    public static interface OnRowItemChangedListener {
        public void addRow(int position);

        public void doneClicked();

        public void deleteRow(int position);

        public void setTime(int position);

        public void commentClicked(int position);

        public void addRowOfType(int type);
    }

    @Override
    public void onClick(View v) {
        // Every view that uses this listener has its Integer position set as its tag in getView.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.ibComment:
                if (mOnRowItemChangedListener != null) {
                    mOnRowItemChangedListener.commentClicked(position);
                }
                break;
            case R.id.bSetTime:
                if (mOnRowItemChangedListener != null) {
                    mOnRowItemChangedListener.setTime(position);
                }
                break;
            case R.id.ibDeleteRow:
                if (mOnRowItemChangedListener != null) {
                    mOnRowItemChangedListener.deleteRow(position);
                }
                setFocus(true);
                break;
            case R.id.ibAddRow:
                if (mOnRowItemChangedListener != null) {
                    mOnRowItemChangedListener.addRow(position);
                }
                setFocus(true);
                break;
            default:
                break;
        }

        // After any handled click the rows are rebuilt, so the row count and positions reflect
        // whatever the listener changed.
        notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (mOnRowItemChangedListener != null)
                mOnRowItemChangedListener.doneClicked();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs after the listener is told.
        return false;
    }

}
