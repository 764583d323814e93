/*
 * Lists the three subscription tiers and opens a detail screen for the one tapped, while a loader
 * fetches prices in the background. Prices are kept per tier number in mPricing, and each tap
 * passes that tier's array, which is null until loading ends. When the loader finishes, a posted
 * Runnable finds any detail fragment tagged "DETAIL" and pushes the new map to it, so a detail
 * screen opened early still receives its prices.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.loaders.PriceLoader;

import java.util.HashMap;

public class SettingsSubscriptionFragment extends Fragment implements View.OnClickListener {
	
	private Button bPro, bPlus, bPt;
	private LinearLayout llPro;
	private LinearLayout llPt;
	private LinearLayout llPlus;
	/**
	 * Keyed by tier number 3, 4 or 5. Loader data replaces it whole; when the loader returns null
	 * it is filled with empty arrays instead.
	 */
	private HashMap<Integer, String[]> mPricing = new HashMap<Integer, String[]>();
	private PriceFetcher mPriceFetcher;
	private Handler handler;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created in onCreate on the main thread, so posted work runs on the UI thread.
		handler = new Handler();
	}
	
	@Override
   public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View v = inflater.inflate(R.layout.frag_settings_subscription, container, false);
       bPro = (Button) v.findViewById(R.id.bPro);
       bPro.setOnClickListener(this);
       bPlus = (Button) v.findViewById(R.id.bPlus);
       bPlus.setOnClickListener(this);
       bPt = (Button) v.findViewById(R.id.bPt);
       bPt.setOnClickListener(this);
       llPro = (LinearLayout) v.findViewById(R.id.llPro);
       llPro.setOnClickListener(this);
       llPlus = (LinearLayout) v.findViewById(R.id.llPlus);
       llPlus.setOnClickListener(this);
       llPt = (LinearLayout) v.findViewById(R.id.llPt);
       llPt.setOnClickListener(this);
       
       mPriceFetcher = new PriceFetcher();
       // initLoader reuses an existing loader with id 9 when the view is re-created, instead of
       // starting a new one.
       getLoaderManager().initLoader(9, null, mPriceFetcher);
       
		return v;
	   }
	
	@Override
	public void onClick(View v) {
        // Each of the six registered views maps to a case, so f is set for every click this
        // listener receives.
        SettingsSubscriptionDetailFragment f = null;
        
        switch (v.getId()) {
		case R.id.llPro :
		case R.id.bPro :
            f = SettingsSubscriptionDetailFragment.newInstance(4, mPricing.get(4));
			break;
		case R.id.bPlus :
		case R.id.llPlus :
            f = SettingsSubscriptionDetailFragment.newInstance(3, mPricing.get(3));
			break;
		case R.id.bPt :
		case R.id.llPt :
            f = SettingsSubscriptionDetailFragment.newInstance(5, mPricing.get(5));
			break;
			
		}
        // Replaces the list with the detail under tag "DETAIL", which onLoadFinished looks up
        // later, and adds it to the back stack so Back returns to the list.
        getFragmentManager().beginTransaction().replace(R.id.fragContainer, f, "DETAIL").addToBackStack(null).commit();
	}
   
	private class PriceFetcher implements LoaderManager.LoaderCallbacks<HashMap<Integer, String[]>> {

		@Override
		public Loader<HashMap<Integer, String[]>> onCreateLoader(int id, Bundle args) {
			return new PriceLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<HashMap<Integer, String[]>> loader, HashMap<Integer, String[]> data) {
			// Null data becomes an empty array for every tier, which the detail screen shows as
			// vsInfo child 0.
			if (data == null) {
				mPricing.clear();
				mPricing.put(3, new String[0]);
				mPricing.put(4, new String[0]);
				mPricing.put(5, new String[0]);
			} else {
				mPricing = data;
			}
			
			
			// Deferred through the Handler so the lookup runs after this callback returns, and it
			// reaches any detail screen committed by then.
			handler.post(new Runnable() {
				@Override
				public void run() {
					SettingsSubscriptionDetailFragment f = (SettingsSubscriptionDetailFragment) getFragmentManager().findFragmentByTag("DETAIL");
					if (f != null) {
						f.updatePricing(mPricing);
					}
				}
			});
		}
		
		/**
		 * Nothing is cleared here, so mPricing keeps the last prices delivered.
		 */
		@Override
		public void onLoaderReset(Loader<HashMap<Integer, String[]>> loader) {
			
		}
		
	}

}
