/*
 * Lists the rows behind the intent's content URI under a header image with a title, and uses the
 * first row's description as a footer. determineType classifies the URI as a product's program
 * list or a program's workout list and picks the projection the query needs. Tapping a program
 * opens another instance of this activity on that program's workouts. Tapping a workout opens the
 * workout screen or, in pick mode, returns it as the result, which the program-level instance
 * passes back through onActivityResult. Rows whose isValid column is present and not 1 lead to the
 * upgrade screen, and valid workout rows get favorite and share controls.
 */
package com.mirotec.platform;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.Share;
import com.mirotec.fitnessbuilder.activity.ShowShareTerms;
import com.mirotec.fitnessbuilder.activity.Upgrade;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.widget.FullWidthImageView;

import java.io.File;

/**
 * Shows the programs for a given product or the workouts for a given
 * program.
 */
public class Splash extends FBFragActivity {
    /**
     * The title is shown uppercased over the header image. The image name is the fallback when the
     * first row has no fileName.
     */
    public static final String EXTRA_TITLE = "title", EXTRA_IMAGE_NAME = "imageName";

    /**
     * These constants serve both as UriMatcher codes and as request codes. PRODUCT_SPLASH is the
     * request code for the nested pick, TERMS is the one for the share-terms screen, and
     * PROGRAM_SPLASH is used only for matching.
     */
    private static final int PRODUCT_SPLASH = 1;
    private static final int PROGRAM_SPLASH = 2;
    private static final int TERMS = 3;

    private MyCursorAdapter mAdapter;
    /**
     * Set by determineType. Code reads columns by position in this order: 0 _id, 1 name, 2
     * description, 3 fileName.
     */
    private String[] mProjection;

    private int mSplashType;

    private Uri mPassedUri;
    private ListView mList;
    private File mRootDirectory;

    private String mTitle;
    private String mImageName;

    private long mClientId;
    private long mWorkoutId;

    /**
     * 2 for a program splash. Otherwise it stays 0, and it is passed to RecordUtils.addFavorite.
     */
    private int mFavoriteType;
    private SettingsHelper mSettingsHelper;
    FBImageDownloadQueue mImageDownloader;
    /**
     * True when the activity was launched with ACTION_PICK. A selection then returns a result
     * instead of only navigating.
     */
    boolean isPick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        // Backing out before a selection therefore reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);

        isPick = Intent.ACTION_PICK.equals(getIntent().getAction());

