/*
 * Shows news items from the home-info provider, filtered by a category whose radio-button id
 * arrives as the type argument. On each load, image names are queued for download and the cursor
 * is swapped into a SimpleCursorAdapter. The adapter gives row 0 a larger layout and the full-size
 * image, while every other row gets the small layout and a t_ thumbnail name. Dates are stored as
 * milliseconds and shown in the EST time zone.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.NewsDetail;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.model.HomeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NewsList extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	NewsAdapter mAdapter;
	private FBImageDownloadQueue mImageDownloader;
	private int mType;
	/**
	 * Created in onActivityCreated and used by the adapter's setViewText; it prints the full month
	 * name, a two-digit day and the year.
	 */
	private SimpleDateFormat sdf;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		sdf = new SimpleDateFormat("MMMM dd, yyyy");
		sdf.setTimeZone(TimeZone.getTimeZone("EST"));
		
		// Without arguments, or without a type key, the latest-news category is used.
		mType = getArguments() !=null ? getArguments().getInt("type", R.id.rbLatest) : R.id.rbLatest;
		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity());
		
		// The adapter is built before super.onActivityCreated and before the loader starts, so
		// onLoadFinished always has it.
		mAdapter = new NewsAdapter(getActivity(), R.layout.news_item, null, 
				new String[]{"image_url", "title", "date_added"},
				new int[]{R.id.ivImage, android.R.id.text1, android.R.id.text2});
		
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
		// A transparent cache hint and no divider between rows.
		getListView().setCacheColorHint(Color.parseColor("#00000000"));
		getListView().setDivider(null);
	}
	
	public static NewsList getInstance(int type) {
		NewsList f = new NewsList();
		
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		
		return f;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, 
								int position, long id) {
		super.onListItemClick(l, v, position, id);
		Cursor c = (Cursor)mAdapter.getItem(position);
		// The url column goes to NewsDetail as the newsUrl extra, and the title goes as
		// EXTRA_TITLE.
		String url = c.getString(c.getColumnIndex("url"));
		Intent i = new Intent(getActivity(), NewsDetail.class);
		i.putExtra("newsUrl", url);
		i.putExtra(Intent.EXTRA_TITLE, c.getString(c.getColumnIndex("title")));
		i.setAction(Intent.ACTION_VIEW);
		startActivity(i);
	}
	
	private class NewsAdapter extends SimpleCursorAdapter {
		
		public NewsAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to, 0);
        }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The tag holds the position the view was last bound to. For example, a view tagged 0
			// that is offered for position 5 fails the check and a small view is inflated instead.
			int oldPosition = 0;
			boolean needsNewView = true;
			
			// the first item uses a larger layout, so a recycled view of the other kind can't be reused
			if (convertView != null) {
				oldPosition = (Integer)convertView.getTag();
				if ((oldPosition == 0 && position != 0) || (oldPosition != 0 && position == 0))
					needsNewView = true;
				else
					needsNewView = false;
			} else
				needsNewView =true;
			
			if (needsNewView) {
				if (position == 0)
					convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item_big, null);
				else
					convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);
			}
				
			// The view is tagged with the current position so the next recycle compares against
			// it; super.getView then only binds, since convertView is never null here.
			convertView.setTag(position);
			
			return super.getView(position, convertView, parent);
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View v; 
			Cursor c = getCursor();
			// The cursor has already been moved to the row being built, so its position picks the
			// big or the small layout.
			int position = c.getPosition();
			
			if (position == 0) {
				v = LayoutInflater.from(mContext).inflate(R.layout.news_item_big, null);
			} else {
				v = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);
			}

			v.setTag(position);
			return v;
		}
		
		@Override
		public void setViewText(TextView v, String text) {
			if (v.getId() == android.R.id.text2) {
				// text2 is bound to date_added in milliseconds. Zero sets no text, so the view
				// keeps whatever it showed before.
				long val = Long.parseLong(text);
				
				if (val != 0) {
					Calendar date_added = new GregorianCalendar(TimeZone.getTimeZone("EST"));
					date_added.setTimeInMillis(val);
					v.setText(sdf.format(date_added.getTime()));
				}
			} else
				super.setViewText(v, text);
		}
		
		@Override
		public void setViewImage(ImageView view, String imageName) {
			if (!TextUtils.isEmpty(imageName)) {
				// all but the first item show a thumbnail
				String s = getCursor().getPosition() == 0 ? imageName : "t_" + imageName;
				mImageDownloader.setImageView(view, FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.NEWS, s));
			} else {
				// Any pending download for this view is cleared and the image is blanked, so a
				// recycled row does not keep an old picture.
				mImageDownloader.setImageView(view, null, 0);
				view.setImageDrawable(null);
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// The clause always starts with type=2 and adds the category; for example rbNutrition
		// gives "type=2 AND sub_type=1".
		StringBuilder where = new StringBuilder(String.format("%s=%s AND ", "type", 
					2));
		switch (mType) {
			case R.id.rbLatest:
				where.append(String.format("%s=%s", "latest", 1));
				break;
			case R.id.rbFitness:
				where.append(String.format("%s=%s", "sub_type", 
						0));
				break;
			case R.id.rbNutrition:
				where.append(String.format("%s=%s", "sub_type",
						1));
				break;
			case R.id.rbHealth:
				where.append(String.format("%s=%s", "sub_type", 
						2));
				break;
		}
		
		
		return new CursorLoader(getActivity(), 
				HomeModel.HomeInfo.CONTENT_URI, null, 
				where.toString(), null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		ArrayList<FBImageInfo> images = new ArrayList<FBImageInfo>();
		String imageUrl;
		boolean isFirst = true;
		// The cursor is rewound because a re-delivered cursor may already be past its rows. The
		// first row keeps the full image name, and later rows get the t_ thumbnail prefix, as
		// setViewImage does.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
			
			if (!isFirst) 
				imageUrl = "t_" + imageUrl;
			else
				isFirst = false;
			
			if (!TextUtils.isEmpty(imageUrl))
				images.add(FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.NEWS, imageUrl));
		}
		
		if (images.size() > 0)
			mImageDownloader.setImagesToDownload(images);
		
		mAdapter.swapCursor(cursor);
		
		// The adapter and the empty text are set only on the first load; later loads only swap the
		// cursor.
		if (getListAdapter() == null) {
			setListAdapter(mAdapter);
			setEmptyText("No news for this category");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {		
		// Releases the cursor so the adapter holds no reference to the one the loader is closing.
		mAdapter.swapCursor(null);
	}
}
