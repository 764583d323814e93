package com.mirotec.fitnessbuilder.image_downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.FileUtils;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.valmerix.image_downloader.ImageDownloaderServiceHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The older screens' image cache: an image is fetched once from the older API, kept in the folder
 * of its kind, and shown from there. Images wait in a queue that one worker thread fetches in
 * order; an ImageView given an image that is not there yet shows its placeholder and gets the
 * picture when it arrives, unless it was given another image meanwhile.
 */
public class FBImageDownloadQueue {

	private static FBImageDownloadQueue sInstance;
	private static FBImageDownloadQueue sBackgroundInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ImageDownloaderServiceHelper mDownloader = new ImageDownloaderServiceHelper();
	/** images waiting to be fetched, in order, each once */
	private final LinkedHashSet<FBImageInfo> mQueue = new LinkedHashSet<FBImageInfo>();
	/** the image each view is waiting for */
	private final Map<ImageView, FBImageInfo> mWaitingViews = new WeakHashMap<ImageView, FBImageInfo>();
	private Thread mWorker;

	private static final ImageDownloaderServiceHelper.OutputStreamFactory CACHE_FILE =
			new ImageDownloaderServiceHelper.OutputStreamFactory() {
				@Override
				public OutputStream open(File file) throws IOException {
					return new FileUtils.TranslateOutputStream(file);
				}
			};

