/*
 * Shows a searchable list of client email entries, where the filter panel's text is pushed into
 * the ClientEmailList fragment whenever the panel reports a change. onCreate must run before any
 * panel callback, because filterPanelChanged relies on both the panel and the fragment that
 * onCreate builds. The search hint and wording switch to patients only for access level 5 with
 * patients enabled.
 */
package com.mirotec.fitnessbuilder.activity.client;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.ClientEmailList;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.widget.FilterPanel;

public class ClientEmail extends FragmentActivity implements FilterPanel.FilterPanelChangeListener
{
	private FilterPanel mFilterPanel;
	private ClientEmailList mClientEmailList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_email);
		
		mFilterPanel = (FilterPanel) findViewById(R.id.filterArea);
		mFilterPanel.setFilterPanelChangeListener(this);
		// The gender checkbox and the filter switchers are hidden, so text is the only filter this
		// screen offers.
		mFilterPanel.findViewById(R.id.cbIsWoman).setVisibility(android.view.View.GONE);
	
		final SettingsHelper settings = SettingsHelper.getInstance(getApplicationContext());
		final boolean isUsingPatients = settings.getUser().getProfile().getIsPTUsingPatients();
		final int accessLevel = settings.getAccessLevel();
		// Both conditions must hold; for example, level 5 without patients enabled still shows
		// "Client Search".
		if (accessLevel == 5 && isUsingPatients)
		{
			mFilterPanel.setFilterHint("Patient Search");
		}
		else
		{
			mFilterPanel.setFilterHint("Client Search");
		}
		mFilterPanel.setFilterSwitchersVisibility(android.view.View.GONE);
		
		mClientEmailList = new ClientEmailList();
		// The fragment is tagged "clientList", so it can be looked up again through the fragment
		// manager.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, mClientEmailList, "clientList").commit();
	}

	@Override
	public void filterPanelChanged() 
	{
		// Each panel change passes the current full filter text, not just the part that changed.
		mClientEmailList.updateList(mFilterPanel.getFilterText());
	}	
}
