/*
 * Shows one subscription tier's detail screen and sends the user to a browser payment page for it.
 * The list screen builds it through newInstance with a tier number (3 PLUS, 4 PRO, 5 PT) and that
 * tier's price array. onCreateView binds the widgets; onActivityCreated, which needs those
 * widgets, then styles them for the tier, builds payUrl from the user id and labels the user's
 * current access. Prices that arrive later come in through updatePricing. The purchase buttons
 * open payUrl with p=0 for monthly or p=1 for yearly; for PT the legal prompt must be accepted
 * first, and acceptance comes back through dialogAccepted.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.Help;
import com.mirotec.platform.PlayVideo;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.util.HashMap;

public class SettingsSubscriptionDetailFragment extends Fragment implements View.OnClickListener, LegalPromptDialog.OnDialogAcceptedListener {
	
	private TextView tvCurrentStatus, tvMonthlyPrice, tvYearlyPrice, tvHeader, tvBullets, bWatch;
	private Button bLearnMore, bMonthly, bYearly;
	ViewSwitcher vsSwitcher;
	ViewSwitcher vsInfo;
	/**
	 * html is the asset help file name handed to Help, and video is the tutorial URL; both stay
	 * null until onActivityCreated matches a tier.
	 */
	private String html, video;
	private ImageButton ibVideo, ibMore;
	private SettingsHelper mSettingsHelper;
	/**
	 * Price strings for this tier, with index 0 monthly and index 1 yearly. Null means no prices
	 * have reached this screen yet; an empty array is what the list screen stores when its loader
	 * returned null.
	 */
	private String[] mPricing;
	/**
	 * Tier payment base URL followed by the user id; each purchase click appends the "&p=" period
	 * parameter.
	 */
	private String payUrl = null;
	private ImageView ivTitle;
	private ImageView ivSubTitle;
	/**
	 * Tier this screen sells; updatePricing also uses it to pick this tier's entry from the list
	 * screen's map.
	 */
	private int mAccessLevel;
	
	/**
	 * Packs the tier and prices into the arguments so they survive fragment re-creation; pricing
	 * is null if the list screen's loader has not finished.
	 */
	static SettingsSubscriptionDetailFragment newInstance(int type, String[] pricing) {
		
		SettingsSubscriptionDetailFragment f = new SettingsSubscriptionDetailFragment();
		
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putStringArray("pricing", pricing);
		f.setArguments(b);
		
		return f;
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs here rather than in onCreate because the widgets bound in onCreateView are styled
		// below; a missing "type" falls back to 3, which is PLUS.
		mSettingsHelper = SettingsHelper.getInstance(getActivity().getApplicationContext());
		mPricing = getArguments().getStringArray("pricing");
		mAccessLevel = getArguments().getInt("type", 3);
		
		// A tier number outside 3 to 5 hits default: html, video and payUrl stay null and the
		// widgets keep their layout defaults.
		if (getArguments() != null && getArguments().containsKey("type")) {
			
			switch (mAccessLevel) {
			
			case 4:
				ivTitle.setImageResource(R.drawable.get_fitpro_hdr);
				ivSubTitle.setImageResource(R.drawable.get_getpro);
				tvBullets.setText(getString(R.string.pro_bullets));
				html = "PRO.html";
				video = getString(R.string.tutorial_pro_url);
				bMonthly.setBackgroundResource(R.drawable.selector_pro_btn);
				bYearly.setBackgroundResource(R.drawable.selector_pro_btn);
				
				// Html.fromHtml renders the font tag, so the text after the tier name gets its own
				// color.
				tvHeader.setText(Html.fromHtml("PRO: <font color='#e4e4e4'>The Most Advanced Training Tools</font>"));
				
				// The base URL and the user id are joined with no separator; the clicks then add
				// "&p=0" or "&p=1".
				payUrl = String.format("%s%s", APICaller.payForProUrl, mSettingsHelper.getUser().getUserId());
				break;
				
			case 3:
				ivTitle.setImageResource(R.drawable.get_fitenthu_hdr);
				ivSubTitle.setImageResource(R.drawable.get_getplus);
				html = "PLUS.html";
				video = getString(R.string.tutorial_plus_url);
				tvBullets.setText(getString(R.string.plus_bullets));
				bMonthly.setBackgroundResource(R.drawable.selector_plus_btn);
				bYearly.setBackgroundResource(R.drawable.selector_plus_btn);
				
				tvHeader.setText(Html.fromHtml("PLUS: <font color='#e4e4e4'>More Content & More Features</font>"));
				
				payUrl = String.format("%s%s", APICaller.payForPlusUrl, mSettingsHelper.getUser().getUserId());
				break;
				
			case 5 :
				ivTitle.setImageResource(R.drawable.get_therpro_hdr);
				ivSubTitle.setImageResource(R.drawable.get_getpt);
				html = "PT.html";
				video = getString(R.string.tutorial_pt_url);
				bMonthly.setBackgroundResource(R.drawable.selector_pt_btn);
				tvBullets.setText(getString(R.string.pt_bullets));
				// Only PT also changes the button text style, using the Context overload of
				// setTextAppearance.
				bMonthly.setTextAppearance(getActivity(), R.style.MiroTec_Button_Pt);
				bYearly.setBackgroundResource(R.drawable.selector_pt_btn);
				bYearly.setTextAppearance(getActivity(), R.style.MiroTec_Button_Pt);
				
				tvHeader.setText(Html.fromHtml("PT: <font color='#e4e4e4'>The Most Advanced Therapy Guidance</font>"));
				
				payUrl = String.format("%s%s", APICaller.payForPtUrl, mSettingsHelper.getUser().getUserId());
				break;
			default :
				break;
				
			}
			
		}
		
		// The status label reflects the user's own access level from SettingsHelper, not the tier
		// on screen; for example, a PLUS trial user viewing PRO reads "YOU HAVE PLUS TRIAL
		// ACCESS".
		boolean isTrialing = false;
		if (mSettingsHelper.getUser().getTrialStatus() == FitnessBuilderProtos.TrialStatus.TRIAL_IN_PROGRESS) {
			isTrialing = true;
		}
		
		
		// Without a trial, trial is empty and the label keeps both spaces, as in "YOU HAVE PRO
		// ACCESS".
		String trial = isTrialing ? "TRIAL" : "";
		switch (mSettingsHelper.getAccessLevel()) {
		case 3:
			tvCurrentStatus.setText("YOU HAVE PLUS "+trial+" ACCESS");
			break;
		case 4:
			tvCurrentStatus.setText("YOU HAVE PRO "+trial+" ACCESS");
			break;
		case 5:
			tvCurrentStatus.setText("YOU HAVE PT "+trial+" ACCESS");
			break;
		// Any access level other than 3, 4 or 5 reads as free.
		default:
			tvCurrentStatus.setText("YOU HAVE FREE ACCESS");
			break;
		}
		
		populatePricing();
	}

	/**
	 * Called by the list screen when its price loader finishes, possibly after this screen is
	 * already showing; a map with no entry for this tier yields null.
	 */
	public void updatePricing(HashMap<Integer, String[]> pricing) {
		mPricing = pricing == null ? null : pricing.get(mAccessLevel);
		
		populatePricing();
	}
	
	/**
	 * Every branch shows vsSwitcher child 1. vsInfo shows child 0 for an empty array and child 1
	 * once prices are filled, and null leaves vsInfo untouched. For example, {"9.99", "99.99"}
	 * gives a monthly "$9.99" and a yearly "$99.99".
	 */
	private void populatePricing() {
		if (mPricing == null) {
			vsSwitcher.setDisplayedChild(1);
		} else if (mPricing.length == 0) {
			vsSwitcher.setDisplayedChild(1);
			vsInfo.setDisplayedChild(0);
		} else {
			tvYearlyPrice.setText(String.format("$%s", mPricing[1]));
			tvMonthlyPrice.setText(String.format("$%s", mPricing[0]));
			vsSwitcher.setDisplayedChild(1);
			vsInfo.setDisplayedChild(1);
		}
	}
	
	@Override
   public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Binds the views and makes this fragment the click listener for watch, learn-more and both
       // purchase buttons; tier styling waits for onActivityCreated.
       View v = inflater.inflate(R.layout.frag_settings_subscription_detail, container, false);
       tvCurrentStatus = (TextView) v.findViewById(R.id.tvCurrentStatus);
       tvMonthlyPrice = (TextView) v.findViewById(R.id.tvMonthlyPrice);
       tvYearlyPrice = (TextView) v.findViewById(R.id.tvYearlyPrice);
       ivTitle = (ImageView) v.findViewById(R.id.ivTitle);
       tvHeader = (TextView) v.findViewById(R.id.tvHeader);
       ivSubTitle = (ImageView) v.findViewById(R.id.ivSubTitle);
       tvBullets = (TextView) v.findViewById(R.id.tvBullets);
       bWatch = (TextView) v.findViewById(R.id.bWatch);
       bWatch.setOnClickListener(this);
       bLearnMore = (Button) v.findViewById(R.id.bLearnMore);
       bLearnMore.setOnClickListener(this);
       bMonthly = (Button) v.findViewById(R.id.bMonthly);
       bMonthly.setVisibility(View.VISIBLE);
       bMonthly.setOnClickListener(this);
       bYearly = (Button) v.findViewById(R.id.bYearly);
       bYearly.setVisibility(View.VISIBLE);
       bYearly.setOnClickListener(this);
       vsSwitcher = (ViewSwitcher) v.findViewById(R.id.vsSwitcher);
       vsInfo = (ViewSwitcher) v.findViewById(R.id.vsInfo);
		return v;
	   }
	
	@Override
	public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.bLearnMore :
	        	// Help receives the tier's asset file name under the "helpFile" extra.
	        	Intent intent = new Intent(getActivity().getApplicationContext(), Help.class);
	        	intent.putExtra("helpFile", html);
	        	startActivity(intent);
	        	break;
	        case R.id.bWatch :
	        	// PlayVideo receives the tutorial URL as the intent data.
	        	Uri videoUri = Uri.parse(video);
	             Intent tostart = new Intent(getActivity(), PlayVideo.class);
	             tostart.setData(videoUri);
	             startActivity(tostart);
	        	break;
	        case R.id.bMonthly :
	        	// PT purchases require the legal agreement. If the user already agreed, the
	        	// purchase goes straight through dialogAccepted. Otherwise LegalPromptDialog type
	        	// 2 is shown with this fragment as its target, and accepting it calls
	        	// dialogAccepted.
	        	if (mAccessLevel == 5) {
	        		// Stored because dialogAccepted runs later, after the prompt, and cannot tell
	        		// which button was pressed.
	        		ptButton = R.id.bMonthly;
	        		if (mSettingsHelper.getHasPTAgreed()) {
		        		dialogAccepted();
	        		} else {
	    			    LegalPromptDialog f = LegalPromptDialog.getInstance(2);
	    			    f.setTargetFragment(this, 123);
	    			    f.show(getFragmentManager(), "legalPromptDialog");
	        		}
	        	} else {
	        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl+"&p=0"));
	        		// With NO_HISTORY the browser activity is finished once the user leaves it, so
	        		// Back does not return to the payment page.
	        		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        		startActivity(browserIntent);
	        	}
	        	break;
	        case R.id.bYearly :
	        	if (mAccessLevel == 5) {
	        		ptButton = R.id.bYearly;
	        		if (mSettingsHelper.getHasPTAgreed()) {
		        		dialogAccepted();
	        		} else {
	    			    LegalPromptDialog f = LegalPromptDialog.getInstance(2);
	    			    f.setTargetFragment(this, 123);
	    			    f.show(getFragmentManager(), "legalPromptDialog");
	        		}
	        	} else {
		        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl+"&p=1"));
		        	browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        	startActivity(browserIntent);
	        	}
	        	break;
	        default :
	        	break;
	        }
	   }

	// Button that started the PT purchase, used once the legal terms are accepted
	int ptButton;
	
	@Override
	public void dialogAccepted() {
		// bMonthly maps to p=0 and any other button to p=1. The agreement is recorded afterwards,
		// so later PT purchases skip the prompt.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl+"&p="+(ptButton == R.id.bMonthly ? "0" : "1")));
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(browserIntent);
		mSettingsHelper.setHasPTAgreed(true);
	}}
