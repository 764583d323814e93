/*
 * Defines the contract for home-screen items served by a content provider. It holds the table
 * name, the column-name constants and the integer codes for type, sub-type and sync state, plus
 * the content URI and MIME types that a ContentResolver uses to address the rows.
 */
package com.mirotec.fitnessbuilder.model;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class HomeModel {

    /**
     * Implementing BaseColumns adds the standard _ID and _COUNT column names to the ones declared
     * here.
     */
    public static class HomeInfo implements BaseColumns {
        public static final String TABLE_NAME = "home_items";

        /**
         * The sub-type codes reuse the values 1 and 2 that the TYPE_ codes below also use, so only
         * the column holding a code tells them apart.
         */
        @SuppressWarnings("unused")
		public static final int SUB_TYPE_WORKOUT = 1;
        public static final int SUB_TYPE_EXERCISE = 2;

        @SuppressWarnings("unused")
		public static final int TYPE_WEEKLY = 1;
        @SuppressWarnings("unused")
		public static final int TYPE_NEWS = 2;
        @SuppressWarnings("unused")
		public static final int TYPE_METRICS = 3;
        @SuppressWarnings("unused")
		public static final int TYPE_NEXT = 4;
        
        public static final String TITLE = "title";
        public static final String TERTIARY_TITLE = "tertiary_title";
        public static final String SUB_TITLE = "sub_title";
        public static final String DATE_EXPIRES = "date_expires";
        public static final String DATE_ADDED = "date_added";
        public static final String TYPE = "type";
        public static final String RANK = "rank";
        public static final String COMMENT = "comment";            
        public static final String SCREEN_ID = "screen_id";
        public static final String PRODUCT_ID = "product_id";
        public static final String PROGRAM_ID = "program_id";
        public static final String WORKOUT_ID = "workout_id";
        public static final String IMAGE_URL = "image_url";
        public static final String URL = "url";
        public static final String LATEST = "latest";
        public static final String SYNC_STATUS = "sync_status";
        public static final String SUB_TYPE= "sub_type";
        
        /**
         * Three consecutive category codes starting at 0, separate from the 1-based type and sync
         * codes.
         */
        public static final int FITNESS = 0;
        public static final int NUTRITION = 1;
        public static final int HEALTH = 2;
        
        /**
         * Sync state codes, numbered 1 to 3.
         */
        public static final int SYNCING = 1;
        public static final int ERROR = 2;
        public static final int IN_SYNC = 3;
        
        /**
         * Built from the provider authority plus TABLE_NAME, so renaming the table changes the URI
         * that clients must use.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.mirotec.fitnessbuilder.model.HomeProvider/" + TABLE_NAME);
        /**
         * The directory MIME type describes a cursor over many rows; CONTENT_ITEM_TYPE is its
         * single-row counterpart, and both share the same vendor suffix.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mirotec.fitnessbuilder.home_item";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mirotec.fitnessbuilder.home_item";

        /**
         * A private constructor, because the class only holds constants and is never instantiated.
         */
        private HomeInfo() {}
    }     
}
