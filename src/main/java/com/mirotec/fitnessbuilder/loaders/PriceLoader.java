/*
 * Fetches store prices from the server and returns a map from an integer key to a two-slot price
 * array indexed by MONTHLY and YEARLY. Keys 3, 4 and 5 are filled from the plus, pro and pt item
 * lists, and each key is added only when its list is non-empty. The result is null when no network
 * is available or when getPricing returns null.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.util.HashMap;

public class PriceLoader extends AsyncLoader<HashMap<Integer, String[]>> {
	
	public PriceLoader(Context context){
		super(context);
	}
	
	/**
	 * These are the slot indices within each price array.
	 */
	public static final int MONTHLY = 0;
	public static final int YEARLY = 1;

	@Override
	public HashMap<Integer, String[]> loadInBackground() {
		HashMap<Integer, String[]> mPricing = null;
		
		if(SettingsHelper.getInstance(getContext()).isInternetAvailable()){
			FitnessBuilderProtos.StoreItemResponse response = APICaller.getInstance(getContext()).getPricing();
			if(response!=null){
				mPricing = new HashMap<Integer, String[]>();

				if(response.getPlusItemsCount()>0){
					String[] prices = new String[2];
					for(FitnessBuilderProtos.StoreItemInfo info : response.getPlusItemsList()){
						// Any duration other than MONTHLY lands in the yearly slot. A later item
						// with the same duration overwrites an earlier one, and a slot with no
						// item stays null.
						int i = (info.getDuration() == FitnessBuilderProtos.SubscriptionDuration.MONTHLY)?MONTHLY:YEARLY;
						prices[i] = info.getPrice();
					}
					mPricing.put(3, prices);
				}

				if(response.getProItemsCount()>0){
					String[] prices = new String[2];
					for(FitnessBuilderProtos.StoreItemInfo info : response.getProItemsList()){
						int i = (info.getDuration() == FitnessBuilderProtos.SubscriptionDuration.MONTHLY)?MONTHLY:YEARLY;
						prices[i] = info.getPrice();
					}
					mPricing.put(4, prices);
				}
				if(response.getPtItemsCount()>0){
					String[] prices = new String[2];
					for(FitnessBuilderProtos.StoreItemInfo info : response.getPtItemsList()){
						int i = (info.getDuration() == FitnessBuilderProtos.SubscriptionDuration.MONTHLY)?MONTHLY:YEARLY;
						prices[i] = info.getPrice();
					}
					mPricing.put(5, prices);
				}
			}
		}
		return mPricing;
	}
}
