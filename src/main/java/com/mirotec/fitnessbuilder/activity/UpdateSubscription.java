/*
 * Checks the subscription status in the background while a loading image is shown, then decides
 * where the user goes. onCreate reads the last subscription update time from settings and restarts
 * loader 0, which onCreateLoader builds, and onLoadFinished acts on the response. A usable
 * response opens FirstLoad. A missing or failed one opens FirstLoad only when the last update is
 * more than fourteen days old, after sync is turned off and the app's accounts are removed. Each
 * path then finishes this activity.
 */
package com.mirotec.fitnessbuilder.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.widget.ImageView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.loaders.GetSubscriptionStatusLoader;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class UpdateSubscription extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<FitnessBuilderProtos.SubscriptionStatusResponse>
{
	private SettingsHelper		mSettingsHelper;
	/**
	 * Last subscription update from settings; it is compared with System.currentTimeMillis(), so
	 * it is read as epoch milliseconds.
	 */
	private long				lastUpdate;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// Show a loading image while the subscription is checked
		ImageView iv = new ImageView( this );
		iv.setImageResource( R.drawable.loading_image );
		setContentView( iv );

		super.onCreate( savedInstanceState );

		mSettingsHelper = SettingsHelper.getInstance( getApplicationContext() );
		lastUpdate = mSettingsHelper.getLastSubscriptionUpdate();
		// restartLoader discards any earlier loader with id 0, so each launch fetches the status
		// again instead of reusing a cached result.
		getSupportLoaderManager().restartLoader( 0, null, this );
	}

	@Override
	public Loader<FitnessBuilderProtos.SubscriptionStatusResponse> onCreateLoader( int id, Bundle args )
	{
		return new GetSubscriptionStatusLoader( getApplicationContext() );
	}

	@Override
	public void onLoadFinished( Loader<FitnessBuilderProtos.SubscriptionStatusResponse> loader,
			FitnessBuilderProtos.SubscriptionStatusResponse response )
	{
		// A null response or one carrying an error is treated as a failed check.
		if ( response != null && !response.hasError() )
		{
			startActivity( new Intent( getApplicationContext(), FirstLoad.class ) );
		}
		else
		{
			// 1000*60*60*24*14 = 1,209,600,000 ms, which is fourteen days and still fits in an
			// int; inside that window a failure starts nothing and the activity only finishes.
			if ( (System.currentTimeMillis() - lastUpdate) > (1000 * 60 * 60 * 24 * 14) )
			{
				// Remove the account
				AccountManager mAccountManager = (AccountManager) getSystemService( Context.ACCOUNT_SERVICE );
				Account[] accounts = mAccountManager.getAccountsByType( "com.mirotec.fitnessbuilder" );
				for ( Account x : accounts )
				{
					// Sync for the data provider is cancelled and disabled before the account is
					// removed; removeAccount gets no callback, so its result is not awaited.
					ContentResolver.cancelSync( x, "com.mirotec.fitnessbuilder.dataprovider" );
					ContentResolver.setIsSyncable( x, "com.mirotec.fitnessbuilder.dataprovider", 0 );
					ContentResolver.setSyncAutomatically( x, "com.mirotec.fitnessbuilder.dataprovider", false );
					mAccountManager.removeAccount( x, null, null );
					startActivity( new Intent( getApplicationContext(), FirstLoad.class ) );
				}
			}
		}
		// Reached on every path, so this screen never stays on the back stack.
		finish();
	}

	@Override
	public void onLoaderReset( Loader<FitnessBuilderProtos.SubscriptionStatusResponse> loader )
	{

	}
}
