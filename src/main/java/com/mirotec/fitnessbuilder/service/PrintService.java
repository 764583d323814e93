/*
 * Intent handler for a print request that reads three int extras: the image number, the print
 * layout and the paper size. The image number and paper size default to radio-button resource ids,
 * and the layout defaults to 0.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.Intent;

import com.mirotec.fitnessbuilder.R;

public class PrintService extends IntentService {

	/**
	 * Extra keys that callers must use when they start this service.
	 */
	public static final String EXTRA_IMAGE_NUMBER = "imageNum";
	public static final String EXTRA_PRINT_LAYOUT = "printLayout";
	public static final String EXTRA_PAPER_SIZE = "paperSize";

	public PrintService() {
		super("PrintService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		intent.getData();

		int imageNum = intent.getIntExtra(EXTRA_IMAGE_NUMBER, R.id.rbFirstUp);
		int printLayout = intent.getIntExtra(EXTRA_PRINT_LAYOUT, 0);
		int paperSize = intent.getIntExtra(EXTRA_PAPER_SIZE, R.id.rbUSLetter);

	}

}
