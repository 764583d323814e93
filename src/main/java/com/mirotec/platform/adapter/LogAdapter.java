/*
 * Binds rows of a workout log cursor to list items, each showing a title, a subtitle with a
 * workout count, a date and a thumbnail requested from FBImageDownloadQueue. A client id greater
 * than zero switches on client mode, where the count is added to the title and the second line is
 * hidden.
 */
package com.mirotec.platform.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo.ImageType;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogAdapter extends CursorAdapter {

    /**
     * Dates are formatted as M/d/yy, and one formatter is shared by all instances.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("M/d/yy");
    private FBImageDownloadQueue mImageDownloader;
    private boolean isClient = false;

    public LogAdapter(Context context, Cursor c, boolean autoRequery, long mClientId) {
        super(context, c, autoRequery);
        mImageDownloader = FBImageDownloadQueue.getInstance(context);
        isClient = mClientId > 0;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView fl = (TextView) view.findViewById(R.id.firstLine);
        TextView sl = (TextView) view.findViewById(R.id.secondLine);
        TextView date = (TextView) view.findViewById(R.id.tvDate);

        fl.setText(cursor.getString(cursor.getColumnIndex("main_title")));
        int workoutCounts = cursor.getInt(cursor.getColumnIndex("workout_counts"));
        String workoutName = cursor.getString(cursor.getColumnIndex("sub_title"));

        // In client mode a count of 3 gives a title like "Name (3)", and a count of zero adds
        // nothing.
        if (isClient) {
            if (workoutCounts > 0)
                fl.setText(fl.getText() + String.format(" (%s)", workoutCounts));
            sl.setVisibility(View.GONE);
        } else {
            // The subtitle starts from sub_title and adds " (n)" only when the count is positive.
            StringBuilder sb = new StringBuilder(workoutName);
            if (workoutCounts > 0) {
                sb.append(String.format(" (%s)", workoutCounts));
            }
            sl.setText(sb.toString());
        }

        // logDate is read as seconds, stored as a double, and multiplied by 1000 to give
        // milliseconds; for example, 1.5 becomes 1500.
        double dt = cursor.getDouble(cursor.getColumnIndex("logDate"));
        date.setText(sdf.format(new Date((long) (dt * 1000))));

        ImageView iv = (ImageView) view.findViewById(R.id.ivImage);

        // The image type starts as STATIC, becomes CUSTOM when first_screen_type is 1, and becomes
        // SHARED when it is also marked with isShared 1.
        ImageType type = ImageType.STATIC;
        String img = cursor.getString(cursor.getColumnIndex("first_screen_image"));


        int first_screen_type = cursor.getInt(cursor.getColumnIndex("first_screen_type"));
        if (first_screen_type == 1) {
            type = ImageType.CUSTOM;
        }

        // With no image name, no download is requested; the row shows the loading placeholder.
        if (!TextUtils.isEmpty(img)) {
            if (type == ImageType.CUSTOM) {
                int shared = cursor.getInt(cursor.getColumnIndex("isShared"));
                if (shared == 1)
                    type = ImageType.SHARED;
            }
            // The image name is requested with a "t_" prefix.
            img = "t_" + img;
            mImageDownloader.setImageView(iv, FBImageDownloadQueue.makeImageInfo(type, img), R.drawable.t_loading_bg);
        } else {
            mImageDownloader.setImageView(iv, null, R.drawable.t_loading_bg);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The item is inflated without a parent; CursorAdapter then fills it through bindView.
        return LayoutInflater.from(context).inflate(R.layout.workout_log_item, null);
    }

}