        mList = (ListView) findViewById(android.R.id.list);
        mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());
        mImageDownloader = FBImageDownloadQueue.getInstance(getApplicationContext());
        mRootDirectory = Utils.getRootStorageDirectory(getApplicationContext(), FBImageInfo.ImageType.STATIC);
        mPassedUri = getIntent().getData();
        // Must run before managedQuery because it sets mProjection. An unmatched URI throws
        // IllegalArgumentException and aborts onCreate.
        mSplashType = determineType(mPassedUri);

        if (mSplashType == PROGRAM_SPLASH) {
            mFavoriteType = 2;
        }

        // Without the extra, mClientId stays 0, which bindView treats as no client.
        if (getIntent().hasExtra("extraClientId")) {
            mClientId = getIntent().getLongExtra("extraClientId", 0);
        }

        if (getIntent().hasExtra(EXTRA_IMAGE_NAME)) {
            mImageName = getIntent().getStringExtra(EXTRA_IMAGE_NAME);
        }

        if (getIntent().hasExtra(EXTRA_TITLE)) {
            mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        }

        // The first row supplies the footer and image. Carriage returns become newlines, so "A\rB"
        // shows on two lines. An empty cursor leaves both values null.
        Cursor c = managedQuery(mPassedUri, mProjection, null, null, null);
        String footerText = null;
        String splashName = null;
        if (c.moveToFirst()) {
            footerText = c.getString(2).replace("\r", "\n");
            splashName = c.getString(3);
        }

        // Falls back to the imageName extra, which may also be absent, and then the placeholder
        // drawable is used.
        if (TextUtils.isEmpty(splashName)) {
            splashName = mImageName;
        }

        FrameLayout fl = new FrameLayout(this);
        FullWidthImageView ivSplash = new FullWidthImageView(this);
        TextView tv = new TextView(this);
        if (!TextUtils.isEmpty(mTitle)) {
            tv.setText(mTitle.toUpperCase());
        }
        tv.setTextAppearance(getApplicationContext(), R.style.MiroTec_Splash_Text);
        tv.setBackgroundResource(R.drawable.layer_splash_bar_bg);

        // The title bar spans the full width and sits at the bottom of the image.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        fl.addView(ivSplash);
        fl.addView(tv, lp);

        // The named image is queued for download and bound to the header view, which the queue
        // fills once it is available.
        if (!TextUtils.isEmpty(splashName)) {
            FBImageInfo splashImageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC, splashName);
            mImageDownloader.setImageToDownload(splashImageInfo);
            mImageDownloader.setImageView(ivSplash, splashImageInfo);
        } else {
            ivSplash.setImageResource(R.drawable.loading_bg);
        }

        // Header and footer are added as non-selectable and before setAdapter, which older
        // ListView versions required.
        mList.addHeaderView(fl, null, false);

        if (!TextUtils.isEmpty(footerText)) {
            TextView tvFooter = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_footer, null);
            tvFooter.setTextColor(Color.parseColor("#aaaaaa"));
            tvFooter.setText(footerText);
            tvFooter.setGravity(Gravity.LEFT);
            mList.addFooterView(tvFooter, null, false);
        }

        mAdapter = new MyCursorAdapter(this, c);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position counts the header, and getItemAtPosition accounts for it, returning
                // the cursor moved to the tapped row. arg3 is that row's _id.
                Cursor c = (Cursor) mList.getItemAtPosition(arg2);
                int isValid = c.getColumnIndex("isValid");

                // If the column is absent its index is -1, and navigation treats the row as valid.
                // Only an explicit non-1 value leads to Upgrade.
                if (isValid > -1 && c.getInt(isValid) != 1) {
                    startActivity(new Intent(getApplicationContext(), Upgrade.class));
                } else if (mSplashType == PRODUCT_SPLASH) {
                    // Go to program splash
                    Intent intent = new Intent(getApplicationContext(), Splash.class);

                    String name = c.getString(1);
                    if (!TextUtils.isEmpty(name)) {
                        intent.putExtra(EXTRA_TITLE, name);
                    }

                    // For example, .../products/5/programs with row id 12 becomes
                    // .../products/5/programs/12/workouts, which determineType matches as
                    // PROGRAM_SPLASH.
                    Uri resultUri = Uri.withAppendedPath(mPassedUri, new StringBuilder().append(arg3).append("/workouts").toString());
                    if (isPick) {
                        intent.setAction(Intent.ACTION_PICK);
                        intent.putExtra("extraClientId", mClientId);
                        intent.setData(resultUri);
                        if (getIntent().hasExtra("name")) {
                            intent.putExtra("name", getIntent().getStringExtra("name"));
                        }
                        // The client id and "name" extra travel to the nested instance, and its
                        // workout choice comes back through onActivityResult.
                        startActivityForResult(intent, PRODUCT_SPLASH);
                    } else {
                        intent.setData(resultUri);
                        startActivity(intent);
                    }
                } else {
                    // Go to workout page
                    Intent intent = new Intent(getApplicationContext(), Workout.class);
                    // For example, .../programs/12/workouts with id 40 becomes
                    // .../programs/12/workouts/40.
                    intent.setData(ContentUris.withAppendedId(mPassedUri, arg3));
                    if (isPick) {
                        intent.putExtra("name", getIntent().getStringExtra("name"));
                        // In pick mode the workout intent is not started. It becomes the result,
                        // carrying the data URI and the "name" extra.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results act. A nested pick's result is forwarded and this instance finishes, so
        // the chosen workout returns through both levels. Accepted terms share the workout stored
        // in mWorkoutId.
        if (resultCode == RESULT_OK) {
            if (requestCode == PRODUCT_SPLASH) {
                setResult(RESULT_OK, data);
                finish();
            }

            if (requestCode == TERMS) {
                shareWorkout(mWorkoutId);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Besides returning the match code, it sets mProjection. The program projection adds type,
     * favorite_id and table_key, and bindView reads favorite_id from it. "#" matches one numeric
     * path segment.
     */
    private int determineType(Uri uri) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "products/#/programs", PRODUCT_SPLASH);
        matcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "products/#/programs/#/workouts", PROGRAM_SPLASH);

        int match = matcher.match(uri);
        switch (match) {
            case PRODUCT_SPLASH:
                mProjection = new String[] {"_id", "name", "description", "fileName"};
                break;
            case PROGRAM_SPLASH:
                mProjection = new String[] {"_id", "name", "description", "fileName", "type", "favorite_id", "table_key"};
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return match;
    }
    
    /**
     * Appends the workout id to the current list URI, so the share screen gets the workout's own
     * URI.
     */
    private void shareWorkout(long id) {
        Intent intent = new Intent(getApplicationContext(), Share.class);
        intent.setData(ContentUris.withAppendedId(mPassedUri, id));
        startActivity(intent);
    }

    private class MyCursorAdapter extends CursorAdapter {
        public MyCursorAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView tv = (TextView) view.findViewById(android.R.id.text1);
            tv.setText(cursor.getString(1));

            CheckBox cbFavorite = (CheckBox) view.findViewById(R.id.cbFavorite);
            ImageView ivShare = (ImageView) view.findViewById(R.id.ivShare);

            boolean validWorkout = false;
            int isValid = cursor.getColumnIndex("isValid");

            if (isValid > -1) {
                validWorkout = cursor.getInt(isValid) == 1;
            }

            View dogEar = view.findViewById(R.id.plusCarrot);
            if (dogEar != null) {
                dogEar.setVisibility(validWorkout ? View.GONE : View.VISIBLE);
            }

            if (cbFavorite != null) {
                // The favorite and share views are hidden for invalid rows, and also when picking
                // for a client with a positive id.
                if ((isPick && mClientId > 0) || !validWorkout) {
                    cbFavorite.setVisibility(View.GONE);
                    ivShare.setVisibility(View.GONE);
                } else {
                    cbFavorite.setVisibility(View.VISIBLE);
                    ivShare.setVisibility(View.VISIBLE);
                }
            }

            if (validWorkout && cbFavorite != null) {
                // A favorite_id above 0 marks a favorite. That id is captured for deletion at bind
                // time, and listeners are set again on each bind because list rows are recycled.
                final int favorite = cursor.getInt(cursor.getColumnIndex("favorite_id"));
                cbFavorite.setChecked(favorite > 0);
                final int workoutId = cursor.getInt(cursor.getColumnIndex("_id"));

                cbFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        boolean isChecked = ((CheckBox) arg0).isChecked();
                        if (isChecked) {
                            // Adds a favorite of mFavoriteType for this workout, passing -1L as
                            // the last argument.
                            RecordUtils.addFavorite(getContentResolver(), mFavoriteType,
                            		workoutId, -1L);
                        } else {
                            RecordUtils.deleteFavorite(getContentResolver(), favorite);
                        }
                    }
                });

                ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once the share terms are agreed, sharing is immediate. Otherwise the id
                        // is kept in mWorkoutId, and onActivityResult shares it after the terms
                        // screen returns OK under the TERMS request code.
                        if (mSettingsHelper.getHasAgreedShareSend()) {
                            shareWorkout(workoutId);
                        } else {
                            mWorkoutId = workoutId;
                            Intent intent = new Intent(getApplicationContext(), ShowShareTerms.class);
                            intent.putExtra("type", 1);
                            startActivityForResult(intent, TERMS);
                        }
                    }
                });
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Product lists and program lists inflate different row layouts, chosen by the splash
            // type.
            int i = mSplashType == PRODUCT_SPLASH ? R.layout.splash_product_item : R.layout.splash_program_item;
            return LayoutInflater.from(context).inflate(i, null);
        }
    }
}
