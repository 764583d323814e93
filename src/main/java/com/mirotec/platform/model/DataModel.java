/*
 * Declares the names that tie the app's content provider to its callers. For each table, view or
 * query endpoint, a nested holder class supplies a content URI under one shared authority, plus
 * some mix of list and single-row MIME types, an SQL table name, column names and a default ORDER
 * BY clause. Callers pair a holder's CONTENT_URI with its column constants, and TABLE_NAME and
 * DEFAULT_SORT_ORDER hold raw SQL fragments for the matching queries. No holder keeps instance
 * state: every field is a static constant, and private constructors block instantiation everywhere
 * except Merged_Workout_Log. Many holders extend ModelBase or SyncBase, so the names reachable
 * through a holder are its own constants plus whatever static fields those bases declare.
 */
package com.mirotec.platform.model;

import android.net.Uri;

public class DataModel
{
    public static final String AUTHORITY = "com.mirotec.fitnessbuilder.dataprovider";

    /**
     * Private so the outer class is never instantiated; it only scopes the nested holders.
     */
    private DataModel()
    {

    }

    /**
     * Declares no column constants of its own, only an endpoint and a list MIME type.
     */
    public static class Category extends ModelBase
    {

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/category");

        /**
         * The vnd.android.cursor.dir/ prefix is the Android convention for a result of zero or
         * more rows. Holders that also serve single rows pair it with a vnd.android.cursor.item/
         * type.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.category";

        private Category()
        {
        }
    }

    public static class Equipment extends ModelBase
    {

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/equipment");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.equipment";

        /**
         * A bare column with no direction sorts ascending in SQL, so this behaves like orderNum
         * ASC.
         */
        public static final String DEFAULT_SORT_ORDER = "orderNum";

        private Equipment()
        {
        }
    }
    
    public static class Goal extends ModelBase
    {

        /**
         * The path segment is goals while TABLE_NAME is goal. The URI path and the table name are
         * separate strings, and neither can be derived from the other.
         */
        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/goals");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.goal";

        /**
         * The single-row counterpart of CONTENT_TYPE, for URIs that address one goal.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.goal";

        /**
         * String fields initialised with literals are compile-time constants that javac copies
         * into every class reading them, so changing a value here means recompiling those callers
         * too.
         */
        public static final String NAME = "name";

        public static final String TABLE_NAME = "goal";

        /**
         * Orders by row id. With no table prefix it stays unambiguous only while the query reads a
         * single table that has an _id column.
         */
        public static final String DEFAULT_SORT_ORDER = "_id ASC";

        private Goal()
        {
        }
    }

    /**
     * Beyond name and description, a row also carries level, equipment, time, location, a new flag
     * and a splash image, both as a name and as an id.
     */
    public static class Program extends ModelBase
    {

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/programs");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.program";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.program";

        public static final String NAME = "name";

        public static final String DESCRIPTION = "description";

        public static final String LEVEL = "level";

        public static final String EQUIPMENT = "equipment";

        public static final String TIME = "time";

        public static final String LOCATION = "location";

        public static final String IS_NEW = "is_new";

        public static final String SPLASH_IMAGE_ID = "splash_image_id";

        public static final String SPLASH_IMAGE = "splash_image";

        public static final String TABLE_NAME = "program";

        /**
         * The program. prefix keeps the sort column unambiguous when the query joins program with
         * another table that also has _id, because SQLite rejects an ambiguous bare column name.
         */
        public static final String DEFAULT_SORT_ORDER = "program._id ASC";

        private Program()
        {
        }
    }

    public static class Workout extends ModelBase
    {

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/workouts");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.workout";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.workout";

        public static final String NAME = "name";

        public static final String FAVORITE = "favorite";

        public static final String KEYWORDS = "keywords";

        public static final String TABLE_NAME = "workout";

        public static final String DEFAULT_SORT_ORDER = "_id ASC";

        private Workout()
        {
        }
    }

    /**
     * The URI path program_workout differs from the table name program_workouts, so each constant
     * must be used where it belongs rather than one standing in for both.
     */
    public static class Program_Workout extends ModelBase
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.program_workout";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.program_workout";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/program_workout");

        public static final String TABLE_NAME = "program_workouts";

        public static final String PROGRAM_ID = "program_id";

        public static final String PROGRAM_NAME = "program_name";

        public static final String WORKOUT_ID = "workout_id";

        /**
         * Holds the plain column name name, not a workout_-prefixed one as
         * Next_Workout.WORKOUT_NAME does. Fields with the same Java name in different holders can
         * therefore read different columns.
         */
        public static final String WORKOUT_NAME = "name";

        public static final String PRODUCT_NAME = "product_name";

        /**
         * Sorts by workout._id, so the query behind this endpoint must include a table or alias
         * named workout; otherwise SQLite reports no such column.
         */
        public static final String DEFAULT_SORT_ORDER = "workout._id ASC";

