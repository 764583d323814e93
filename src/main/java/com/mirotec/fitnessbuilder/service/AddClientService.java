/*
 * Saves a client record in the background from an intent's extras, optionally with a photo. When a
 * photo name is given, the picture is read from the waiting-to-upload directory, scaled down to a
 * large width and then a small width, and written as two PNG files in the client storage
 * directory, with the thumbnail name prefixed by "t_". The row at the intent's data URI is then
 * updated for ACTION_EDIT or inserted otherwise, and a SAVED broadcast follows. If writing the
 * images fails, the partial files are removed, ERROR is broadcast and nothing is stored.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.FileUtils;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.File;

public class AddClientService extends IntentService {
    public static final String KEY_TITLE = "title";
    public static final String KEY_TIP = "tip";
    public static final String KEY_DATA = "data";
    public static final String KEY_VIDEO_URL = "videoUrl";
    public static final String KEY_REPLACE_IMAGE_NAME = "replaceName";
    
    public AddClientService() {
        super("AddClient service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bitmap bitmap = null;
        Bundle extras = intent.getExtras();
        // The photo extra names a file in the waiting-to-upload directory, and it is decoded up
        // front so that the image block below can scale it.
        String prefix = extras.getString("photo");
        
        if (!TextUtils.isEmpty(prefix)) {
            File imgFileOne = new File(Utils.getWaitingToUploadDirectory(getApplicationContext()), prefix);
    
            bitmap = BitmapFactory.decodeFile(imgFileOne.toString());  
        }

        ContentValues cv = new ContentValues();
        cv.put("first_name", intent.getStringExtra("first_name"));
        cv.put("last_name", intent.getStringExtra("last_name"));
        cv.put("email_address", intent.getStringExtra("email_address"));
        cv.put("phone_number", intent.getStringExtra("phone_number"));
        // A missing numeric extra falls back to -1, except gender, which defaults to 1.
        cv.put("birth_date", intent.getDoubleExtra("birth_date", -1));
        cv.put("gender", intent.getIntExtra("gender", 1));
        cv.put("height", intent.getDoubleExtra("height", -1));
        cv.put("activity_level", intent.getIntExtra("activity_level", -1));

        // This reads the same extra as prefix above, so the block runs whenever a decode was
        // attempted; if decoding returned null, the first getWidth call throws into the catch,
        // which reports ERROR.
        String imageName = intent.getStringExtra("photo");
        if (!TextUtils.isEmpty(imageName)) {
            File cacheDir = Utils.getRootStorageDirectory(getApplicationContext(), FBImageInfo.ImageType.CLIENT);
            File imgFile = null;
            File thumbImageFile = null;
            
            try {
                FBImageDownloadQueue mImageDownloader = FBImageDownloadQueue.getInstance(getApplicationContext());
                int targetSize = mImageDownloader.getLargeClientSize();
                int thumbSize = mImageDownloader.getSmallClientSize();
                float scale = 1;

                 // save main image
                 int width = bitmap.getWidth();
                 int height = bitmap.getHeight();
        
                 // The image is only ever shrunk: a 2000x1500 bitmap with a target of 1000 gets
                 // scale 0.5 and becomes 1000x750, while a narrower bitmap keeps scale 1 and its
                 // own size.
                 if (width > targetSize) {
                     scale = (float)targetSize / width;
                 }
                 if (scale < 1.0f) {
                     width = targetSize;
                     height = (int) (height * scale);
                     
                     bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                 }
        
                 imgFile = new File(cacheDir, imageName);
                 thumbImageFile = new File(cacheDir, "t_" + imageName);
                 // The stream is closed in finally, so it is released even if compress throws.
                 FileUtils.TranslateOutputStream imgOut = new FileUtils.TranslateOutputStream(imgFile);
                 try {
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, imgOut);
                 } finally {
                     imgOut.close();
                 }
                 
                 // save thumbnail
                 width = bitmap.getWidth();
                 height = bitmap.getHeight();
        
                 if (width > thumbSize) {
                     scale = (float)thumbSize / width;
                 } else {
                     scale = 1;
                 }
                 if (scale < 1.0f) {
                     width = thumbSize;
                     height = (int) (height * scale);
                     
                     bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                 }

                 FileUtils.TranslateOutputStream thumbOut = new FileUtils.TranslateOutputStream(thumbImageFile);
                 try {
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbOut);
                 } finally {
                     thumbOut.close();
                 }
                 // Only the file names are stored, and they are resolved against the client
                 // storage directory.
                 cv.put("thumbnail", thumbImageFile.getName());
                 cv.put("photo", imgFile.getName());
            } catch (Exception e) {
                e.printStackTrace();
    
                // Whichever of the two files was already created is deleted, so no half-saved
                // image stays behind, and the return skips both the database write and the SAVED
                // broadcast.
                if (imgFile != null && imgFile.exists()) {
                    imgFile.delete();
                }            
                if (thumbImageFile != null && thumbImageFile.exists()) {
                    thumbImageFile.delete();
                }            
                
                Intent i = new Intent("com.mirotec.fitnessbuilder.action.ERROR");
                
                sendBroadcast(i);

                return;
            } finally {
                // This runs on both success and failure; after this point only cv is used, so
                // releasing the pixels here is allowed.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }        
        }

        // ACTION_EDIT updates the row at the data URI, and any other action inserts through that
        // same URI.
        if (Intent.ACTION_EDIT.equals(intent.getAction())) {
            getContentResolver().update(intent.getData(), cv, null, null);
        } else {
            getContentResolver().insert(intent.getData(), cv);
        }
        
        Intent i = new Intent("com.mirotec.fitnessbuilder.action.SAVED");
        
        sendBroadcast(i);
    }
}
