/*
 * Lists workouts or favourites, optionally for one client, and the filter panel feeds its text
 * changes into the list fragment. onCreate sets the title and hint from the intent's data URI and
 * prefixes the client's first name when a client id is passed. For a client, the create dialog
 * either starts Name directly to insert a new workout or opens a picker for an existing one.
 * onActivityResult then opens Name with a clone action carrying the picked URI and a name. When
 * the fragment reports zero rows, an empty-state action area is shown.
 */
package com.mirotec.fitnessbuilder.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.client.ClientList;
import com.mirotec.fitnessbuilder.fragment.WorkoutListFragment;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.widget.FilterPanel;
import com.mirotec.fitnessbuilder.workout_builder.MyExerciseLibrary;
import com.mirotec.fitnessbuilder.workout_builder.Name;
import com.mirotec.platform.model.DataModel;

public class WorkoutList extends FBFragActivity implements WorkoutListFragment.OnDataLoadedListener
{
	/**
	 * Request codes for the four pickers; onActivityResult handles all four the same way.
	 */
	public static final int			PICK_PUMP_WORKOUT	= 11;
	public static final int			PICK_MY_WORKOUT		= 256;
	public static final int			PICK_SHARED_WORKOUT	= 235;
	public static final int			PICK_CLIENT_WORKOUT	= 320;
	public static final String		EXTRA_IS_SHARED		= "isShared";
	/**
	 * Id for the showDialog and onCreateDialog pair.
	 */
	private static final int		DIALOG_CREATE_WORKOUT	= 1245;

