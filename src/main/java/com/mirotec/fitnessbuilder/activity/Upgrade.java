/*
 * Picks the upgrade screen from the subscription status stored in settings. When the trial has not
 * started, the trial options fragment fills the container. Otherwise an UpgradeFragment is shown,
 * with an access level taken from the previously expired subscription.
 */
package com.mirotec.fitnessbuilder.activity;

import android.os.Bundle;
import android.view.Menu;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.ShowTrialOptions;
import com.mirotec.fitnessbuilder.fragment.UpgradeFragment;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class Upgrade extends TrialOptions
{
	private FitnessBuilderProtos.SubscriptionStatusResponse	status;
	private int												mTrialAccessLevel;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.upgrade_holder );
		// The status is used without a null check, so settings must already hold one.
		status = SettingsHelper.getInstance( getApplicationContext() ).getSubscriptionStatus();

		if ( status.hasTrialStatus() && status.getTrialStatus() == FitnessBuilderProtos.TrialStatus.TRIAL_NOT_STARTED )
		{
			getSupportFragmentManager().beginTransaction().replace( R.id.fragContainer, new ShowTrialOptions() )
					.commit();
		}
		else
		{
			// 3 stays when there is no previous expired status or it has no access level. PRO maps
			// to 4 and PT to 5, so an expired PT plan opens the fragment with 5.
			int accessLevel = 3;
			if ( status.hasPreviousExpiredStatus() )
			{
				if ( status.getPreviousExpiredStatus().hasAccessLevel() )
				{
					switch ( status.getPreviousExpiredStatus().getAccessLevel() )
					{
						case PRO:
							accessLevel = 4;
							break;
						case PT:
							accessLevel = 5;
							break;
						case FREE:
						default:
							accessLevel = 3;
					}
				}
			}

			// The tag lets the fragment be found later through the fragment manager.
			getSupportFragmentManager().beginTransaction()
					.replace( R.id.fragContainer, UpgradeFragment.getInstance( accessLevel ), UpgradeFragment.TAG )
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Returning false suppresses the options menu for this screen.
		return false;
	}
}