	private FBImageDownloadQueue(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The queue the screens share. */
	public static synchronized FBImageDownloadQueue getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FBImageDownloadQueue(context);
		}
		return sInstance;
	}

	/** A queue of its own for bulk downloads, so they do not hold up the screens' images. */
	public static synchronized FBImageDownloadQueue getBackgroundInstance(Context context) {
		if (sBackgroundInstance == null) {
			sBackgroundInstance = new FBImageDownloadQueue(context);
		}
		return sBackgroundInstance;
	}

	// what an image is and where it comes from

	/**
	 * The image of this kind and name, fetched from where the older API serves that kind: content
	 * pictures under the static url prefix, news pictures under the news folder, the user's own
	 * pictures from the assets of the signed-in user.
	 */
	public static FBImageInfo makeImageInfo(FBImageInfo.ImageType type, String name) {
		if (TextUtils.isEmpty(name)) {
			return new FBImageInfo(FBImageInfo.ImageType.INVALID, name, null);
		}
		return new FBImageInfo(type, name, makeUri(type, name));
	}

	/** A profile picture of the user who shared a workout or commented on it: basePath + name. */
	public static FBImageInfo makeSharedProfileImageInfo(String name, String basePath) {
		return makePathImageInfo(name, basePath);
	}

	/** The first picture of a shared workout, kept by the server under basePath. */
	public static FBImageInfo makeWorkoutSummaryImageInfo(String name, String basePath) {
		return makePathImageInfo(name, basePath);
	}

	private static FBImageInfo makePathImageInfo(String name, String basePath) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(basePath)) {
			return new FBImageInfo(FBImageInfo.ImageType.INVALID, name, null);
		}
		String base = basePath.endsWith("/") ? basePath : basePath + "/";
		return new FBImageInfo(FBImageInfo.ImageType.SHARED, name, Uri.parse(base + Uri.encode(name)));
	}

	private static Uri makeUri(FBImageInfo.ImageType type, String name) {
		String userId = currentUserId();
		switch (type) {
			case STATIC:
			case STATIC_HOME: {
				String prefix = sInstance != null ? SettingsHelper.getInstance(sInstance.mContext).getStaticUrlPrefix() : null;
				if (TextUtils.isEmpty(prefix)) {
					prefix = APICaller.host + "/static/";
				}
				return Uri.parse(prefix + Uri.encode(name));
			}
			case NEWS:
			case NEWS_HOME:
				return Uri.parse(APICaller.NEWS_IMAGE_URL + "/" + Uri.encode(name));
			case PROFILE:
				return Uri.parse(APICaller.imagePrefixPath + "type=profile&imagefile=" + Uri.encode(name) + "&userid=" + Uri.encode(userId));
			case LOGO:
				return Uri.parse(APICaller.imagePrefixPath + "type=logo&imagefile=" + Uri.encode(name) + "&userid=" + Uri.encode(userId));
			case CLIENT:
				return Uri.parse(APICaller.imagePrefixPath + "type=client&imagefile=" + Uri.encode(name) + "&userid=" + Uri.encode(userId));
			case SHARED:
				return Uri.parse(APICaller.imagePrefixPath + "type=shared&imagefile=" + Uri.encode(name) + "&userid=" + Uri.encode(userId));
			case CUSTOM:
				return Uri.parse(APICaller.customImage + Uri.encode(name) + "&userid=" + Uri.encode(userId));
			default:
				return null;
		}
	}

	private static String currentUserId() {
		FBImageDownloadQueue any = sInstance != null ? sInstance : sBackgroundInstance;
		return any != null ? SettingsHelper.getInstance(any.mContext).getUser().getUserId() : "";
	}

	/** The folder images of this kind are kept in, beside the given folder of another kind. */
	public static File getRootDirectory(FBImageInfo imageInfo, File anyRoot) {
		File dir = new File(anyRoot.getParentFile(), imageInfo.getType().name().toLowerCase(java.util.Locale.US));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private File getFile(FBImageInfo info) {
		return new File(Utils.getRootStorageDirectory(mContext, info.getType()), info.getFilename());
	}

	private boolean isCached(FBImageInfo info) {
		File file = getFile(info);
		return file.exists() && file.length() > 0;
	}

	// showing

	public void setImageView(ImageView view, FBImageInfo info) {
		setImageView(view, info, 0);
	}

	/**
	 * Shows the image in the view: at once when it is kept on the device, otherwise the
	 * placeholder (when one is given) until it has been fetched.
	 */
	public void setImageView(ImageView view, FBImageInfo info, int placeholderResource) {
		if (view == null) {
			return;
		}
		if (info == null || info.getType() == FBImageInfo.ImageType.INVALID) {
			synchronized (this) {
				mWaitingViews.remove(view);
			}
			if (placeholderResource != 0) {
				view.setImageResource(placeholderResource);
			}
			return;
		}
		Bitmap bitmap = isCached(info) ? decode(info) : null;
		if (bitmap != null) {
			synchronized (this) {
				mWaitingViews.remove(view);
			}
			view.setImageBitmap(bitmap);
			return;
		}
		if (placeholderResource != 0) {
			view.setImageResource(placeholderResource);
		} else {
			view.setImageDrawable(null);
		}
		synchronized (this) {
			mWaitingViews.put(view, info);
		}
		setImageToDownload(info);
	}

	private Bitmap decode(FBImageInfo info) {
		InputStream in = null;
		try {
			in = new FileUtils.TranslateInputStream(getFile(info));
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	// fetching

	public void setImageToDownload(FBImageInfo info) {
		List<FBImageInfo> one = new ArrayList<FBImageInfo>(1);
		one.add(info);
		setImagesToDownload(one);
	}

	/** Queues the images that are not kept on the device yet. */
	public synchronized void setImagesToDownload(List<FBImageInfo> infos) {
		for (FBImageInfo info : infos) {
			if (info != null && info.getUri() != null && info.getType() != FBImageInfo.ImageType.INVALID
					&& !isCached(info)) {
				mQueue.add(info);
			}
		}
		if (!mQueue.isEmpty() && (mWorker == null || !mWorker.isAlive())) {
			mWorker = new Thread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}, "FBImageDownloadQueue");
			mWorker.start();
		}
	}

	private void work() {
		while (true) {
			final FBImageInfo info;
			synchronized (this) {
				if (mQueue.isEmpty() || Thread.currentThread() != mWorker) {
					return;
				}
				info = mQueue.iterator().next();
				mQueue.remove(info);
			}
			if (!isCached(info) && !mDownloader.downloadToFile(info.getUri(), getFile(info), CACHE_FILE)) {
				continue;
			}
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(info);
				}
			});
		}
	}

	/** Gives the fetched image to the views still waiting for it. */
	private void deliver(FBImageInfo info) {
		List<ImageView> views = new ArrayList<ImageView>();
		synchronized (this) {
			for (Map.Entry<ImageView, FBImageInfo> entry : mWaitingViews.entrySet()) {
				if (info.equals(entry.getValue())) {
					views.add(entry.getKey());
				}
			}
			for (ImageView view : views) {
				mWaitingViews.remove(view);
			}
		}
		if (views.isEmpty()) {
			return;
		}
		Bitmap bitmap = decode(info);
		if (bitmap != null) {
			for (ImageView view : views) {
				view.setImageBitmap(bitmap);
			}
		}
	}

	/** Drops the images still waiting; the one being fetched finishes. */
	public synchronized void stopDownload() {
		mQueue.clear();
	}

	/** Drops the waiting images and lets the worker end; a later request starts a new one. */
	public synchronized void stopService() {
		mQueue.clear();
		mWaitingViews.clear();
		mWorker = null;
	}

	/** Forgets the kept copy, so the image is fetched again the next time it is shown. */
	public void deleteImage(FBImageInfo info) {
		if (info != null && info.getFilename() != null) {
			getFile(info).delete();
		}
	}

	/** Forgets every kept image. */
	public void clearImageCache() {
		File root = Utils.getRootStorageDirectory(mContext, FBImageInfo.ImageType.STATIC).getParentFile();
		File[] dirs = root != null ? root.listFiles() : null;
		if (dirs == null) {
			return;
		}
		for (File dir : dirs) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	// sizes pictures are scaled to before they are kept, in pixels

	/** an exercise picture: the width of the screen */
	public int getLargeImageSize() {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	/** an exercise thumbnail: a quarter of that */
	public int getSmallImageSize() {
		return getLargeImageSize() / 4;
	}

	/** a client picture */
	public int getLargeClientSize() {
		return Utils.dipToPixels(mContext, 200);
	}

	/** a client thumbnail */
	public int getSmallClientSize() {
		return Utils.dipToPixels(mContext, 60);
	}

	/** the trainer's logo */
	public int getLogoSize() {
		return Utils.dipToPixels(mContext, 150);
	}
}
