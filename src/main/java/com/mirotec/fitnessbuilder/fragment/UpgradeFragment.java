/*
 * Shows a renewal offer for one subscription type (TYPE_PLUS, TYPE_PRO or TYPE_PT): header and
 * bullet text for that type, followed by the date the previous subscription expired. onCreateView
 * reads the type from the arguments and binds the three image buttons to onClick. It then calls
 * updateItems, which fills the text from string resources and SettingsHelper's subscription
 * status. The buttons play the type's tutorial video, close the hosting activity or open the
 * Subscriptions activity.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.platform.PlayVideo;
import com.mirotec.fitnessbuilder.activity.settings.Subscriptions;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpgradeFragment extends Fragment implements View.OnClickListener {

    TextView tvHeader, tvBullets, tvNoThanks;
    LinearLayout textContainer;
    ImageButton ibRenew, ibNoThanks, ibWatch;

    /**
     * Type codes stored under the "type" argument; they choose the padding, the text and the
     * tutorial video.
     */
    public static final int TYPE_PLUS = 3;
    public static final int TYPE_PRO = 4;
    public static final int TYPE_PT = 5;

    private SettingsHelper mSettingsHelper;

    public static String TAG = "UpgradeFragment";
    boolean showTerms;

    private int mCurrentType;

    public static UpgradeFragment getInstance(int type) {
        UpgradeFragment fragment = new UpgradeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but it also stores showTerms. The one-argument form leaves
     * that key absent, so onCreateView reads it as false.
     */
    public static UpgradeFragment getInstance(int type, boolean showTerms) {
        UpgradeFragment fragment = new UpgradeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("showTerms", showTerms);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {

        showTerms = getArguments() == null ? false : getArguments().getBoolean("showTerms",false);
        View v = inflater.inflate(R.layout.upgrade_dialog, container, false);
        textContainer = (LinearLayout) v.findViewById(R.id.container);
        // Bundle.getInt returns 0 for a missing key, and 0 matches no type. In that case
        // updateItems keeps the inflated header and bullets and only appends the date.
        mCurrentType = getArguments().getInt("type");

        tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        tvBullets = (TextView) v.findViewById(R.id.tvBullets);

        ibRenew = (ImageButton) v.findViewById(R.id.ibRenew);
        ibRenew.setOnClickListener(this);

        ibNoThanks = (ImageButton) v.findViewById(R.id.ibNoThanks);
        ibNoThanks.setOnClickListener(this);

        ibWatch = (ImageButton) v.findViewById(R.id.ibWatch);
        ibWatch.setOnClickListener(this);

        // mSettingsHelper must be set before updateItems runs, because updateItems reads the
        // subscription status through it.
        mSettingsHelper = SettingsHelper.getInstance(getActivity());

        updateItems();

        return v;
    }

    /**
     * Each type gets its own top padding, given in dp and converted to pixels by
     * Utils.dipToPixels. PT also gets a 113 dp left padding.
     */
    private void updateItems() {
        switch (mCurrentType) {
            case TYPE_PLUS:
                textContainer.setPadding(0, Utils.dipToPixels(getActivity(), 55), 0, 0);
                tvHeader.setText(getString(R.string.plus_header_text));
                tvBullets.setText(getString(R.string.plus_bullets_text));
                break;
            case TYPE_PRO:
                textContainer.setPadding(0, Utils.dipToPixels(getActivity(), 51), 0, 0);
                tvHeader.setText(getString(R.string.pro_header_text));
                tvBullets.setText(getString(R.string.pro_bullets_text));
                break;
            case TYPE_PT:
                textContainer.setPadding(Utils.dipToPixels(getActivity(), 113), Utils.dipToPixels(getActivity(), 51), 0, 0);
                tvHeader.setText(getString(R.string.pt_header_text));
                tvBullets.setText(getString(R.string.pt_bullets_text));
                break;
        }


        // expiration date is stored in seconds
        long expirationDate = (long) mSettingsHelper.getSubscriptionStatus().getPreviousExpiredStatus().getSubscriptionInfo().getExpirationDate();
        // Multiplying by 1000 turns the stored seconds into the milliseconds Date expects, so
        // 86400 becomes 86400000. The pattern prints the full month name, a two-digit day and a
        // four-digit year, added to the header after a space.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");

        tvHeader.append(" " + sdf.format(new Date(expirationDate*1000)));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Chooses the tutorial URL for the current type. With a connection the URL goes to
            // PlayVideo as intent data; otherwise a short toast reports that there is no internet.
            case R.id.ibWatch:
                String video = null;

                switch (mCurrentType) {
                    case TYPE_PLUS:
                        video = getString(R.string.tutorial_plus_url);
                        break;
                    case TYPE_PRO:
                        video = getString(R.string.tutorial_pro_url);
                        break;
                    case TYPE_PT:
                        video = getString(R.string.tutorial_pt_url);
                        break;

                }

                if (mSettingsHelper.isInternetAvailable()) {
                    Uri videoUri = Uri.parse(video);
                    Intent intent = new Intent(getActivity(), PlayVideo.class);
                    intent.setData(videoUri);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.ibNoThanks:
                // Declining finishes the whole hosting activity, not only this fragment.
                getActivity().finish();
                break;

            case R.id.ibRenew:
                // Renewal is handed to the Subscriptions activity; this fragment's activity is not
                // finished.
                startActivity(new Intent(getActivity(), Subscriptions.class));
                break;

        }
    }

}
