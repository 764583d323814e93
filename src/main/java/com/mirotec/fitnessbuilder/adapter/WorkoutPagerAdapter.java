/*
 * Builds the pages of a workout ViewPager from a cursor of screens: each row's screenType and
 * title pick an image, exercise, completion or instructions page. Exercise pages vary with mType:
 * 0 shows the image with its tip, 1 adds history and suggested reps, and 2 builds editable
 * tracking rows. The tracking rows write typed values straight into the shared mCurrentReps map.
 * Row clicks, the set-type radio group and clear-all taps are passed on to the two listener
 * interfaces. Each setter that replaces data calls notifyDataSetChanged, and getItemPosition
 * returns POSITION_NONE, so every visible page is rebuilt from the current maps.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo.ImageType;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.widget.BrandOverlay;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WorkoutPagerAdapter extends PagerAdapter implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private ViewPager mPager;
	/**
	 * Shared cursor whose row position is moved by instantiateItem and getCursorAtPosition, so a
	 * cursor handed out by getCursorAtPosition may be moved by a later page build.
	 */
	Cursor mCursor;
	/**
	 * Display mode for exercise screens: 0 for image and tip, 1 for image with history and
	 * suggested reps, 2 for editable tracking rows.
	 */
	protected int mType;

	protected LayoutInflater mLayoutInflater;
	private final FBImageDownloadQueue mImageDownloader;

	private final int mAccessLevel;

	private final Resources mResources;
	private final SimpleDateFormat elapsedFormatter;

	/**
	 * Page kinds chosen in instantiateItem; an unmatched screenType stays -1, no case runs and no
	 * page is added.
	 */
	public static final int IMAGE = 0;
	public static final int EXERCISE = 1;
	public static final int COMPLETE = 2;
	public static final int INSTRUCTIONS = 3;


	private boolean mIsSystemWorkout = false;



	private final Context mContext;

	/**
	 * History text keyed by "screenId:flag", where the flag is 0 for system screens and 1
	 * otherwise.
	 */
	private HashMap<String, String> mHistoryReps = new HashMap<String, String>();
	/**
	 * Suggested and current rep lists keyed by the 1-based page position (pager position + 1).
	 */
	private HashMap<Integer, ArrayList<SuggestedReps>> mSuggestedReps = new HashMap<Integer, ArrayList<SuggestedReps>>();
	/**
	 * Mutated in place: instantiateItem adds missing entries and MyTextWatcher writes parsed field
	 * values into the lists.
	 */
	private HashMap<Integer, ArrayList<SuggestedReps>> mCurrentReps = new HashMap<Integer, ArrayList<SuggestedReps>>();

	private boolean mHasCompanyLogo = false;

	private final OnClearAllClickListener mOnClearAllClickListener;
	private final OnRowItemChangedListener mOnRowItemChangedListener;
	/**
	 * US symbols, no grouping and at most two fraction digits, so 1234.567 shows as "1234.57" and
	 * 10.0 as "10" with any device locale.
	 */
	private final DecimalFormat nf;
	private String instructionReplacement;
	InputMethodManager inputManager;
	private final Animation mZoomIn;

	/**
	 * Reads the access level and company-logo flag once, so later settings changes are not seen by
	 * this adapter. It also queues the logo image for download at construction.
	 */
	public WorkoutPagerAdapter(Context context, Cursor c, int type, HashMap<String, String> historyReps,
			OnClearAllClickListener clearListener, OnRowItemChangedListener checkChangeListener) {
		this.mCursor = c;
		this.mType = type;
		this.mAccessLevel = SettingsHelper.getInstance(context).getAccessLevel();
		this.elapsedFormatter = new SimpleDateFormat("HH:mm:ss");
		this.mLayoutInflater = LayoutInflater.from(context);

		this.mImageDownloader = FBImageDownloadQueue.getInstance(context);
		this.mHasCompanyLogo = SettingsHelper.getInstance(context).getUser().getProfile().getHasCompanyLogo();

		this.mResources = context.getResources();
		FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(ImageType.LOGO, "logo.png");
		mImageDownloader.setImageToDownload(imageInfo);
		
		inputManager = (InputMethodManager)context.getSystemService(
			Context.INPUT_METHOD_SERVICE);
		
		mZoomIn = AnimationUtils.loadAnimation(context, R.anim.zoomin);

		mContext = context;

		mHistoryReps = historyReps;
		mOnClearAllClickListener = clearListener;
		mOnRowItemChangedListener = checkChangeListener;
		instructionReplacement = context.getString(R.string.instruction_replacement);

		nf = new DecimalFormat();
		nf.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		nf.setGroupingUsed(false);
		nf.setDecimalSeparatorAlwaysShown(false);
		nf.setMaximumFractionDigits(2);
	}

	/**
	 * Clears the old pager's children before the refresh so no stale page views remain attached.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		clearAll();
		notifyDataSetChanged();
	}

	/**
	 * Removes every child view from the pager; the following notifyDataSetChanged lets the pager
	 * instantiate fresh pages.
	 */
	public void clearAll() {
		if (mPager != null) {
			mPager.removeAllViews();
		}
	}

	/**
	 * Mode 0 shows no history, so a refresh is only needed in the other modes.
	 */
	public void updateHistory(HashMap<String, String> history) {
		mHistoryReps = history;
		if (mType != 0) notifyDataSetChanged();
	}

	/**
	 * Only the tracking mode (2) is refreshed here; mode 1 picks up the new map the next time its
	 * pages are rebuilt.
	 */
	public void updateSuggestedReps(HashMap<Integer, ArrayList<SuggestedReps>> suggestedReps) {
		mSuggestedReps = suggestedReps;
		if (mType == 2) notifyDataSetChanged();
	}

	public void updateCurrentReps(HashMap<Integer, ArrayList<SuggestedReps>> currentReps) {
		mCurrentReps = currentReps;
		if (mType == 2) notifyDataSetChanged();
	}

	/**
	 * A null cursor counts as an empty pager.
	 */
	public int getCount() {
		return mCursor == null ? 0 : mCursor.getCount();
	}

	/**
	 * Chooses the page kind from the row's screenType. Exercise screens that are not trackable, or
	 * are invalid for the user, fall back to a plain image page. A row that cannot be reached, or
	 * has an unknown type, yields null and adds nothing.
	 */
	public Object instantiateItem(View container, int position) {
		View v = null;
		if (!mCursor.moveToPosition(position)) return v;
		
		String type = mCursor.getString(mCursor.getColumnIndexOrThrow("screenType"));
		
		int screenType = -1;
		
		if ("exercise".equals(type)) {
			screenType = EXERCISE; // Exercise screen
			// Add logic for being able to view this screen verses purchasing it
			boolean isTrackable = mCursor.getInt(mCursor.getColumnIndex("isTrackable")) == 1 ? true : false;
			boolean isValid = mCursor.getInt(mCursor.getColumnIndex("isValid")) == 1 ? true : false;
			// System workouts and access level 3 or above both override the row's isValid flag.
			isValid = mIsSystemWorkout ? true : isValid; // So if we're viewing a system workout, we can ignore screens that we don't have access to.
			isValid = mAccessLevel >= 3 ? true : isValid; // Unless we have enough access level, then we're golden.
			if (!isValid || !isTrackable) {
				screenType = IMAGE; // IMAGE;
			}
		} else if ("image".equals(type)) {
			String title = mCursor.getString(mCursor.getColumnIndex("title"));
			if ("Good Job".equals(title)) {
				screenType = COMPLETE;
			} else if ("Instructions".equals(title)) {
				screenType = INSTRUCTIONS;
			} else {
				screenType = IMAGE; 
			}
		}
		
		switch (screenType) {

		case IMAGE:
			v = makeImageView(mCursor, false, true, false, null, null);
			break;
		case EXERCISE: // Exercise

			long screenId = mCursor.getLong(mCursor.getColumnIndex("screenId"));
			boolean isSystem = mCursor.getInt(mCursor.getColumnIndex("isSystemScreen")) == 1 ? true : false;

			// A false isPortrait resource shows only the image and brand overlay, whatever mType
			// is.
			if (!mResources.getBoolean(R.bool.isPortrait)) {
				v = makeImageView(mCursor, true, false, false, null, null);
			} else if (mType == 0) {
				v = makeImageView(mCursor, true, true, false, null, null);
			} else {
				ArrayList<SuggestedReps> suggestedReps = null;
				if (mSuggestedReps != null && mSuggestedReps.containsKey(position + 1)) {
					suggestedReps = mSuggestedReps.get(position + 1);
				}

				String history = null;
				// For example screenId 42 on a system screen gives the key "42:0", and on a user
				// screen "42:1".
				String historyKey = String.format("%s:%s", screenId, isSystem ? 0 : 1);
				if (mHistoryReps != null && mHistoryReps.containsKey(historyKey)) {
					history = mHistoryReps.get(historyKey);
				}

				if (mType == 1) {
					v = makeImageView(mCursor, true, mType == 0, mType == 1, history, suggestedReps);
				} else if (mType == 2) {
					// Makes sure the page has at least one row to bind. A new empty list gets one
					// SuggestedReps(0), which is type 0, the strength layout.
					ArrayList<SuggestedReps> currentReps = null;
					if (!mCurrentReps.containsKey(position + 1)) {
						currentReps = new ArrayList<SuggestedReps>();
						mCurrentReps.put(position + 1, currentReps); // Assume
																		// strength
																		// sets
					} else {
						currentReps = mCurrentReps.get(position + 1);
					}

					if (currentReps.size() < 1) {
						currentReps.add(new SuggestedReps(0));
					}

					v = makeTrackingView(mCursor, position, history, currentReps, suggestedReps);
				}
			}
			break;
		case COMPLETE:
			v = makeCompleteView(mCursor);
			Button ibComplete = (Button)v.findViewById(R.id.ibComplete);
			ibComplete.setAnimation(mZoomIn);
			// Hides the soft keyboard when the completion page is built, so it does not cover that
			// page after tracking input.
			inputManager.hideSoftInputFromWindow(container.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case INSTRUCTIONS:
			v = makeInstructionsView(mCursor);
			break;
		}

		if (v != null) {
			((ViewPager) container).addView(v);
		}
		return v;
	}
	

	/**
	 * Pages are the views themselves, so removing the object removes the page.
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
    public void setType(int type) {
        mType = type;
        clearAll();
        notifyDataSetChanged();
    }
    
    /**
     * Returns the shared cursor moved to the given row, or null if there is no cursor or the move
     * fails.
     */
    public Cursor getCursorAtPosition(int currentItem) {
    	return mCursor != null && mCursor.moveToPosition(currentItem) ? mCursor : null; 
    }
    
    /**
     * Replaces the cursor without closing the old one; clearing the pager makes every page rebind
     * to the new rows.
     */
    public void swapCursor(Cursor c) {
    	mCursor = c;
    	clearAll();
        notifyDataSetChanged();
    }
    
	/**
	 * -2 is PagerAdapter.POSITION_NONE, which tells the pager to destroy and re-instantiate each
	 * page on every notifyDataSetChanged.
	 */
	public int getItemPosition(Object object) {
		return -2;
	}
    /**
     * No page state is saved, so pages are always rebuilt from the cursor and maps.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void startUpdate(View container) {
    }

    public void finishUpdate(View container) {
    }
	
	/**
	 * Completion page: a static image named by the row, with the button that instantiateItem
	 * animates.
	 */
	private View makeCompleteView(Cursor c) {
		View v = mLayoutInflater.inflate(R.layout.workout_item_complete, null);
		ImageView mainImage = (ImageView) v.findViewById(R.id.mainImage);

		String imageName = c.getString(c.getColumnIndex("imageName"));
		mImageDownloader.setImageView(mainImage, FBImageDownloadQueue.makeImageInfo(ImageType.STATIC, imageName));

		return v;
	}

	/**
	 * Reuses the image layout but replaces the text with the fixed instruction_replacement string,
	 * not the row's tip.
	 */
	private View makeInstructionsView(Cursor c) {
		View v = mLayoutInflater.inflate(R.layout.workout_image, null);

		ImageView mainImage = (ImageView) v.findViewById(R.id.mainImage);

		String imageName = c.getString(c.getColumnIndex("imageName"));
		mImageDownloader.setImageView(mainImage, FBImageDownloadQueue.makeImageInfo(ImageType.STATIC, imageName));

		TextView tv = ((TextView) v.findViewById(android.R.id.text1));
		
		if (tv != null) {
			tv.setText(instructionReplacement);
		}

		return v;
	}

	/**
	 * Builds the image layout, with an optional brand overlay, tip text or history text. System
	 * screens use static images and user screens custom or shared ones. A system screen that is
	 * not valid for the user gets the placeholder image and upgrade tip, and all three options are
	 * skipped for it.
	 */
	private View makeImageView(Cursor c, boolean showOverlay, boolean showTip, boolean showHistory, String history,
			ArrayList<SuggestedReps> suggestedReps) {
		View v = mLayoutInflater.inflate(R.layout.workout_image, null);

		ImageView mainImage = (ImageView) v.findViewById(R.id.mainImage);

		boolean isSystem = c.getInt(c.getColumnIndex("isSystemScreen")) == 1 ? true : false;
		String imageName = c.getString(c.getColumnIndex("imageName"));
		ImageType imageType = isSystem ? ImageType.STATIC : ImageType.CUSTOM;
		boolean isValidScreen = true;

		if (!isSystem) {
			boolean isShared = c.getInt(c.getColumnIndex("isShared")) == 1 ? true : false;
			// shared image overrides all others
			imageType = isShared ? ImageType.SHARED : ImageType.CUSTOM;
		} else {
			boolean isValid = c.getInt(c.getColumnIndex("isValid")) == 1 ? true : false;
			isValid = mAccessLevel >= 3 ? true : isValid;
			isValid = mIsSystemWorkout ? true : isValid;
			isValidScreen = isValid || mAccessLevel >= 3;
		}

		TextView tv = ((TextView) v.findViewById(android.R.id.text1));
		if (isValidScreen) {
			mImageDownloader.setImageView(mainImage, FBImageDownloadQueue.makeImageInfo(imageType, imageName));
		} else {
			mainImage.setImageResource(R.drawable.plus_content);
			tv.setText(mContext.getString(R.string.upgrade_tip));
		}

		if (showOverlay && isValidScreen) {
			BrandOverlay bo = (BrandOverlay) v.findViewById(R.id.brandOverlay);
			if (bo != null) populateBrandOverlay(bo, c);
		}

		if (showTip && isValidScreen) {
			loadText(tv, c);
		}
		
		// History mode puts formatted suggested reps first, then a "History" block, as HTML. "No
		// history available" appears only when both are missing.
		if (showHistory && isValidScreen) {

			tv.setTextAppearance(mContext, R.style.MiroTec_Track_History);
			StringBuilder sb = new StringBuilder();
			
			if (suggestedReps != null && suggestedReps.size() > 0) {
				sb.append(Utils.formatSuggestedReps(suggestedReps));
				sb.append("<br>");
			}
			
			if (!TextUtils.isEmpty(history)) {
				sb.append(String.format("<br>History<br>%s", history));
			}

			if (sb.length() > 0) {
				tv.setText(Html.fromHtml(sb.toString()));
			} else {
				tv.setText("No history available");
			}

			// A scrolling movement method lets long text scroll inside the fixed TextView;
			// scrollTo(0, 0) starts it at the top.
			tv.setMovementMethod(new ScrollingMovementMethod());
			tv.scrollTo(0, 0);
		}

		return v;
	}

	/**
	 * Tracking page: the "t_" image variant and title, then a list with the history footer
	 * appended first, an optional type header at index 0 and set rows between them.
	 */
	private View makeTrackingView(Cursor c, int position, String history, ArrayList<SuggestedReps> currentReps,
			ArrayList<SuggestedReps> suggestedReps) {
		View v = mLayoutInflater.inflate(R.layout.workout_track, null);

		ImageView mainImage = (ImageView) v.findViewById(R.id.mainImage);

		boolean isSystem = c.getInt(c.getColumnIndex("isSystemScreen")) == 1 ? true : false;
		String imageName = c.getString(c.getColumnIndex("imageName"));

		// The tracking view loads the "t_" variant of the image
		ImageType imageType = isSystem ? ImageType.STATIC : ImageType.CUSTOM;
		if (!isSystem) {
			boolean isShared = c.getInt(c.getColumnIndex("isShared")) == 1 ? true : false;
			// shared image "overrides" all others
			imageType = isShared ? ImageType.SHARED : ImageType.CUSTOM;
		}
		mImageDownloader.setImageView(mainImage, FBImageDownloadQueue.makeImageInfo(imageType, "t_" + imageName));

		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		if (tvTitle != null) {
			String title = c.getString(c.getColumnIndex("title"));
			tvTitle.setText(title);
		}

		View historyView = mLayoutInflater.inflate(R.layout.history_footer, null);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		historyView.setLayoutParams(lp);

		ImageButton ibClearAll = (ImageButton) historyView.findViewById(R.id.ibClearAll);
		TextView tv = (TextView) historyView.findViewById(android.R.id.text1);
		tv.setTextAppearance(mContext, R.style.MiroTec_Track_History);

		// The clear-all button appears only when there is history, and it reports the screen id
		// and system flag, not the page position.
		if (!TextUtils.isEmpty(history)) {
			final long screenId = c.getLong(c.getColumnIndex("screenId"));
			tv.setText(Html.fromHtml(history));

			if (mOnClearAllClickListener != null) {
				final boolean isSystemScreen = isSystem;
				ibClearAll.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOnClearAllClickListener.clearAllClicked(screenId, isSystemScreen);
					}
				});
			}

		} else {
			ibClearAll.setVisibility(View.GONE);
			tv.setText("");
		}

		LinearLayout lv = (LinearLayout) v.findViewById(android.R.id.list);
		// The footer is appended before the header and rows are inserted at lower indexes, so it
		// always stays last.
		lv.addView(historyView, lv.getChildCount());

		SuggestedReps rep = currentReps.get(0);

		// The type header (strength or cardio) is shown only while the page holds a single row
		// that reports itself empty, so the type can still be chosen before data is entered.
		boolean hasHeader = lv.findViewById(R.id.rgType) != null;
		boolean shouldHaveHeader = currentReps.size() == 1 && rep.isEmpty();

		if (shouldHaveHeader && !hasHeader) {
			RadioGroup rep_type = ((RadioGroup) mLayoutInflater.inflate(R.layout.rep_type_header, null));
			// The tag holds the 1-based page position, the same key used in mCurrentReps.
			rep_type.setTag(position + 1);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			rep_type.setLayoutParams(params);
			lv.addView(rep_type, 0);
			rep_type.check(rep.type == 0 ? R.id.rbStrength : R.id.rbCardio);
			rep_type.setOnCheckedChangeListener(this);
			hasHeader = true;
		} else if (!shouldHaveHeader && hasHeader) {
			lv.removeViewAt(0);
			hasHeader = false;
		}

		// The first row's type decides the layout of every row on the page.
		addTrackingRows(lv, position, rep.type, hasHeader, currentReps, suggestedReps);

		return v;
	}

	/**
	 * Adds one row per current rep. Suggested reps only supply hints and comments for matching
	 * indexes, so extra suggestions beyond the current count are not shown. Each row's buttons
	 * carry the row index i as their tag for onClick.
	 */
	private void addTrackingRows(LinearLayout lv, int position, int type, boolean hasHeader,
			ArrayList<SuggestedReps> currentReps, ArrayList<SuggestedReps> suggestedReps) {

		int currentRepSize = currentReps == null ? 0 : currentReps.size();
		int suggestedRepsSize = suggestedReps == null ? 0 : suggestedReps.size();

		int maxSize = Math.max(currentRepSize, suggestedRepsSize);

		for (int i = 0; i < currentRepSize; ++i) {
			SuggestedReps currentRep = currentReps != null && currentRepSize - 1 >= i ? currentReps.get(i)
					: new SuggestedReps(type);
			SuggestedReps suggestedRep = suggestedReps != null && suggestedRepsSize - 1 >= i ? suggestedReps.get(i)
					: null;

			boolean isStrength = type == 0;

			View row = mLayoutInflater.inflate(
					isStrength ? R.layout.tracking_row_strength_item : R.layout.tracking_row_cardio_item, null);
			row.setTag(type);

			String comment = currentRep.comment;
			ImageButton ibComment = (ImageButton) row.findViewById(R.id.ibComment);
			ibComment.setImageResource(TextUtils.isEmpty(comment) ? R.drawable.selector_comment
					: R.drawable.selector_comment_on);
			ibComment.setTag(i);
			ibComment.setOnClickListener(this);

			TextView tvSet = (TextView) row.findViewById(R.id.tvSetNum);
			// Strength rows show just the number, for example "2", and cardio rows show "SET 2".
			tvSet.setText(String.format(isStrength ? "%s" : "SET %s", i + 1));

			View add = row.findViewById(R.id.ibAddRow);
			add.setOnClickListener(this);
			add.setTag(i);

			View delete = row.findViewById(R.id.ibDeleteRow);
			delete.setOnClickListener(this);
			delete.setTag(i);

			TextView tvComment = (TextView) row.findViewById(R.id.tvComment);
			if (suggestedRep != null && !TextUtils.isEmpty(suggestedRep.comment)) {
				tvComment.setVisibility(View.VISIBLE);
				tvComment.setText(suggestedRep.comment);
			} else {
				tvComment.setVisibility(View.GONE);
			}

			if (isStrength) {
				TableRow header = (TableRow) row.findViewById(R.id.header);
				// Only the first strength row shows the column header, so the header appears once
				// above all the rows.
				header.setVisibility(i == 0 ? View.VISIBLE : View.GONE);

				EditText etRep = (EditText) row.findViewById(R.id.etReps);
				etRep.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// Zero or negative reps show as empty text, so the suggested hint shows through.
				if (currentRep.rep > 0) {
					etRep.setText(String.valueOf(currentRep.rep));
				} else {
					etRep.setText("");
				}
				// The watcher writes edits back to mCurrentReps for this page and row.
				etRep.addTextChangedListener(new MyTextWatcher(R.id.etReps, position, i));
				etRep.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

				setFloat(row, R.id.etWeight, currentRep, suggestedRep, position, i);

				if (suggestedRep != null) {
					int sRep = suggestedRep.rep;
					if (sRep > 0) {
						etRep.setHint(String.valueOf(sRep));
					} else {
						etRep.setHint("");
					}
				}

			} else {
				setFloat(row, R.id.etLevel, currentRep, suggestedRep, position, i);
				setFloat(row, R.id.etIncline, currentRep, suggestedRep, position, i);
				setFloat(row, R.id.etSpeed, currentRep, suggestedRep, position, i);
				setFloat(row, R.id.etDistance, currentRep, suggestedRep, position, i);
				setFloat(row, R.id.etCalories, currentRep, suggestedRep, position, i);
				setFloat(row, R.id.etMinHR, currentRep, suggestedRep, position, i);
				setFloat(row, R.id.etMaxHR, currentRep, suggestedRep, position, i);

				Button bSetTime = (Button) row.findViewById(R.id.bSetTime);
				bSetTime.setOnClickListener(this);
				bSetTime.setTag(i);

				// Time is stored in seconds; multiplying by 1000 gives milliseconds for formatting
				// as HH:mm:ss, for example 90 seconds as 00:01:30.
				long seconds = currentRep.time;
				
				if (seconds > 0) {
					bSetTime.setText(elapsedFormatter.format(Utils.getDateFromMilliseconds(seconds * 1000)));
				} else {
					bSetTime.setText("SET TIME");
				}
				
				// If the time is not > 0, then check out suggested reps and see if we have a time there
				if (seconds < 1 && suggestedRep != null) {
					long suggestedSeconds = suggestedRep.time;
					if (suggestedSeconds > 0) {
						String formattedTime = elapsedFormatter.format(Utils.getDateFromMilliseconds(suggestedSeconds * 1000));
						formattedTime = String.format("<font color='#555555'>%s</font> ", formattedTime);
						
						bSetTime.setText(Html.fromHtml(formattedTime));
					} else {
						bSetTime.setText("SET TIME");
					}
				}
			}
			// Offset by one when the header occupies index 0.
			lv.addView(row, hasHeader ? i + 1 : i);
		}
	}

	/**
	 * Binds one numeric field: the current value as text and the suggested value as hint. Values
	 * of zero or less show as empty, and -1 stands for no suggestion. For example weight 12.5 with
	 * suggestion 10 shows "12.5" over the hint "10".
	 */
	private void setFloat(View parent, int id, SuggestedReps rep, SuggestedReps suggestedRep, int screenPosition,
			int position) {
		EditText et = ((EditText) parent.findViewById(id));
		float f = -1;
		float hint = -1;

		switch (id) {
		case R.id.etWeight:
			f = rep.weight;
			hint = suggestedRep == null ? -1 : suggestedRep.weight;
			break;
		case R.id.etLevel:
			f = rep.level;
			hint = suggestedRep == null ? -1 : suggestedRep.level;
			break;
		case R.id.etIncline:
			f = rep.incline;
			hint = suggestedRep == null ? -1 : suggestedRep.incline;
			break;
		case R.id.etSpeed:
			f = rep.speed;
			hint = suggestedRep == null ? -1 : suggestedRep.speed;
			break;
		case R.id.etDistance:
			f = rep.distance;
			hint = suggestedRep == null ? -1 : suggestedRep.distance;
			break;
		case R.id.etCalories:
			f = rep.calories;
			hint = suggestedRep == null ? -1 : suggestedRep.calories;
			break;
		case R.id.etMinHR:
			f = rep.minHr;
			hint = suggestedRep == null ? -1 : suggestedRep.minHr;
			break;
		case R.id.etMaxHR:
			f = rep.maxHr;
			hint = suggestedRep == null ? -1 : suggestedRep.maxHr;
			break;
		}

		et.setText(f > 0 ? nf.format(f) : "");
		et.setHint(hint > 0 ? nf.format(hint) : "");
		et.addTextChangedListener(new MyTextWatcher(id, screenPosition, position));
	}

	/**
	 * Fills the overlay from the row. The company logo, when the profile has one, replaces the
	 * body-part logo.
	 */
	public void populateBrandOverlay(BrandOverlay bo, Cursor cursor) {
		bo.setTitle(cursor.getString(cursor.getColumnIndex("title")));

		String bodyColor = cursor.getString(cursor.getColumnIndex("body_part_color"));
		String bodyLogo = cursor.getString(cursor.getColumnIndex("body_part_logo"));
		String bodyName = cursor.getString(cursor.getColumnIndex("body_part_name"));
		boolean isSystem = cursor.getInt(cursor.getColumnIndex("isSystemScreen")) == 1 ? true : false;

		if (!TextUtils.isEmpty(bodyColor)) {
			// The stored color has no leading "#", for example "FF0000" becomes "#FF0000";
			// Color.parseColor throws IllegalArgumentException on text it cannot parse.
			bo.setBodyPartColor(Color.parseColor("#" + bodyColor));
		}

		bo.setSystemScreen(isSystem);

		if (mHasCompanyLogo) {
			FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(ImageType.LOGO, "logo.png");
			mImageDownloader.setImageView(bo.getLogo(), imageInfo);
		} else if (!TextUtils.isEmpty(bodyLogo)) {
			bo.setLogo(bodyLogo);
		}

		if (!TextUtils.isEmpty(bodyName)) {
			bo.setBodyPart(bodyName);
		}
	}

	@SuppressWarnings("deprecation")
	private void loadText(TextView tv, Cursor cursor) {
		if (tv != null) {
			String instructions = cursor.getString(cursor.getColumnIndex("tip"));
			if (!TextUtils.isEmpty(instructions)) {
				instructions = instructions.replace("\\r", "\n");
				tv.setText(instructions + "\n\n");
				tv.setMovementMethod(new ScrollingMovementMethod());
				tv.scrollTo(0, 0);
			} else {
				tv.setText("");
			}
		}
	}

	/**
	 * Writes one EditText's text into one field of the matching current rep. It finds the rep
	 * through the 1-based page key and the row index, so those rows must already exist in
	 * mCurrentReps.
	 */
	private class MyTextWatcher implements TextWatcher {

		private final int id;
		private final int position;
		private final int screenPosition;

		public MyTextWatcher(int id, int screenPosition, int position) {
			this.id = id;
			this.position = position;
			this.screenPosition = screenPosition;
		}

		@Override
		public void afterTextChanged(Editable s) {
			SuggestedReps rep = mCurrentReps.get(screenPosition + 1).get(position);
			String val = s.toString();

			// A lone "." becomes "0.", which Float.parseFloat reads as 0.0.
			if (".".equals(val)) {
				val = "0.";
			}
			
			switch (id) {
			case R.id.etReps:
				// Empty text is stored as -1, the same value the binders treat as "no value".
				rep.rep = !TextUtils.isEmpty(val) ? Integer.parseInt(val) : -1;
				break;
			case R.id.etWeight:
				rep.weight = !TextUtils.isEmpty(val) ? Float.parseFloat(val) : -1;
				break;
			case R.id.etLevel:
				rep.level = !TextUtils.isEmpty(val) ? Float.parseFloat(val) : -1;
				break;
			case R.id.etIncline:
				rep.incline = !TextUtils.isEmpty(val) ? Float.parseFloat(val) : -1;
				break;
			case R.id.etSpeed:
				rep.speed = !TextUtils.isEmpty(val) ? Float.parseFloat(val) : -1;
				break;
			case R.id.etDistance:
				rep.distance = !TextUtils.isEmpty(val) ? Float.parseFloat(val) : -1;
				break;
			case R.id.etCalories:
				rep.calories = !TextUtils.isEmpty(val) ? Float.parseFloat(val) : -1;
				break;
			case R.id.etMinHR:
				rep.minHr = !TextUtils.isEmpty(val) ? Float.parseFloat(val) : -1;
				break;
			case R.id.etMaxHR:
				rep.maxHr = !TextUtils.isEmpty(val) ? Float.parseFloat(val) : -1;
				break;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	/**
	 * Maps the chosen radio button to a row type, 0 for strength and 1 for cardio, and lets the
	 * listener handle it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbStrength:
			if (mOnRowItemChangedListener != null) mOnRowItemChangedListener.addRowOfType(0);
			break;
		case R.id.rbCardio:
			if (mOnRowItemChangedListener != null) mOnRowItemChangedListener.addRowOfType(1);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibComment:
			int rowPosition = (Integer) v.getTag();
			if (mOnRowItemChangedListener != null) mOnRowItemChangedListener.commentClicked(rowPosition);
			break;
		case R.id.bSetTime:
			rowPosition = (Integer) v.getTag();
			if (mOnRowItemChangedListener != null) mOnRowItemChangedListener.setTime(rowPosition);
			break;
		case R.id.ibDeleteRow:
			rowPosition = (Integer) v.getTag();
			if (mOnRowItemChangedListener != null) mOnRowItemChangedListener.deleteRow(rowPosition);
			break;
		case R.id.ibAddRow:
			rowPosition = (Integer) v.getTag();
			if (mOnRowItemChangedListener != null) mOnRowItemChangedListener.addRow(rowPosition);
			break;

		}
	}

	/**
	 * Notified when the history clear-all button is tapped on a tracking page.
	 */
	public static interface OnClearAllClickListener {
		public void clearAllClicked(long screenId, boolean isSystem);
	}

	/**
	 * Receives row actions from tracking pages; each position is a row index within the current
	 * page.
	 */
	public static interface OnRowItemChangedListener {
		public void deleteRow(int position);

		public void addRow(int position);

		public void addRowOfType(int type);

		public void setTime(int position);

		public void commentClicked(int position);
		
		public void doneClicked();
	}

	/**
	 * When set, every screen is treated as valid for image and exercise pages; it takes effect on
	 * pages built afterwards.
	 */
	public void setIsSystemWorkout(boolean b) {
		mIsSystemWorkout = b;
	}
}
