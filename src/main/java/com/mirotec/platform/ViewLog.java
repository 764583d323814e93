/*
 * Shows a log list fragment under a title, optionally scoped to one client passed as a long extra.
 * onCreate adds the fragment only if none tagged "list" exists yet, so a recreated activity keeps
 * the restored one. onResume refreshes the title from the client's name. The fragment reports its
 * row count through dataLoaded, which shows the go-to-workouts action only when the list is empty.
 * That action opens the client's or the general workout list and then finishes this activity.
 */
package com.mirotec.platform;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.ShowWorkouts;
import com.mirotec.fitnessbuilder.activity.WorkoutList;
import com.mirotec.fitnessbuilder.fragment.LogFragment;
import com.mirotec.platform.adapter.LogAdapter;
import com.mirotec.platform.model.DataModel;

public class ViewLog extends FBFragActivity implements LogFragment.OnDataLoadedListener {
    LogAdapter mAdapter;
    private long mClientId;
    private TextView tvTitle;
    private View mGoToWorkouts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_log);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mGoToWorkouts = findViewById(R.id.llAction);

        // The default is -1. Only a positive id is treated as a client and passed to the
        // fragment. It is read on every create, since the title and action need it too.
        mClientId = getIntent().getLongExtra("extraClientId", -1);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("list") == null) {
            LogFragment f = new LogFragment();

            // Without a client the fragment gets no arguments at all.
            if (mClientId > 0) {
                Bundle b = new Bundle();
                b.putLong("extraClientId", mClientId);
                f.setArguments(b);
            }
            fm.beginTransaction().replace(R.id.fragContainer, f, "list").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        String title = "Logs";
        // For example, a first_name of "Sam" gives "Sam's Logs". An empty name or a missing row
        // keeps "Logs".
        if (mClientId > 0) {
            Cursor clientCursor = getContentResolver().query(ContentUris.withAppendedId(DataModel.Clients.CONTENT_URI, mClientId), new String[] {"first_name", "last_name"}, null, null, null);
            if (clientCursor.moveToFirst()) {
                String firstName = clientCursor.getString(0);
                
                if (!TextUtils.isEmpty(firstName)) {
                    title = String.format("%s's Logs", clientCursor.getString(0));
                }
            }
            
            // The cursor is closed whether or not a row was found.
            clientCursor.close();
        }

        tvTitle.setText(title);
    }

    public void goToWorkoutsClicked(View v) {
        // A client leads to WorkoutList on My_Workouts with the client id; otherwise the general
        // ShowWorkouts screen opens. Either way this activity finishes, so it leaves the back
        // stack.
        if (mClientId > 0) {
            Intent intent = new Intent(getApplicationContext(), WorkoutList.class);
            intent.setData(DataModel.My_Workouts.CONTENT_URI);
            intent.putExtra("extraClientId", mClientId);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, ShowWorkouts.class));
        }

        finish();
    }

    @Override
    public void dataLoaded(int rows) {
        // The action is visible only for an empty log, for example rows 0 shows it and rows 3
        // hides it.
        mGoToWorkouts.setVisibility(rows == 0 ? View.VISIBLE : View.GONE);
    }

}
