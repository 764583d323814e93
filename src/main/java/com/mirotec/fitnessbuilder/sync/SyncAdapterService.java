package com.mirotec.fitnessbuilder.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the sync framework the older SyncAdapter, which syncs the authority
 * com.mirotec.fitnessbuilder.dataprovider for accounts of type com.mirotec.fitnessbuilder
 * (res/xml/syncadapter.xml). One adapter serves every sync.
 */
public class SyncAdapterService extends Service {

	private static final Object sLock = new Object();
	private static SyncAdapter sSyncAdapter;

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (sLock) {
			if (sSyncAdapter == null) {
				sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return sSyncAdapter.getSyncAdapterBinder();
	}
}