        private Program_Workout()
        {
        }
    }

    /**
     * The widest column set here. Each row carries separate male and female image and video
     * columns, each with an id column, so gender-specific media are chosen by column rather than
     * by row.
     */
    public static class Screen extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.screens";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.screens";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/screens");

        public static final String DEFAULT_SORT_ORDER = "_id ASC";

        public static final String TABLE_NAME = "screen";

        public static final String CATEGORY_ID = "category_id";

        public static final String SUB_CATEGORY_ID = "sub_category_id";

        public static final String TITLE = "title";

        public static final String TEXT = "text";

        public static final String MALE_IMAGE = "male_image";

        public static final String FEMALE_IMAGE = "female_image";

        /**
         * A generic IMAGE_ID sits alongside the gendered MALE_IMAGE_ID and FEMALE_IMAGE_ID, giving
         * three distinct image id columns.
         */
        public static final String IMAGE_ID = "image_id";

        public static final String FEMALE_IMAGE_ID = "female_image_id";

        public static final String MALE_IMAGE_ID = "male_image_id";

        public static final String MALE_VIDEO = "male_video";

        public static final String FEMALE_VIDEO = "female_video";

        public static final String MALE_VIDEO_ID = "male_video_id";

        public static final String FEMALE_VIDEO_ID = "female_video_id";

        public static final String TYPE = "type";

        public static final String ROOT = "root";

        /**
         * The body part appears as an id plus denormalised colour, logo and name columns, so a
         * screen can be shown without a second lookup.
         */
        public static final String BODY_PART_ID = "body_part_id";

        public static final String BODY_PART_COLOR = "body_part_color";

        public static final String BODY_PART_LOGO = "body_part_logo";

        public static final String BODY_PART_NAME = "body_part_name";

        public static final String TYPE_EXERCISE = "exercise";

        public static final String TYPE_IMAGE = "image";

        public static final String IS_INSTRUCTION = "isInstruction";

        /**
         * Two equipment slots, each with an id and a name column.
         */
        public static final String EQUIPMENT1_ID = "equipment1_id";

        public static final String EQUIPMENT2_ID = "equipment2_id";

        public static final String EQUIPMENT1_NAME = "equipment1_name";

        public static final String EQUIPMENT2_NAME = "equipment2_name";

        public static final String FILTER_BODY_PART_ID = "filter_body_part_id";

        public static final String IS_PT = "is_pt";

        public static final String ENABLE_TRACKING = "enable_tracking";

        public static final String FAVORITE_ID = "favorite_id";

        /**
         * FAVORITE_SYSTEM_SCREEN (0) and FAVORITE_MY_SCREEN (1) hold the same numbers as
         * Favorite.TYPE_SYSTEM_SCREEN and Favorite.TYPE_MY_SCREEN. A code read with one pair
         * compares equal with the other, and changing only one side would break that match.
         */
        public static final int FAVORITE_SYSTEM_SCREEN = 0;

        public static final int FAVORITE_MY_SCREEN = 1;

        private Screen()
        {
        }
    }

    /**
     * Extends neither base class, so only the constants declared here are reachable through it;
     * nothing is inherited.
     */
    public static class Screen_Rep
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.screen_reps";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.screen_rep";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/screen_reps");

        public static final String TABLE_NAME = "screen_reps";

        /**
         * dateCreated is not declared in this holder. It is a raw column name inside the ORDER BY
         * text and must exist in screen_reps for the sort to run.
         */
        public static final String DEFAULT_SORT_ORDER = "dateCreated";

        public static final String SCREEN_ID = "screen_id";

        public static final String REP_ID = "rep_id";

        public static final String PRODUCT_ID = "product_id";

        public static final String PROGRAM_ID = "program_id";

        public static final String WORKOUT_ID = "workout_id";

        public static final String SCREEN_TYPE = "screen_type";

        public static final String WORKOUT_TYPE = "workout_type";

        /**
         * Rows carry both a screen id and a position, so the same screen can appear more than once
         * in one workout, told apart by position.
         */
        public static final String POSITION = "position";

        public static final String TITLE = "title";

        private Screen_Rep()
        {
        }
    }

    /**
     * Besides descriptive text and images, each product row holds three count columns (standard,
     * plus, grandfather), a workout count and an external product id column.
     */
    public static class Product extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.product";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.product";

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/products");

        public static final String NAME = "name";

        public static final String DESCRIPTION = "description";

        /**
         * The Java name IMAGE holds the column name fileName. Field names here do not always match
         * the column they name, so raw SQL must follow the value, not the field name.
         */
        public static final String IMAGE = "fileName";

        public static final String NUM_STANDARD = "num_standard";

        public static final String NUM_PLUS = "num_plus";

        public static final String NUM_GRANDFATHER = "num_grandfather";

        public static final String KEYWORDS = "keywords";

        public static final String PROGRAM_DESCRIPTION = "program_description";

        public static final String SPLASH_IMAGE_ID = "splash_image_id";

        public static final String SPLASH_IMAGE = "splash_image";

        public static final String ICON_IMAGE_ID = "icon_image_id";

        public static final String ICON_IMAGE = "icon_image";

        public static final String WORKOUT_COUNT = "workout_count";

        public static final String TABLE_NAME = "product";

        public static final String IS_NEW = "is_new";

        public static final String PUMP_PROD_ID = "pump_prod_id";

        /**
         * COLLATE NOCASE makes SQLite ignore ASCII letter case, so Apple and apple sort together
         * instead of all capitals first. The product. prefix keeps name unambiguous when product
         * is joined with another table that has a name column.
         */
        public static final String DEFAULT_SORT_ORDER = "product.name COLLATE NOCASE ASC";

        public static final String IS_VALID = "isValid";

        private Product()
        {
        }
    }

    /**
     * Join table between products and programs. Like the other Product_ link holders it extends no
     * base class, so it exposes only the two id columns and its sort order.
     */
    public static class Product_Program
    {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/product_programs");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.product_programs";

        public static final String TABLE_NAME = "product_programs";

        public static final String PRODUCT_ID = "product_id";

        public static final String PROGRAM_ID = "program_id";

        /**
         * Groups rows by product id, ascending; rows sharing a product id have no defined order
         * among themselves.
         */
        public static final String DEFAULT_SORT_ORDER = "product_id ASC";

        private Product_Program()
        {
        }
    }

    /**
     * Product-to-goal link table, with the list and item MIME types the Product_Program holder
     * lacks.
     */
    public static class Product_Goal
    {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/product_goals");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.product_goal";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.product_goal";

        public static final String TABLE_NAME = "product_goals";

        public static final String PRODUCT_ID = "product_id";

        public static final String GOAL_ID = "goal_id";

        /**
         * Passed as orderBy to Android's SQLite query methods, an empty or null value adds no
         * ORDER BY clause, so rows arrive in whatever order SQLite produces.
         */
        public static final String DEFAULT_SORT_ORDER = "";

        private Product_Goal()
        {
        }
    }

    /**
     * Product-to-location link table, shaped like Product_Goal with location_id in place of
     * goal_id.
     */
    public static class Product_Location
    {

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/product_locations");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.product_location";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.product_location";

        public static final String TABLE_NAME = "product_locations";

        public static final String PRODUCT_ID = "product_id";

        public static final String LOCATION_ID = "location_id";

        public static final String DEFAULT_SORT_ORDER = "";

        private Product_Location()
        {
        }
    }

    /**
     * Stores keywords per product id. Product.KEYWORDS holds the same column name, so both tables
     * expose a keywords column.
     */
    public static class Product_Keyword
    {

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/product_keywords");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.product_keyword";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.product_keyword";

        public static final String TABLE_NAME = "product_keywords";

        public static final String PRODUCT_ID = "product_id";

        public static final String KEYWORDS = "keywords";

        public static final String DEFAULT_SORT_ORDER = "";

        private Product_Keyword()
        {
        }
    }

    /**
     * Names only a file name column and a table, sorted by file name. Images below has the same
     * shape with its own path and table.
     */
    public static class Videos extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.videos";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.vidoes";

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/videos");

        /**
         * Images.FILENAME holds the same string, so a query joining video and image needs table
         * prefixes to read either fileName.
         */
        public static final String FILENAME = "fileName";

        public static final String DEFAULT_SORT_ORDER = "fileName";

        public static final String TABLE_NAME = "video";

        private Videos()
        {
        }
    }

    public static class Images extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.images";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.images";

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/images");
        
        public static final String FILENAME = "fileName";

        public static final String DEFAULT_SORT_ORDER = "fileName";

        public static final String TABLE_NAME = "image";

        private Images()
        {
        }
    }

    /**
     * Extends SyncBase rather than ModelBase, as do Clients, Reps_History, Workout_Log,
     * Workout_Log_Display, My_Screens, My_Workouts, SharedWorkouts and Shared_Workout_Summary. A
     * row links a client to a product, program and workout, together with display names, a TYPE
     * code and a table key.
     */
    public static class Favorite extends SyncBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.favorites";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.favorites";

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/favorites");

        public static final String TABLE_NAME = "favorite";

        public static final String CLIENT_ID = "client_id";

        public static final String PRODUCT_ID = "product_id";

        public static final String PROGRAM_ID = "program_id";

        public static final String WORKOUT_ID = "workout_id";

        /**
         * The field is called FAVORITE but the column is favorite_id, the same string as
         * Screen.FAVORITE_ID.
         */
        public static final String FAVORITE = "favorite_id";

        public static final String PRODUCT_NAME = "product_name";

        public static final String PROGRAM_NAME = "program_name";

        public static final String WORKOUT_NAME = "workout_name";

        public static final String TYPE = "type";

        public static final String TABLE_KEY = "table_key";

        public static final String IMAGE = "image";

        /**
         * TYPE takes four codes: 0 system screen, 1 my screen, 2 system workout, 3 my workout. The
         * workout codes differ from Workout_Log's 0 and 1, so a workout type copied between the
         * two tables must be remapped: Favorite 3, for example, becomes Workout_Log 1.
         */
        public static final int TYPE_MY_SCREEN = 1;

        public static final int TYPE_SYSTEM_SCREEN = 0;

        public static final int TYPE_MY_WORKOUT = 3;

        public static final int TYPE_SYSTEM_WORKOUT = 2;

        /**
         * Highest _id first, the reverse of the ascending id orders used by most other holders
         * here.
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        private Favorite()
        {
        }
    }

    /**
     * The base for the filter-panel holders. Its NAME, TYPE and IS_VALID are inherited by
     * WB_Filter_Panel_Category, Filter_Panel_Equipment and WB_Filter_Panel_Equipment, each of
     * which redeclares only CONTENT_TYPE and CONTENT_URI.
     */
    public static class Filter_Panel_Category extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.filter_panel_categories";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/filter_panel_categories");

        public static final String NAME = "name";

        public static final String TYPE = "type";
        
        public static final String IS_VALID = "isValid";

        /**
         * Private, yet the three subclasses can still call it through super(), because Java lets
         * nested classes of the same outer class reach each other's private members. Moving this
         * class out of DataModel would cut off that access.
         */
        private Filter_Panel_Category()
        {
        }
    }

    /**
     * Redeclaring CONTENT_TYPE and CONTENT_URI hides the parent's static fields rather than
     * overriding them. WB_Filter_Panel_Category.CONTENT_URI ends in /wb_filter_panel_categories,
     * while WB_Filter_Panel_Category.NAME still resolves to Filter_Panel_Category.NAME. Static
     * fields bind to the type named in the source, so code that holds only the parent type always
     * gets the parent's URI.
     */
    public static class WB_Filter_Panel_Category extends Filter_Panel_Category
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.wb_filter_panel_categories";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/wb_filter_panel_categories");

        private WB_Filter_Panel_Category()
        {
            super();
        }
    }

    /**
     * Extends ModelBase directly, not Filter_Panel_Category, so it has NAME but no TYPE or
     * IS_VALID constant.
     */
    public static class Filter_Panel_Goal extends ModelBase
    {
        public static final String NAME = "name";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.filter_panel_goals";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/filter_panel_goals");

        private Filter_Panel_Goal()
        {
        }
    }

    /**
     * Reuses the category holder's NAME, TYPE and IS_VALID and changes only the endpoint, so
     * equipment filter rows are read with the same column names as category filter rows.
     */
    public static class Filter_Panel_Equipment extends Filter_Panel_Category
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.filter_panel_equipment";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/filter_panel_equipment");

        private Filter_Panel_Equipment()
        {
            super();
        }
    }

    /**
     * Pairs with WB_Filter_Panel_Category in the same way Filter_Panel_Equipment pairs with
     * Filter_Panel_Category, sharing the inherited columns.
     */
    public static class WB_Filter_Panel_Equipment extends Filter_Panel_Category
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.wb_filter_panel_equipment";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/wb_filter_panel_equipment");

        private WB_Filter_Panel_Equipment()
        {
            super();
        }
    }

    /**
     * Extends no base class and declares no table name; it only names a count column and an access
     * level column for its endpoint.
     */
    public static class Access_Counts
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.access_counts";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.access_counts";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/access_counts");

        public static final String COUNT = "count";

        public static final String ACCESS_LEVEL = "access_level";
        
        /**
         * Built from ACCESS_LEVEL at compile time, so it equals access_level ASC and follows the
         * column constant if that value changes.
         */
        public static final String DEFAULT_SORT_ORDER = ACCESS_LEVEL + " ASC";

        private Access_Counts()
        {
        }
    }

    /**
     * Maps content ids to access level ids by type. It declares its own id column named id,
     * distinct from the _id used in sort orders elsewhere.
     */
    public static class Access_Content
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.access_contents";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.access_contents";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/access_contents");

        public static final String ID = "id";

        public static final String CONTENT_ID = "content_id";

        public static final String ACCESS_LEVEL_ID = "access_level_id";

        public static final String TYPE = "type";
        
        /**
         * Resolves to type ASC at compile time.
         */
        public static final String DEFAULT_SORT_ORDER = TYPE + " ASC";

        public static final String TABLE_NAME = "access_content";

        private Access_Content()
        {
        }
    }

    /**
     * A client row holds contact details, notes, a thumbnail and photo, and the birth date,
     * gender, activity level and height columns.
     */
    public static class Clients extends SyncBase
    {

        public static final String FIRST_NAME = "first_name";

        public static final String LAST_NAME = "last_name";

        public static final String PHONE = "phone_number";

        public static final String EMAIL = "email_address";

        public static final String NOTES = "notes";

        public static final String THUMBNAIL = "thumbnail";

        public static final String PHOTO = "photo";

        public static final String BIRTHDAY = "birth_date";

        public static final String GENDER = "gender";

        public static final String ACTIVITY_LEVEL = "activity_level";

        public static final String HEIGHT = "height";

        public static final String TABLE_NAME = "client";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.clients";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.clients";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/clients");

        /**
         * Sorts by first_name alone, ascending. Under SQLite's default BINARY collation, unless
         * the column's schema declares another, Zoe sorts before adam because uppercase letters
         * have lower byte values.
         */
        public static final String DEFAULT_SORT_ORDER = FIRST_NAME;

        private Clients()
        {
        }
    }

    /**
     * A read endpoint with only a URI and a sort order. dateArchived DESC returns the largest
     * value of the column that Reps_History.DATE_ARCHIVED names first.
     */
    public static class Display_Reps_History extends ModelBase
    {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/display_reps_history");

        public static final String DEFAULT_SORT_ORDER = "dateArchived DESC";

        private Display_Reps_History()
        {
        }
    }

    public static class Rep extends ModelBase
    {

        /**
         * setNum numbers the sets, and TYPE decides how a rep row is read.
         */
        public final static String SET_NUM = "setNum";

        public final static String TYPE = "type";
        
        /**
         * TYPE codes: 0 strength, 1 cardio. The same table carries both kinds of measurements,
         * such as weight alongside distance, speed and heart-rate bounds.
         */
        public final static int TYPE_STRENGTH = 0;
        
        public final static int TYPE_CARDIO = 1;

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.reps";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.reps";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/reps");

        public static final String TABLE_NAME = "rep";

        public static final String DEFAULT_SORT_ORDER = "dateCreated";

        public static final String REP = "rep";

        public static final String WEIGHT = "weight";

        public static final String DISTANCE = "distance";

        public static final String TIME = "time";

        public static final String COMMENT = "comment";

        public static final String CALORIES = "calories";

        public static final String LEVEL = "level";

        public static final String INCLINE = "incline";

        public static final String SPEED = "speed";

        public static final String MIN_HR = "min_hr";

        public static final String MAX_HR = "max_hr";

        private Rep()
        {
        }
    }

    /**
     * Uses the same two MIME strings as Rep, so the MIME type alone cannot tell the two endpoints
     * apart; only the reps_for_screen path does.
     */
    public static class Reps_For_Screen extends ModelBase
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.reps";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.reps";

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/reps_for_screen");

        private Reps_For_Screen()
        {
        }
    }

    /**
     * Holds only a URI, with no table or columns. The path string is compared literally, so every
     * user should reference this constant rather than retype the path.
     */
    public static class SyncComplete
    {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/sync_compplete");

        private SyncComplete()
        {
        }
    }

    /**
     * Archived rep rows. Each row records the product, program, workout, screen and position it
     * belonged to, plus the workout log it was logged under.
     */
    public static class Reps_History extends SyncBase
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.reps_history";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.reps_history";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/reps_history");

        /**
         * The table is rep_history while the URI path is reps_history.
         */
        public static final String TABLE_NAME = "rep_history";

        public static final String DEFAULT_SORT_ORDER = "dateCreated ASC";

        public static final String DATE_ARCHIVED = "dateArchived";

        public static final String MMF_ID = "mmf_id";

        /**
         * Declared with final static rather than static final; the meaning is the same.
         */
        public final static String PARENT_WORKOUT = "parent_workout";

        public static final String POSITION = "position";

        public static final String PRODUCT_ID = "product_id";

        public static final String PROGRAM_ID = "program_id";

        public static final String SCREEN_ID = "screen_id";

        public static final String SCREEN_TYPE = "screen_type";

        public static final String TYPE = "type";

        public static final String WORKOUT_ID = "workout_id";

        public static final String WORKOUT_LOG_ID = "workout_log_id";

        public static final String WORKOUT_TYPE = "workout_type";

        private Reps_History()
        {
        }
    }

    /**
     * Orders screens within a workout by position and denormalises body part logo, name and colour
     * (hexColor) and the image file name into each row.
     */
    public static class Workout_Screen extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.workout_screen";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.workout_screen";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/workout_screen");

        public static final String POSITION = "position";

        public static final String WORKOUT_ID = "workout_id";

        public static final String SCREEN_ID = "screen_id";

        /**
         * null rather than an empty string. Both mean no ORDER BY to Android's query methods, but
         * concatenating this field into SQL text in Java inserts the four letters null.
         */
        public static final String DEFAULT_SORT_ORDER = null;

        public static final String TABLE_NAME = "workout_screens";

        public static final String LOGO = "logo";

        public static final String BODY_PART = "body_part";

        public static final String BODY_COLOR = "hexColor";

        /**
         * Again the Java name IMAGE stands for the fileName column.
         */
        public static final String IMAGE = "fileName";
        
        public static final String CUSTOM_TIP = "custom_tip";

        private Workout_Screen()
        {
        }
    }

    /**
     * The two MIME types here omit the vnd.mirotec. prefix that most other holders use; any
     * comparison must use these exact strings.
     */
    public static class Workout_Log extends SyncBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/workout_logs";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/workout_logs";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/workout_logs");

        public static final String DEFAULT_SORT_ORDER = "dateCreated";

        public static final String WORKOUT_ID = "workout_id";

        public static final String PRODUCT_ID = "product_id";
        
        public static final String PROGRAM_ID = "program_id";

        public static final String NOTE = "note";

        public static final String RATING = "rating";

        public static final String LOG_DATE = "logDate";

        /**
         * DURATION holds the column name durationDate.
         */
        public static final String DURATION = "durationDate";
        
        public static final String WORKOUT_TYPE = "workout_type";
        
        /**
         * WORKOUT_TYPE codes: 0 system workout, 1 my workout. Favorite numbers these 2 and 3.
         */
        public static final int TYPE_SYSTEM_WORKOUT = 0;
        
        public static final int TYPE_MY_WORKOUT = 1;
        
        public static final String TABLE_NAME = "workout_log";
        
        public static final String PRODUCT_IMAGE = "product_image";

        public static final String CLIENT_ID = "client_id";

        public static final String MMF_SUBMITTED = "mmf_submitted";

        public static final String MMF_ID = "mmf_id";

        private Workout_Log()
        {
        }
    }

    /**
     * Shares TABLE_NAME workout_log and most column constants with Workout_Log, and adds
     * workout_name, workout_counts, product_name and program_name for display under its own URI.
     * Keeping the shared values equal in both holders lets rows from either endpoint be read with
     * the same names.
     */
    public static class Workout_Log_Display extends SyncBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/display_workout_logs";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/display_workout_logs";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/display_workout_logs");

        public static final String DEFAULT_SORT_ORDER = "dateCreated";

        public static final String WORKOUT_ID = "workout_id";
        
        public static final String WORKOUT_NAME = "workout_name";
        
        public static final String WORKOUT_COUNTS = "workout_counts";

        public static final String PRODUCT_ID = "product_id";

        public static final String PRODUCT_NAME = "product_name";

        public static final String PROGRAM_ID = "program_id";

        public static final String PROGRAM_NAME = "program_name";
        
        public static final String NOTE = "note";

        public static final String RATING = "rating";

        public static final String LOG_DATE = "logDate";

        public static final String DURATION = "durationDate";
        
        public static final String WORKOUT_TYPE = "workout_type";
        
        /**
         * The same 0 and 1 workout type codes as Workout_Log, so values move between the two
         * holders unchanged.
         */
        public static final int TYPE_SYSTEM_WORKOUT = 0;
        
        public static final int TYPE_MY_WORKOUT = 1;
        
        public static final String TABLE_NAME = "workout_log";
        
        public static final String PRODUCT_IMAGE = "product_image";
        
        public static final String CLIENT_ID = "client_id";
        
        public static final String MMF_SUBMITTED = "mmf_submitted";

        public static final String MMF_ID = "mmf_id";

        private Workout_Log_Display()
        {
        }
    }

    /**
     * Lists the screens of one workout log in order, with a gender column choosing which media
     * variant applies.
     */
    public static class Workout_Log_Screens extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.workout_log_screens";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.workout_log_screens";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/workout_log_screens");

        public static final String WORKOUT_LOG_ID = "workout_log_id";

        public static final String SCREEN_ID = "screen_id";

        public static final String POSITION = "position";

        public static final String SCREEN_TYPE = "screen_type";

        /**
         * Orders a log's screens by their stored position, ascending.
         */
        public final static String DEFAULT_SORT_ORDER = "position ASC";

        public static final String TABLE_NAME = "workout_log_screens";
        
        public static final String GENDER = "gender";

        /**
         * Gender codes: 1 male, 0 female.
         */
        public static final int GENDER_MALE = 1;

        public static final int GENDER_FEMALE = 0;

        private Workout_Log_Screens()
        {
        }
    }

    /**
     * A merged favorites endpoint, whose rows carry product and program names, an image with its
     * type, a shared flag, a favorite type and an object id.
     */
    public static class Merged_Favorites extends ModelBase
    {

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.merged_favorite";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.merged_favorite";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/merged_favorites");

        public static final String IMAGE_TYPE = "imageType";

        public static final String PRODUCT_ID = "product_id";

        public static final String PROGRAM_ID = "program_id";

        public static final String PRODUCT_NAME = "product_name";

        public static final String PROGRAM_NAME = "program_name";

        public static final String IS_SHARED = "isShared";

        public static final String FAVORITE_TYPE = "favorite_type";

        public static final String IMAGE = "image";

        public static final String OBJECT_ID = "object_id";

        public static final String TITLE = "title";

        /**
         * name is not declared in this holder; the ORDER BY needs a name column among the queried
         * columns to run.
         */
        public static final String DEFAULT_SORT_ORDER = "name";

        private Merged_Favorites()
        {
        }
    }

    /**
     * A lookup table of named locations in id order.
     */
    public static class Location extends ModelBase
    {
        public static final String TABLE_NAME = "location";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.location";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.location";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/locations");

        public static final String NAME = "name";

        public static final String DEFAULT_SORT_ORDER = "_id ASC";

        private Location()
        {
        }
    }

    /**
     * Declares column names only, with no URI, table name or MIME type. It also has no
     * constructor, so Java supplies a public no-argument one, and unlike its siblings the class
     * can be instantiated. The p-prefixed constants come in custom_ and system_ pairs for workout
     * image, id, name and counts.
     */
    public static class Merged_Workout_Log extends ModelBase
    {

        public static final String CLIENT_ID = "client_id";

        public static final String DURATION = "durationDate";

        public static final String LOG_DATE = "logDate";

        public static final String PRODUCT_ID = "product_id";

        public static final String NOTE = "note";

        public static final String RATING = "rating";

        public static final String WORKOUT_ID = "workout_id";

        public static final String PROGRAM_ID = "program_id";

        public static final String PROGRAM_NAME = "program_name";

        public static final String pCUSTOM_IMAGE = "custom_image";

        public static final String pCUSTOM_IMAGE_TYPE = "custom_image_type";

        public static final String pCUSTOM_WORKOUT_ID = "custom_id";

        public static final String pCUSTOM_WORKOUT_NAME = "custom_workout_name";

        public static final String pSYSTEM_IMAGE = "system_image";

        public static final String pSYSTEM_WORKOUT_ID = "system_id";

        public static final String pSYSTEM_WORKOUT_NAME = "system_workout_name";

        /**
         * The first screen's type and image let a row show a preview without loading all its
         * screens.
         */
        public static final String FIRST_TYPE = "first_screen_type";

        public static final String FIRST_IMAGE = "first_screen_image";

        public static final String WORKOUT_COUNTS = "workout_counts";

        public static final String WORKOUT_TYPE = "workout_type";
        
        public static final String MAIN_TITLE = "main_title";
        
        public static final String SUB_TITLE = "sub_title";
        
        public static final String pCUSTOM_WORKOUT_COUNTS = "custom_workout_counts";
        
        public static final String pSYSTEM_WORKOUT_COUNTS = "system_workout_counts";
        
        /**
         * pPROGRAM_NAME repeats PROGRAM_NAME's value, program_name, so both fields address one
         * column.
         */
        public static final String pPRODUCT_NAME = "product_name";
        
        public static final String pPROGRAM_NAME = "program_name";
        
        public static final String IS_SHARED = "isShared";

        public static final String MMF_SUBMITTED = "mmf_submitted";

        public static final String DEFAULT_SORT_ORDER = "dateCreated";

    }

    /**
     * A user-made screen row with a title, tip, image name and video URL, plus flags for client
     * origin and sharing and the server id of a shared copy.
     */
    public static class My_Screens extends SyncBase
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.my_screens";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.my_screens";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/my_screens");

        public static final String TABLE_NAME = "my_screen";

        public static final String TITLE = "title";

        public static final String TIP = "tip";

        public static final String IMAGE_NAME = "imageName";

        public static final String VIDEO_URL = "videoUrl";

        public static final String CAME_FROM_CLIENT = "cameFromClient";
        
        public static final String IS_SHARED = "isShared";
        
        public static final String SHARED_SCREEN_SERVER_ID = "sharedScreenServerId";
        
        /**
         * Sorted by title, ascending.
         */
        public static final String DEFAULT_SORT_ORDER = "title";

        private My_Screens()
        {
        }
    }

    /**
     * User-built workouts, kept in the order given by orderNum. The rows record sharing and
     * download state and the first screen's type and image.
     */
    public static class My_Workouts extends SyncBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.my_workout";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.my_workout";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/my_workouts");

        public static final String NAME = "name";

        public static final String CHALLENGE = "challenge";

        public static final String FIRST_SCREEN_TYPE = "first_screen_type";

        public static final String FIRST_SCREEN_IMAGE = "first_screen_image";

        public static final String TABLE_NAME = "my_workout";

        public static final String ORDER_NUM = "orderNum";

        /**
         * Written as a literal rather than built from ORDER_NUM, so a change to the column name
         * must be made in both places.
         */
        public static final String DEFAULT_SORT_ORDER = "orderNum ASC";
        
        public static final String CLIENT_ID = "client_id";
        
        public static final String IS_DOWNLOADED = "isDownloaded";
        
        public static final String IS_SHARED = "isShared";
        
        /**
         * SHARED_BY names sharedUserName, the same column name as
         * Shared_Workout_Summary.SHARED_BY.
         */
        public static final String SHARED_BY = "sharedUserName";
        
        public static final String SHARED_SERVER_ID = "sharedServerId";
        
        public static final String CAME_FROM_CLIENT = "cameFromClient";

        private My_Workouts()
        {
        }
    }

    /**
     * Links a user workout to its screens, with a type and gender per entry.
     */
    public static class My_Workout_Screens extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.my_workout_screen";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.my_workout_screen";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/my_workout_screens");

        /**
         * The value is spelled my_Workout_id with a capital W. SQLite matches column names without
         * regard to ASCII case, so in SQL text it also addresses my_workout_id.
         */
        public static final String MY_WORKOUT_ID = "my_Workout_id";

        public static final String TYPE = "type";

        public static final String GENDER = "gender";

        public static final String TABLE_NAME = "my_workout_screens";

        /**
         * Sorts by orderNum, for which this holder declares no constant.
         */
        public static final String DEFAULT_SORT_ORDER = "orderNum ASC";
        
        public static final String SCREEN_ID = "screen_id";

        private My_Workout_Screens()
        {
        }
    }

    /**
     * Extends no base class. The URI path workout_suggested_reps differs from the table name
     * my_workout_suggested_reps.
     */
    public static class Workout_Suggested_Rep
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.workout_suggested_reps";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.workout_suggested_reps";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/workout_suggested_reps");

        public static final String WORKOUT_ID = "workout_id";

        public static final String SCREEN_ID = "screen_id";

        public static final String SUGGESTED_REP_ID = "suggested_rep_id";

        /**
         * The sort column is the same string as POSITION, but it is written out as a literal.
         */
        public final static String DEFAULT_SORT_ORDER = "position";

        public final static String POSITION = "position";

        public final static String TABLE_NAME = "my_workout_suggested_reps";

        public final static String MY_WORKOUT_SCREENS_ID = "my_workout_screens_id";

        public final static String SCREEN_TYPE = "screen_type";

        private Workout_Suggested_Rep()
        {
        }
    }

    /**
     * Describes a workout's next workout by next product, program and workout ids, with names,
     * descriptions, an image and a validity flag.
     */
    public static class Next_Workout extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.next_workout";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.next_workout";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/next_workout");

        /**
         * Empty, so no ORDER BY clause is added when this value is used as the sort order.
         */
        public static final String DEFAULT_SORT_ORDER = "";

        public static final String PRODUCT_NAME = "product_name";

        public static final String PROGRAM_NAME = "program_name";

        public static final String WORKOUT_NAME = "workout_name";
        
        public static final String NEXT_PRODUCT_ID = "next_product_id";

        public static final String NEXT_PROGRAM_ID = "next_program_id";

        public static final String NEXT_WORKOUT_ID = "next_workout_id";
        
        public static final String WORKOUT_ID = "workout_id";
        
        /**
         * IMAGE here is file_name, with an underscore, a different column from the fileName named
         * by other holders.
         */
        public static final String IMAGE = "file_name";
        
        public static final String PRODUCT_DESCRIPTION = "product_description";
        
        public static final String PROGRAM_DESCRIPTION = "program_description";

        public final static String TABLE_NAME = "workout_next_workouts";
        
        public static final String IS_VALID = "isValid";

        private Next_Workout()
        {
        }
    }

    /**
     * Comments attached to a workout, each with a user name and photo columns, in dateCreated
     * order.
     */
    public static class Shared_Comments extends ModelBase
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.shared_comments";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.shared_comments";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/shared_comments");

        public static final String DEFAULT_SORT_ORDER = "dateCreated";

        public static final String COMMENT = "comment";
        
        public static final String PHOTO_NAME = "photo_name";

        public static final String PHOTO_PATH = "user_id";

        public static final String USER_NAME = "user_name";

        public final static String TABLE_NAME = "shared_comments";
        
        public static final String WORKOUT_ID = "workout_id";

        private Shared_Comments()
        {
        }
    }

    /**
     * IS_DOWNLOADING here is isDownloading, while Shared_Workout_Summary.IS_DOWNLOADING is
     * is_downloading: same Java name, different columns.
     */
    public static class SharedWorkouts extends SyncBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.shared_workouts";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.shared_workouts";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/shared_workouts");

        public static final String IS_DOWNLOADING = "isDownloading";

        private SharedWorkouts()
        {
        }
    }

    /**
     * A summary row per shared workout: name, sharer, download state and first-screen preview
     * columns, oldest dateCreated first.
     */
    public static class Shared_Workout_Summary extends SyncBase
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.shared_workout_summary";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.shared_workout_summary";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/shared_workout_summary");

        public final static String DEFAULT_SORT_ORDER = "dateCreated ASC";

        public final static String TABLE_NAME = "shared_workout_summary";

        public static final String NAME = "name";

        public static final String IS_DOWNLOADING = "is_downloading";

        public static final String SHARED_BY = "sharedUserName";

        public static final String FIRST_SCREEN_TYPE = "first_screen_type";

        public static final String FIRST_SCREEN_PATH = "first_screen_path";

        public static final String FIRST_SCREEN_IMAGE = "first_screen_image";

        private Shared_Workout_Summary()
        {
        }
    }

    /**
     * Declares an endpoint, a table and a sort only; it names no columns of its own.
     */
    public static class Suggested_Rep extends ModelBase
    {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.suggested_reps";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.suggested_reps";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/suggested_reps");

        public static final String DEFAULT_SORT_ORDER = "dateCreated";

        public static final String TABLE_NAME = "suggested_rep";

        private Suggested_Rep()
        {
        }
    }

    /**
     * Column names for the exercise library. System screen media columns sit next to p-prefixed
     * custom ones, so one row can describe either a system or a custom exercise.
     */
    public static class Show_Library extends ModelBase
    {
        public final static String TITLE = "title";

        public final static String TIP = "tip";

        public static final String BODY_PART_COLOR = "body_part_color";

        public static final String BODY_PART_LOGO = "body_part_logo";
        
        public static final String BODY_PART_NAME = "body_part_name";

        public static final String EQUIPMENT_NAME = "equipment_name";

        public static final String SCREEN_TYPE = "screen_type";

        public static final String MALE_IMAGE = "male_image";

        public static final String FEMALE_IMAGE = "female_image";

        public static final String MALE_VIDEO = "male_video";

        public static final String FEMALE_VIDEO = "female_video";
        
        public static final String pSCREEN_ID = "screen_id";
        
        public static final String pCUSTOM_IMAGE = "custom_image";

        public static final String pCUSTOM_VIDEO = "custom_video";

        public static final String pCUSTOM_ID = "custom_id";

        public static final String pCUSTOM_TITLE = "custom_title";

        public static final String pCUSTOM_TIP = "custom_tip";

        /**
         * Declares _id explicitly, so it is available through this holder whatever the base class
         * provides.
         */
        public static final String _ID = "_id";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/library";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/library";

        /**
         * Three URIs share the /library prefix. A URI matcher compares whole path segments, so
         * /library, /library/my_exercises and /library/favorites each need their own pattern.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/library");

        public static final Uri CONTENT_URI_MY_EXERCISES = Uri
		.parse("content://" + AUTHORITY + "/library/my_exercises");

        public static final Uri CONTENT_URI_FAVORITES = Uri.parse("content://"
		+ AUTHORITY + "/library/favorites");

        public static final String DEFAULT_SORT_ORDER = "title";
        
        public static final String IS_VALID = "isValid";

        private Show_Library()
        {
        }
    }

    /**
     * Column names for displaying a user workout. It has no URI or MIME type, and its
     * isSystemScreen column marks each row as a system or a custom screen.
     */
    public static class Show_My_Workout extends ModelBase
    {

        public final static String TIP = "tip";

        /**
         * pSYS_TITLE and pMY_TITLE keep the system and custom titles in separate columns,
         * alongside the plain TITLE.
         */
        public static final String pSYS_ID = "sys_id";

        public static final String pSYS_TITLE = "sys_title";

        public static final String pMY_TITLE = "my_title";

        public static final String BODY_PART_COLOR = "body_part_color";

        public static final String BODY_PART_LOGO = "body_part_logo";
        
        public static final String BODY_PART_NAME = "body_part_name";

        public static final String EQUIPMENT_1 = "equipment_1";

        public static final String EQUIPMENT_2 = "equipment_2";
        
        public static final String _ID = "_id";

        public static final String POSITION = "position";

        public static final String IS_SYSTEM_SCREEN = "isSystemScreen";

        public static final String SCREEN_TYPE = "screenType";

        public static final String IS_SHARED = "isShared";
        
        public static final String SCREEN_ID = "screenId";
        
        public static final String TITLE = "title";
        
        public static final String VIDEO_URL = "videoUrl";
        
        public static final String IMAGE_NAME = "imageName";
        
        public static final String IS_MALE = "isMale";
        
        public static final String IS_TRACKABLE = "isTrackable";

        private Show_My_Workout()
        {
        }
    }

    /**
     * Declares only a single-row MIME type, with no list type.
     */
    public static class WeeklyWorkout extends ModelBase
    {
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.weekly_workout";

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/weekly_workout");

        private WeeklyWorkout()
        {
        }
    }

    /**
     * A merged user-workout endpoint with both MIME types and a URI; it names no columns here.
     */
    public static class My_Workout_Merged extends ModelBase
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.my_workout_merged";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.my_workout_merged";

        public static final Uri CONTENT_URI = Uri
		.parse("content://" + AUTHORITY + "/my_workout_merged");

        private My_Workout_Merged()
        {
        }
    }

    /**
     * Extends no base class and names a single column, custom_server_id, for its sync endpoint.
     */
    public static class Sync_Screen_Info
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mirotec.sync_screen_info";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mirotec.sync_screen_info";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
		+ "/sync_screen_info");
        
        public static final String pCUSTOM_SERVER_ID = "custom_server_id";

        private Sync_Screen_Info()
        {
        }
    }

}
