/*
 * Lists clients or patients with a text filter and an add button that opens AddClient. onCreate
 * picks the wording, the plural resource and the empty-list text from the access level and the
 * profile's patient setting, then hands them to ClientListFragment.newInstance. Later changes in
 * the filter panel are forwarded to the fragment through setFilter. Leaving the screen stops the
 * shared image download queue.
 */
package com.mirotec.fitnessbuilder.activity.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.fragment.ClientListFragment;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.widget.FilterPanel;

public class ClientList extends FBFragActivity implements FilterPanel.FilterPanelChangeListener
{
	TextView tvTitle;
	Button bAction;
	ClientListFragment mClientListFragment;
	FilterPanel mFilterPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_list);

		mFilterPanel = (FilterPanel) findViewById(R.id.filterArea);
		mFilterPanel.setFilterPanelChangeListener(this);
		bAction = (Button) findViewById(R.id.bAction);
		mFilterPanel.findViewById(R.id.cbIsWoman).setVisibility(
				android.view.View.GONE);
		
		final SettingsHelper settings = SettingsHelper
				.getInstance(getApplicationContext());
		final boolean isUsingPatients = settings.getUser().getProfile()
				.getIsPTUsingPatients();
		final int accessLevel = settings.getAccessLevel();

		// These defaults are for clients; only the patient branch below overrides them, so the
		// count text and the empty text always match the chosen wording.
		int pluralId = R.plurals.plural_client_count;
		String emptyText = "No Clients";

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		// Patient wording is used only when the access level is exactly 5 and the profile has
		// patients enabled; any other combination falls back to clients.
		if (accessLevel == 5 && isUsingPatients)
		{
			mFilterPanel.setFilterHint("Patient Search");
			tvTitle.setText("Patients");
			bAction.setText("ADD PATIENT");

			pluralId = R.plurals.plural_patient_count;
			emptyText = "No Patients";
		}
		else
		{
			mFilterPanel.setFilterHint("Client Search");
			tvTitle.setText("Clients");
			bAction.setText("ADD CLIENT");
		}
		// Filter switchers are hidden, leaving the text field as the only way to filter.
		mFilterPanel.setFilterSwitchersVisibility(android.view.View.GONE);

		// The plural id and empty text are fixed when the fragment is created, so they are decided
		// before this call.
		mClientListFragment = ClientListFragment
				.newInstance(pluralId, emptyText);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragContainer, mClientListFragment).commit();
	}

	@Override
	protected void onPause()
	{
		// Pending image downloads stop while the list is not visible, before the superclass pause
		// runs.
		FBImageDownloadQueue.getInstance(getApplicationContext())
				.stopDownload();
		super.onPause();
	}

	/**
	 * Starts AddClient with no extras; the button label only changes the wording, not the screen
	 * that opens.
	 */
	public void addClientClicked(View v)
	{
		Intent addClient = new Intent(getApplicationContext(), AddClient.class);
		startActivity(addClient);
	}

	@Override
	public void filterPanelChanged()
	{
		// The fragment receives the whole current filter text each time the panel changes.
		mClientListFragment.setFilter(mFilterPanel.getFilterText());
	}
}
