/*
 * Saves a custom screen in the background, with a title, tip, video URL and optional image, and
 * then broadcasts SAVED. The image, named by the data extra and read from the waiting-to-upload
 * directory, is downscaled and written as a main PNG plus a "t_" thumbnail in the custom image
 * directory. For ACTION_EDIT the row at the intent's data URI is updated, and when a new image
 * replaces an old one, the old files are deleted and the My_Workouts rows that point at the old
 * image are repointed. Otherwise a new row is inserted with sync_status 1. If writing the images
 * fails, the partial files are deleted, ERROR is broadcast and nothing is stored.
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
import com.mirotec.platform.model.DataModel;

import java.io.File;
import java.io.OutputStream;

public class AddScreenService extends IntentService {
    public static final String KEY_TITLE = "title";
    public static final String KEY_TIP = "tip";
    public static final String KEY_DATA = "data";
    public static final String KEY_VIDEO_URL = "videoUrl";
    public static final String KEY_REPLACE_IMAGE_NAME = "replaceName";
    
    public AddScreenService() {
        super("AddScreen service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String title = intent.getStringExtra(KEY_TITLE);
        String tip = intent.getStringExtra(KEY_TIP);
        String videoUrl = intent.getStringExtra(KEY_VIDEO_URL);
        
        Bitmap bitmap = null;
        Bundle extras = intent.getExtras();
        // The data extra doubles as the image file name: it is read from the waiting directory
        // here and reused below as the name of the saved file.
        String prefix = extras.getString(KEY_DATA);
        
        if (!TextUtils.isEmpty(prefix)) {
            File imgFileOne = new File(Utils.getWaitingToUploadDirectory(getApplicationContext()), prefix);
    
            bitmap = BitmapFactory.decodeFile(imgFileOne.toString());  
        }
        
        ContentValues cv = new ContentValues();

        cv.put("title", title);
        cv.put("tip", tip);
        cv.put("videoUrl", videoUrl);
        
        String imageName = prefix;
        // The image block runs only when decoding succeeded, so a missing or unreadable file saves
        // just the text fields, without an imageName column.
        if (bitmap != null) {
            File cacheDir = Utils.getRootStorageDirectory(getApplicationContext(), FBImageInfo.ImageType.CUSTOM);
            File imgFile = null;
            File thumbImageFile = null;
            FBImageDownloadQueue mImageDownloader = FBImageDownloadQueue.getInstance(getApplicationContext());
            
            try {
                int targetSize = mImageDownloader.getLargeImageSize();
                int thumbSize = mImageDownloader.getSmallImageSize();
                float scale = 1;
                
                 // save main image
                 int width = bitmap.getWidth();
                 int height = bitmap.getHeight();
        
                 // Only wider images are shrunk: with a target of 800, a 1600x1200 bitmap gets
                 // scale 0.5 and becomes 800x600, while narrower images are written at their own
                 // size.
                 if (width > targetSize) {
                     scale = (float)targetSize / width;
                 }
                 if (scale < 1.0f) {
                     width = targetSize;
                     height = (int) (height * scale);
                     
                     bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                 }
        
                 // The saved file keeps the incoming name, so the same name identifies the image
                 // both in the waiting directory and in storage.
                 imgFile = new File(cacheDir, imageName);
                 OutputStream imgOut = new FileUtils.TranslateOutputStream(imgFile);
                 try {
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, imgOut);
                 } finally {
                     imgOut.close();
                 }
                 
                 // save thumbnail
                 width = bitmap.getWidth();
                 height = bitmap.getHeight();
        
                 // The thumbnail is scaled from the already-reduced main bitmap, and the else
                 // branch resets scale so that the value from the first pass is not reused.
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

                 thumbImageFile = new File(cacheDir, "t_" + imageName);
                 OutputStream thumbOut = new FileUtils.TranslateOutputStream(thumbImageFile);
                 try {
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbOut);
                 } finally {
                     thumbOut.close();
                 }
                 cv.put("imageName", imageName);
                 
                 // The old files are removed only after both new files were written, so a failure
                 // earlier in this block leaves the previous image in place.
                 if (Intent.ACTION_EDIT.equals(intent.getAction())) {
                    // delete old image - if one was chosen
                    String previousImage = intent.getStringExtra(KEY_REPLACE_IMAGE_NAME);
                
                    // An empty replaceName skips the deletion; otherwise both the old main file
                    // and its "t_" thumbnail are removed if present.
                    if (bitmap != null && !TextUtils.isEmpty(previousImage)){
                        File imgFile2 = new File(cacheDir, previousImage);
                
                        if (imgFile2.exists()) {
                            imgFile2.delete();
                        }
                
                        imgFile2 = new File(cacheDir, "t_" + previousImage);
                
                        if (imgFile2.exists()) {
                            imgFile2.delete();
                        }
                    }                 
                 }
            } catch (Exception e) {
                e.printStackTrace();
    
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
                // bitmap is non-null inside this block and is recycled on both success and
                // failure; later code only checks the reference, never the pixels.
                bitmap.recycle();
            }
        }

        if (Intent.ACTION_EDIT.equals(intent.getAction())) {
            getContentResolver().update(intent.getData(), cv, null, null);
            
            // update my workouts if necessary
            String previousImage = intent.getStringExtra(KEY_REPLACE_IMAGE_NAME);
            
            // A non-null bitmap here means that a new image was saved; cv is cleared and reused,
            // so only the two first-screen columns are written.
            if (bitmap != null && !TextUtils.isEmpty(previousImage)) {
                cv.clear();
                
                cv.put("first_screen_image", imageName);
                cv.put("first_screen_type", 1);
                
                // Every My_Workouts row whose first screen image was the replaced file is pointed
                // at the new name, so those rows do not keep referencing the deleted file.
                String where = "first_screen_image=?";
                
                getContentResolver().update(DataModel.My_Workouts.CONTENT_URI, cv, where, new String[] { previousImage });                
            }
        } else {
            // New screens start with sync_status 1, while edits leave the stored status as it is
            // because cv carries no sync_status on update.
            cv.put("sync_status", 1);
            
            getContentResolver().insert(intent.getData(), cv);
        }
        
        Intent i = new Intent("com.mirotec.fitnessbuilder.action.SAVED");
        
        sendBroadcast(i);
    }
}
