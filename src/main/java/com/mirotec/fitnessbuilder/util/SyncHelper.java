/*
 * Works over the locally stored image rows (Session) and screen rows (Exercise). It loads both
 * tables into one list, counts the items whose image is settled, turns counts into a percentage,
 * and clears both the Fresco caches and the tables. countReadyItems and prefetchImages resolve a
 * path the same way: a Session by its URL and an Exercise by resolveImagePath with the user.
 * isImageUri is a separate check on a uri's type.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.User;

import java.util.ArrayList;
import java.util.List;

public class SyncHelper {
   public static List<Object> loadSyncItems(ContentResolver resolver) {
      ArrayList<Session> images;
      // try-with-resources closes each cursor even if reading it throws.
      try (Cursor cursor = Tables.imageTable.allQuery().query(resolver)) {
         images = Tables.imageTable.fromCursorList(cursor);
      }

      ArrayList<Exercise> screens;
      try (Cursor cursor2 = Tables.screenTable.allQuery().query(resolver)) {
         screens = Tables.screenTable.fromCursorList(cursor2);
      }

      List<Object> items = new ArrayList<>();
      // Screens come first in the combined list, then images.
      items.addAll(screens);
      items.addAll(images);
      return items;
   }

   public static int percentComplete(int completedCount, int total) {
      // Rounds down and holds at 99 until completedCount equals total: 199 of 200 gives 99, 200 of
      // 200 gives 100, and 5 of 4 stays at 99. A total of 0 returns 0 instead of dividing by zero.
      return total == 0?0:Math.min(completedCount * 100 / total, completedCount == total?100:99);
   }

   public static int countReadyItems(List<Object> items, User user) {
      com.facebook.imagepipeline.core.ImagePipeline pipelineConfig = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
      int readyItems = 0;

      for(Object object : items) {
         String imagePath = "";
         boolean isReady = false;
         if(object instanceof Session) {
            Session image = (Session)object;
            isReady = image.urlNotFound;
            imagePath = image.getImageUrl();
         }

         if(object instanceof Exercise) {
            Exercise exercise = (Exercise)object;
            isReady = exercise.imageUrlNotFound;
            imagePath = exercise.resolveImagePath(user, null);
         }

         // An item counts as ready when its not-found flag is set, when it has no path, or when
         // Fresco already holds it on disk. Items of any other type keep an empty path and so
         // always count as ready.
         if(isReady || TextUtils.isEmpty(imagePath) || pipelineConfig.isInDiskCacheSync(Uri.parse(imagePath))) {
            ++readyItems;
         }
      }

      return readyItems;
   }

   public static void prefetchImages(ContentResolver resolver, User user) {
      List<Object> items = loadSyncItems(resolver);
      com.facebook.imagepipeline.core.ImagePipeline pipelineConfig = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
      // With nothing loaded, the method returns before the delete batch is applied.
      if(items.isEmpty()) {
         return;
      }

      for(Object object : items) {
         String imagePath = "";
         if(object instanceof Session) {
            Session image = (Session)object;
            imagePath = image.getImageUrl();
         }

         if(object instanceof Exercise) {
            Exercise exercise = (Exercise)object;
            imagePath = exercise.resolveImagePath(user, null);
         }

         if(!TextUtils.isEmpty(imagePath)) {
            // Evicts the image from Fresco's memory and disk caches, so a later load fetches it
            // again.
            pipelineConfig.evictFromCache(Uri.parse(imagePath));
         }
      }

      ArrayList<ContentProviderOperation> clearOperations = new ArrayList<>();
      clearOperations.add(Tables.imageTable.deleteAll().build());
      clearOperations.add(Tables.screenTable.deleteAll().build());

      try {
         // Both deletes go in one applyBatch against the provider authority. A failure is printed
         // and swallowed, so the caller is not told.
         resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", clearOperations);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static boolean isImageUri(Context context, Uri uri) {
      MimeTypeMap mime = MimeTypeMap.getSingleton();
      String extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
      // fall back to the file extension in the uri when the mime type is unknown
      if(TextUtils.isEmpty(extension)) {
         // With no dot in the uri, lastIndexOf gives -1 and the whole uri string is compared.
         extension = uri.toString().substring(uri.toString().lastIndexOf(".") + 1);
      }

      extension = extension.toLowerCase();
      return extension.equals("jpeg") || extension.equals("jpg") || extension.equals("png");
   }
}