	private FilterPanel				mFilterPanel;
	/**
	 * -1 when the intent has no client; only values above zero count as a client.
	 */
	private long					mClientId;
	/**
	 * Kept in a field, so a pick that returns no "name" extra reuses the name from the previous
	 * pick.
	 */
	private String					mirotecName;
	private SettingsHelper			mSettingsHelper;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.workout_list );

		mSettingsHelper = SettingsHelper.getInstance( getApplicationContext() );

		FragmentManager fragmentManager = getSupportFragmentManager();
		WorkoutListFragment listFragment = new WorkoutListFragment();

		fragmentManager.beginTransaction().replace( R.id.fragContainer, listFragment ).commit();

		mFilterPanel = (FilterPanel) findViewById( R.id.filterArea );
		// The list fragment is the listener, so typing in the panel filters the list directly.
		mFilterPanel.setOnFilterPanelTextChangeListener( listFragment );
		mFilterPanel.findViewById( R.id.cbIsWoman ).setVisibility( View.GONE );

		mClientId = getIntent().getLongExtra( "extraClientId", -1 );
		TextView tvTitle = (TextView) findViewById( R.id.tvTitle );
		String prefix = "";

		if ( mClientId > 0 )
		{
			// Only first_name is used; a first name of "Ann" gives the title "Ann's Workouts".
			Cursor c = getContentResolver().query( ContentUris.withAppendedId( DataModel.Clients.CONTENT_URI, mClientId ),
					new String[] { "first_name", "last_name" }, null, null, null );
			if ( c.moveToFirst() )
			{
				String temp = c.getString( 0 );
				// An empty first name leaves the prefix empty, so the title is just "Favorites" or
				// "Workouts".
				if ( !TextUtils.isEmpty( temp ) ) prefix = String.format( "%s's ", c.getString( 0 ) );
			}
			c.close();
		}
		// Any other data URI leaves the title and hint unchanged.
		if ( DataModel.Favorite.CONTENT_URI.equals( getIntent().getData() ) )
		{
			mFilterPanel.setFilterHint( "Favorite Search" );
			tvTitle.setText( prefix + "Favorites" );
		}
		else if ( DataModel.My_Workouts.CONTENT_URI.equals( getIntent().getData() ) )
		{
			mFilterPanel.setFilterHint( "Workout Search" );
			tvTitle.setText( prefix + "Workouts" );
			// This checks only that the extra is present, not its value.
			if ( getIntent().hasExtra( "extraClientId" ) ) findViewById( R.id.llAction ).setVisibility(
					View.VISIBLE );
		}
		mFilterPanel.setFilterSwitchersVisibility( View.GONE );
	}

	public void newWorkoutClicked( View v )
	{
		// Without a client, the button does nothing.
		if ( mClientId > 0 ) showDialog( DIALOG_CREATE_WORKOUT );
	}

	@Override
	public void dataLoaded( int rows )
	{
		// The action area shows only for an empty list and is hidden otherwise.
		findViewById( R.id.llFavAction ).setVisibility( rows == 0 ? View.VISIBLE : View.GONE );
	}

	public void goToWorkoutsClicked( View v )
	{
		// With a client, this reopens the screen on that client's workouts; without one, it goes
		// to ShowWorkouts, and either way this screen finishes.
		if ( mClientId > 0 )
		{

			Intent i = new Intent( getApplicationContext(), WorkoutList.class );
			i.setData( DataModel.My_Workouts.CONTENT_URI );
			i.putExtra( "extraClientId", mClientId );
			startActivity( i );
		}
		else
		{
			startActivity( new Intent( this, ShowWorkouts.class ) );
		}
		finish();
	}

	@Override
	protected Dialog onCreateDialog( int id )
	{
		Dialog result;
		if ( id == DIALOG_CREATE_WORKOUT )
		{
			int accessLevel = mSettingsHelper.getAccessLevel();
			boolean isPatient = false;
			// isPatient stays false when the profile has no such flag.
			if ( mSettingsHelper.getUser().getProfile().hasIsPTUsingPatients() )
				isPatient = mSettingsHelper.getUser().getProfile().getIsPTUsingPatients();

			// onClick switches on the item's position, so any reorder here must be mirrored in the
			// switch. The fourth label reads "Patient Workout" only for access level 5 with the
			// patient flag set.
			CharSequence[] workoutTypes = new CharSequence[] { "MiroTec Workout", "My Workout", "Shared Workout",
					accessLevel == 5 && isPatient ? "Patient Workout" : "Client Workout",
					"New Workout", };

			AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setTitle( "Workout Type" );
			builder.setItems( workoutTypes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int item )
				{
					Intent i;
					switch ( item )
					{
						case 0:
							i = new Intent( getApplicationContext(), PickPumpWorkout.class );
							i.setData( DataModel.Product.CONTENT_URI );
							i.putExtra( "extraClientId", mClientId );
							// Items 0 to 3 come back through onActivityResult; only item 4 opens
							// Name at once.
							startActivityForResult( i, PICK_PUMP_WORKOUT );
							break;
						case 1:
							i = new Intent( getApplicationContext(), MyExerciseLibrary.class );
							i.setData( DataModel.My_Workouts.CONTENT_URI );
							i.setAction( Intent.ACTION_PICK );
							startActivityForResult( i, PICK_MY_WORKOUT );
							break;
						case 2:
							i = new Intent( getApplicationContext(), MyExerciseLibrary.class );
							i.setData( DataModel.My_Workouts.CONTENT_URI );
							// The same URI as "My Workout" is used, and this extra alone marks the
							// pick as shared.
							i.putExtra( EXTRA_IS_SHARED, 1 );
							i.setAction( Intent.ACTION_PICK );
							startActivityForResult( i, PICK_SHARED_WORKOUT );
							break;
						case 3:
							i = new Intent( getApplicationContext(), ClientList.class );
							i.setAction( Intent.ACTION_PICK );
							startActivityForResult( i, PICK_CLIENT_WORKOUT );
							break;
						case 4:
							i = new Intent( getApplicationContext(), Name.class );
							i.setAction( Intent.ACTION_INSERT );
							i.putExtra( "extraClientId", mClientId );
							startActivity( i );
							break;
					}
				}
			} );
			result = builder.create();
		}
		else
		{
			result = super.onCreateDialog( id );
		}
		return result;
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Results other than RESULT_OK skip everything, including the super call.
		if ( resultCode == RESULT_OK )
		{
			switch ( requestCode )
			{
				case PICK_PUMP_WORKOUT:
				case PICK_MY_WORKOUT:
				case PICK_SHARED_WORKOUT:
				case PICK_CLIENT_WORKOUT:
					Intent i = new Intent( getApplicationContext(), Name.class );
					// The picked workout's URI becomes the data that the clone action copies.
					i.setData( data.getData() );
					if ( data.hasExtra( "name" ) )
					{
						mirotecName = data.getStringExtra( "name" );
					}
					// For a client the picked name passes unchanged; without one, " Copy" is
					// appended, so "Core Blast" becomes "Core Blast Copy".
					if ( mClientId > 0 )
					{
						i.putExtra( "extraClientId", mClientId );
						if ( !TextUtils.isEmpty( mirotecName ) ) i.putExtra( "name", mirotecName );
					}
					else if ( !TextUtils.isEmpty( mirotecName ) )
					{
						i.putExtra( "name", String.format( "%s Copy", mirotecName ) );
					}
					i.setAction( "com.mirotec.fitnessbuilder.action.CLONE" );
					startActivity( i );
					break;
			}
			// super runs only for RESULT_OK results.
			super.onActivityResult( requestCode, resultCode, data );
		}
	}
}
