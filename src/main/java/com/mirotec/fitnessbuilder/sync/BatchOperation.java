package com.mirotec.fitnessbuilder.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

/**
 * Content operations on the older provider collected and applied together in one batch.
 */
public class BatchOperation {

	private static final String TAG = "BatchOperation";

	private final ContentResolver mResolver;
	private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<ContentProviderOperation>();

	public BatchOperation(Context context, ContentResolver resolver) {
		mResolver = resolver;
	}

	public int size() {
		return mOperations.size();
	}

	public void add(ContentProviderOperation operation) {
		mOperations.add(operation);
	}

	/** Queues the delete of the rows of this uri that hold this server id. */
	public void delete(Uri uri, String serverId) {
		mOperations.add(ContentProviderOperation.newDelete(uri)
				.withSelection("server_id=?", new String[] { serverId }).build());
	}

	/**
	 * Applies the queued operations and empties the queue; a failing batch is logged and
	 * dropped, as the next sync sends the same records again.
	 */
	public void execute() {
		if (mOperations.isEmpty()) {
			return;
		}
		try {
			mResolver.applyBatch(DataModel.AUTHORITY, mOperations);
		} catch (OperationApplicationException e) {
			Log.e(TAG, "storing records failed", e);
		} catch (RemoteException e) {
			Log.e(TAG, "storing records failed", e);
		} finally {
			mOperations.clear();
		}
	}
}
