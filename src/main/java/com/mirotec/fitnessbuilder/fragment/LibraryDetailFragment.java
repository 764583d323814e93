/*
 * Displays exercise screens in a horizontal gallery in one of three modes, chosen by the factory
 * arguments: target, picker or plain detail. In target mode the items are SelectedImage objects
 * from the WorkoutBuilderData fragment; in the other modes they are cursor rows. onAttach gets the
 * favorite helper and the builder data, and onCreateView reads the arguments and shows the mode's
 * extra widgets. onActivityCreated then builds the adapter and posts the initial selection. Each
 * selection change refreshes the video, favorite and action widgets, and each click acts on
 * whichever item is selected at that moment.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.LibraryDetailAdapter;
import com.mirotec.fitnessbuilder.adapter.TargetAdapter;
import com.mirotec.fitnessbuilder.interfaces.IFavoriteHelper;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;
import com.mirotec.platform.PlayVideo;
import com.mirotec.platform.widget.HorizontalListView;

/**
 * Shows the following images with triggers:
 * 	Target = Creates and supplies selected images to target adapter, as well as wires
 * 			 the launch to tip (full screen mode).
 * 	Picker = Creates and supplies cursor to library detail adapter, as well
 * 			 as wires the add button to add to workout functionality
 * 	Detail = Creates and supplies cursor to library detail adapter.  No
 * 			 specific dependencies or action triggers.
 *
 */
public class LibraryDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Only assigned in picker mode, so a non-null value means the "n of m" counter is on screen.
	 */
	private TextView tvScreenIndex = null;
	/**
	 * Looked up by tag in onAttach and null when no such fragment exists. When present, it
	 * supplies the selected images in target mode and the cursor in the other modes.
	 */
	private WorkoutBuilderData mWorkoutBuilderData = null;
	private IFavoriteHelper mFavoriteHelper;
	/**
	 * Decides whether adapter items are cast to SelectedImage or to Cursor throughout the click
	 * and selection handlers.
	 */
	private boolean isTarget = false;
	/**
	 * Static, so the cursor given to the three-argument factory is still reachable in
	 * onActivityCreated. It is read only when no WorkoutBuilderData fragment is found.
	 */
	private static Cursor mCursor;
	
	private boolean isPicker;
	private boolean mIsMale = true;
	private long mClientId;
	/**
	 * Compared against 3 in onItemSelected to decide whether videos of invalid items may be shown.
	 */
	private int mAccessLevel;
	/* Widget instances */
	HorizontalListView mScroller;
	BaseAdapter mAdapter;
	private CheckBox cbFavorite;
	private ImageButton ibAction;
	private ImageButton ibTarget;
	private ImageView ivVideo;
	private ViewSwitcher vsSwitcher;
	
	private final int passedPosition = -1;

	/**
	 * Target-mode factory. "isMale" and "isPicker" are not stored, so onCreateView reads both back
	 * as false.
	 */
	public static LibraryDetailFragment newSelectedImagesInstance(int position, long clientId, boolean isTarget) {
		LibraryDetailFragment f = new LibraryDetailFragment();
		Bundle args = new Bundle();
		args.putInt("index", position);
		args.putBoolean("isTarget", isTarget);
		args.putLong("clientId", clientId);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * Cursor-mode factory. "isTarget" is not stored and reads back as false, so isPicker alone
	 * picks picker or detail mode.
	 */
	public static LibraryDetailFragment newCursorInstance(int position, long clientId, boolean isMale, boolean isPicker) {
		LibraryDetailFragment f = new LibraryDetailFragment();
		Bundle args = new Bundle();
		args.putInt("index", position);
		args.putBoolean("isMale", isMale);
		args.putBoolean("isPicker", isPicker);
		args.putLong("clientId", clientId);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * Stores the cursor statically, then delegates with isPicker false, which gives detail mode.
	 */
	public static LibraryDetailFragment newCursorInstance(Cursor c, int position, long clientId, boolean isMale) {
		mCursor = c;
		return newCursorInstance(position, clientId, isMale, false);
	}
	
	/**
	 * Valid only after onCreateView has assigned mScroller.
	 */
	public int getSelectedPosition() {
		return mScroller.getSelectedPosition();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before the posted runnable below runs, so the first onItemSelected call already
		// sees the access level.
		mAccessLevel = SettingsHelper.getInstance(getActivity()).getAccessLevel();
		/* Set appropriate adapter for gallery */
		if (isTarget) {
			mAdapter = new TargetAdapter(getActivity().getApplicationContext(), mWorkoutBuilderData.getSelectedImages());
			if (mWorkoutBuilderData != null)
				mWorkoutBuilderData.stopDownloading();
		}
		else
		{
			// With builder data, its cursor is used and large-image downloading is switched on;
			// otherwise the statically held cursor is used.
			if (mWorkoutBuilderData != null) {
				mAdapter = new LibraryDetailAdapter(getActivity(), mWorkoutBuilderData.getCursor(), mIsMale);
				mWorkoutBuilderData.setDownloadLargeImages(true);
			}
			else mAdapter = new LibraryDetailAdapter(getActivity(), mCursor, mIsMale);
		}
		
        mScroller.setOnItemSelectedListener(this);
         
        // Posting defers setting the adapter and selection until the UI message loop runs it.
        // onItemSelected is then called directly, so the video, favorite and action widgets match
        // the starting item, e.g. argument index 3 selects and refreshes the fourth item.
        mScroller.post(new Runnable() {

			@Override
			public void run() {
				mScroller.setAdapter(mAdapter);
		        int index = getArguments().getInt("index");
				mScroller.setSelection(index);
				onItemSelected(mScroller, null, index, mAdapter.getItemId(index));
			}
        	
        });
        vsSwitcher.setDisplayedChild(1);
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Make sure that container activity implement the callback interface
	    try {
	        // Rethrows with the activity's name so a host missing IFavoriteHelper fails at attach
	        // time rather than on the first favorite click.
	        mFavoriteHelper = (IFavoriteHelper)activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement IFavoriteHelper");
	    }
	    
	    // A null result here sends onActivityCreated to the static cursor and makes the add button
	    // do nothing.
	    mWorkoutBuilderData = (WorkoutBuilderData) getFragmentManager().findFragmentByTag("com.mirotec.fitnessbuilder.WorkoutBuilderData");
}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Missing keys read as false or 0, which is how each factory leaves the other mode's flags
		// off.
		mIsMale = getArguments().getBoolean("isMale");
		isPicker = getArguments().getBoolean("isPicker");
		mClientId = getArguments().getLong("clientId");
		isTarget = getArguments().getBoolean("isTarget");
		View v = inflater.inflate(R.layout.library_detail, container, false);
		mScroller = (HorizontalListView) v.findViewById(R.id.customScroller);
		cbFavorite = (CheckBox) v.findViewById(R.id.cbFavorite);
		cbFavorite.setOnClickListener(this);
		// Get reference of widgets from XML layout
		ivVideo = (ImageView) v.findViewById(R.id.ivVideo);
		ivVideo.setOnClickListener(this);
		vsSwitcher = (ViewSwitcher) v.findViewById(R.id.vsSwitcher);
		// Detail mode takes neither branch, so ibAction, ibTarget and tvScreenIndex stay null
		// there.
		if (isPicker) {
			v.findViewById(R.id.llScreenIndex).setVisibility(View.VISIBLE);
			ibAction = (ImageButton) v.findViewById(R.id.ibAction);
			tvScreenIndex  = (TextView) v.findViewById(R.id.tvScreenIndex);
			ibAction.setOnClickListener(this);
			ibAction.setImageResource(R.drawable.selector_library_add);
		}
		else if (isTarget) {
			v.findViewById(R.id.llTarget).setVisibility(View.VISIBLE);
			ibTarget = (ImageButton) v.findViewById(R.id.ibTarget);
			ibTarget.setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
	    // The tag is the id of the last selected valid item, written by onItemSelected. Invalid
	    // selections leave the previous id in place.
	    Long screenId = (Long) cbFavorite.getTag();
		switch (v.getId()) {
		case R.id.cbFavorite: {
	        /* Check to see if this image is a favorite */
			int type;
			screenId = (Long) cbFavorite.getTag();
			
			if (isTarget) {
				SelectedImage si = (SelectedImage) mAdapter.getItem(mScroller.getSelectedPosition());
				type = si.type;
			}
			else
			{
				Cursor c = (Cursor) mAdapter.getItem(mScroller.getSelectedPosition());
				type = c.getInt(c.getColumnIndex("screen_type"));
			}
			
			// The checkbox has already toggled when the click arrives, so "checked" means the item
			// just became a favorite.
			if (!cbFavorite.isChecked())
				mFavoriteHelper.deleteFavorite(type, screenId);
			else 
				mFavoriteHelper.addFavorite(type, screenId);
			break;
		}
		case R.id.ivVideo: {
			String videoUrl, title, logo, part, color;
			
			if (isTarget) {
				SelectedImage si = (SelectedImage) mAdapter.getItem(mScroller.getSelectedPosition());
				videoUrl = si.video;
				title = si.title;
				logo = si.bodyLogo;
				part = si.bodyPart;
				color = si.bodyColor;
			}
			else
			{
				Cursor c = (Cursor) mAdapter.getItem(mScroller.getSelectedPosition());
				title = c.getString(c.getColumnIndex("title"));
				// The gender-matching video column is preferred, with the other as fallback, e.g.
				// mIsMale true and an empty male_video uses female_video.
				videoUrl = c.getString(c.getColumnIndex(mIsMale ? "male_video" : "female_video"));
				if (TextUtils.isEmpty(videoUrl))
					videoUrl = c.getString(c.getColumnIndex(mIsMale ? "female_video" : "male_video"));
				logo = c.getString(c.getColumnIndex("body_part_logo"));
				part = c.getString(c.getColumnIndex("body_part_name"));
				color = c.getString(c.getColumnIndex("body_part_color"));
			}
			
			// With no video in either source, a toast is shown and no player is started.
			if (TextUtils.isEmpty(videoUrl)) {
				Toast.makeText(getActivity(), "No Video Available", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(getActivity(), PlayVideo.class);
			// The URI is the fixed base path, a slash, then the stored video name.
			intent.setData(Uri.parse(String.format("%s/%s", "http://video.workouts.example/videos", videoUrl)));
			intent.putExtra("title", title);
			// Optional extras are added only when non-empty, so the player sees absent keys rather
			// than empty strings.
			if (!TextUtils.isEmpty(logo))
				intent.putExtra("logo", logo);
			if (!TextUtils.isEmpty(part))
				intent.putExtra("body_part", part);
			if (!TextUtils.isEmpty(color))
				intent.putExtra("body_color", color);
			startActivity(intent);
			
			break;
		}
		case R.id.ibTarget: {
			/* Need to discover target's selected index */
			SelectedImage si = (SelectedImage) mAdapter.getItem(mScroller.getSelectedPosition());
			int index = 0;
			for (SelectedImage trackable : mWorkoutBuilderData.getTrackableItems()) {
				if (si == trackable)
					break;
				index++;
			}
			
			WorkoutTip tipFragment = WorkoutTip.getInstance(true, index);
			// Added to the back stack so that Back returns to this gallery.
			getFragmentManager().beginTransaction().replace(R.id.fragContainer, tipFragment).addToBackStack(null).commit();
			break;
		}
		case R.id.ibAction:
			if (isPicker) {
				String imageName;
				// The image name uses the same gender-first fallback as the video, e.g. an empty
				// female_image with mIsMale false falls back to male_image.
				Cursor c = (Cursor) mAdapter.getItem(mScroller.getSelectedPosition());
				String title = c.getString(c.getColumnIndex("title"));
				String tip = c.getString(c.getColumnIndex("tip"));
				String video = c.getString(c.getColumnIndex(mIsMale ? "male_video" : "female_video"));
				if (TextUtils.isEmpty(video))
					video = c.getString(c.getColumnIndex(mIsMale ? "female_video" : "male_video"));
				imageName = c.getString(c.getColumnIndex(mIsMale ? "male_image" : "female_image"));
				if (TextUtils.isEmpty(imageName))
					imageName = c.getString(c.getColumnIndex(mIsMale ? "female_image" : "male_image"));
				
				int type = c.getInt(c.getColumnIndex("screen_type"));
				
				// screenId comes from the favorite checkbox tag, i.e. the id passed to the last
				// onItemSelected with a valid item.
				SelectedImage si = new SelectedImage(screenId, imageName, type, 
	        			title, tip, video, 
	        			c.getString(c.getColumnIndex("body_part_name")), 
	        			c.getString(c.getColumnIndex("body_part_color")), 
	        			c.getString(c.getColumnIndex("body_part_logo")));
				// Only a stored value of 1 marks the item valid.
				si.isValid = c.getInt(c.getColumnIndex("isValid")) == 1;
				int isSharedPosition = c.getColumnIndex("isShared");
				/* Only custom screens can be shared */
				if ((type == 1) && (isSharedPosition > -1)) {
					if (c.getInt(isSharedPosition) == 1)
						si.isShared = true;
				}
				// Without builder data, nothing is added and no toast is shown.
				if (mWorkoutBuilderData != null) {
					mWorkoutBuilderData.getSelectedImages().add(si);
					Toast.makeText(getActivity(), "Exercise Added", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String videoUrl;
		int type;
		boolean isValid;
		boolean isTrackable = true;
		if (isTarget) {
			SelectedImage si = (SelectedImage) mAdapter.getItem(position);
			videoUrl = si.video;
			type = si.type;
			isValid = si.isValid;
			isTrackable = si.isTrackable;
			// Non-trackable selected images hide both the favorite box and the target button.
			int visibility = (si.isTrackable) ? View.VISIBLE : View.INVISIBLE;
			cbFavorite.setVisibility(visibility);
			ibTarget.setVisibility(visibility);
		}
		else
		{
			Cursor c = (Cursor) mAdapter.getItem(position);
			type = c.getInt(c.getColumnIndex("screen_type"));
			videoUrl = c.getString(c.getColumnIndex(mIsMale ? "male_video" : "female_video"));
			if (TextUtils.isEmpty(videoUrl))
				videoUrl = c.getString(c.getColumnIndex(mIsMale ? "female_video" : "male_video"));
			// A cursor without an isValid column treats every row as valid.
			int isValidPosition = c.getColumnIndex("isValid");
			if (isValidPosition == -1)
				isValid = true;
			else
			{
				if (c.getInt(isValidPosition) == 1)
					isValid = true;
				else
					isValid = false;
			}
		};
		
		if (tvScreenIndex != null)
			/* If a screen index is present we are counting search results */
			tvScreenIndex.setText(getString(R.string.screen_index_search_results, position + 1, mAdapter.getCount()));
		/* Check to see if we have a video to show */
		boolean hasVideoUrl = true;
		boolean showVideoUrl = true;
		if (TextUtils.isEmpty(videoUrl))
			hasVideoUrl = false;
		/* Check to see if we have a valid account to show videos */
		if ((mAccessLevel < 3) && (isValid == false))
			showVideoUrl = false;
		
		ivVideo.setVisibility(((showVideoUrl) && (hasVideoUrl)) ? View.VISIBLE : View.INVISIBLE);
		
	    // Invalid items hide the favorite, target and action buttons. The valid branch re-shows
	    // only the favorite, and only for trackable items.
	    if (isValid == false) {
	    	if (cbFavorite != null)
	    		cbFavorite.setVisibility(View.INVISIBLE);
	    	if (ibTarget != null)
	    		ibTarget.setVisibility(View.INVISIBLE);
	    	if (ibAction != null)
	    		ibAction.setVisibility(View.INVISIBLE);
	    } else {
	    	if (cbFavorite != null && isTrackable) 
	    		cbFavorite.setVisibility(View.VISIBLE);
	    	/* Check for currently selected exercise favorite and set appropriately */
	        cbFavorite.setChecked(mFavoriteHelper.isFavorite(type, id));
	        // The id stored here is what onClick later passes to the favorite helper and to new
	        // SelectedImage objects.
	        cbFavorite.setTag(id);
	    }
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
