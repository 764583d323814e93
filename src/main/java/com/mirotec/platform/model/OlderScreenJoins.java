package com.mirotec.platform.model;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The read-only joins of DataProvider that only the older screens query, written from their
 * queries (columns, the table aliases their selections name, the sort orders they pass):
 * <ul>
 * <li>products/#/programs and products/#/programs/#/workouts: a product's programs and a
 * program's workouts, with the splash image and description (Splash), the workout's favorite
 * (type 2);</li>
 * <li>products/#/programs/#/workouts/#, and its "screens" and "screens_tracking_header": the
 * workout, and its screens in order (Workout, WorkoutData, ThumbGallery, Print, Share, the rep
 * services, EditTrackingFragment); my_workouts/#/screens and /screens_tracking_header the same
 * for a my workout (screens of type 1 are my screens, 0 system screens);</li>
 * <li>library, library/favorites, library/my_exercises: the exercises of the library and the
 * builder, under the aliases their filters name (screen, body_part, fav; sys and my_screen);</li>
 * <li>filter_panel_categories (with wb_), filter_panel_goals, filter_panel_equipment (with wb_):
 * the choices of the filter panels; Favorites (-99) and My Exercises (16) lead the categories;</li>
 * <li>shared_workouts: the workouts shared with the user, downloaded (a my workout marked
 * isShared) or not yet (its summary, under its id negated, which MyWorkouts negates back to
 * unlock or delete it);</li>
 * <li>merged_favorites: the favorite workouts, of a program (type 2, with its product and
 * program) or my own (type 3), under the aliases WorkoutListFragment's filter names (favorite,
 * product, product_keywords, my_workout);</li>
 * <li>products (the list): a product with its picture (fileName: its icon, else its splash) and
 * the number of its programs' workouts (workout_count),
 * filtered as PickPumpWorkout filters (location._id, product_goals.goal_id, product.name,
 * keywords), one row a product (PumpWorkouts);</li>
 * <li>weekly_workout/#: the featured workout with its product and program, by position
 * (WeeklyContentUpdate reads product id, product name, program id, program name, workout name,
 * first exercise image);</li>
 * <li>workout_log_screens/# and display_workout_logs/#/reps: a log's screens and its reps
 * (EditTrackingFragment, UpdateWorkoutLogReps; Print checks the screens).</li>
 * </ul>
 * Each answers with a cursor or, for any other uri, null.
 */
final class OlderScreenJoins {

	private static final int PRODUCT_PROGRAMS = 1;
	private static final int PROGRAM_WORKOUTS = 2;
	private static final int SYSTEM_WORKOUT = 3;
	private static final int SYSTEM_WORKOUT_SCREENS = 4;
	private static final int SYSTEM_WORKOUT_TRACKING = 5;
	private static final int MY_WORKOUT_SCREENS = 6;
	private static final int MY_WORKOUT_TRACKING = 7;
	private static final int LIBRARY = 8;
	private static final int LIBRARY_FAVORITES = 9;
	private static final int LIBRARY_MY_EXERCISES = 10;
	private static final int FILTER_CATEGORIES = 11;
	private static final int FILTER_GOALS = 12;
	private static final int FILTER_EQUIPMENT = 13;
	private static final int SHARED_WORKOUTS = 14;
	private static final int MERGED_FAVORITES = 15;
	private static final int WEEKLY_WORKOUT = 16;
	private static final int LOG_SCREENS = 17;
	private static final int LOG_REPS = 18;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		String a = DataModel.AUTHORITY;
		MATCHER.addURI(a, "products/#/programs", PRODUCT_PROGRAMS);
		MATCHER.addURI(a, "products/#/programs/#/workouts", PROGRAM_WORKOUTS);
		MATCHER.addURI(a, "products/#/programs/#/workouts/#", SYSTEM_WORKOUT);
		MATCHER.addURI(a, "products/#/programs/#/workouts/#/screens", SYSTEM_WORKOUT_SCREENS);
		MATCHER.addURI(a, "products/#/programs/#/workouts/#/screens_tracking_header", SYSTEM_WORKOUT_TRACKING);
		MATCHER.addURI(a, "my_workouts/#/screens", MY_WORKOUT_SCREENS);
		MATCHER.addURI(a, "my_workouts/#/screens_tracking_header", MY_WORKOUT_TRACKING);
		MATCHER.addURI(a, "library", LIBRARY);
		MATCHER.addURI(a, "library/favorites", LIBRARY_FAVORITES);
		MATCHER.addURI(a, "library/my_exercises", LIBRARY_MY_EXERCISES);
		MATCHER.addURI(a, "filter_panel_categories", FILTER_CATEGORIES);
		MATCHER.addURI(a, "wb_filter_panel_categories", FILTER_CATEGORIES);
		MATCHER.addURI(a, "filter_panel_goals", FILTER_GOALS);
		MATCHER.addURI(a, "filter_panel_equipment", FILTER_EQUIPMENT);
		MATCHER.addURI(a, "wb_filter_panel_equipment", FILTER_EQUIPMENT);
		MATCHER.addURI(a, "shared_workouts", SHARED_WORKOUTS);
		MATCHER.addURI(a, "merged_favorites", MERGED_FAVORITES);
		MATCHER.addURI(a, "weekly_workout/#", WEEKLY_WORKOUT);
		MATCHER.addURI(a, "workout_log_screens/#", LOG_SCREENS);
		MATCHER.addURI(a, "display_workout_logs/#/reps", LOG_REPS);
	}

	/** A program of a product: the product's description and splash image head the list. */
	private static final String PRODUCT_PROGRAMS_SQL = "SELECT program._id AS _id, program.name AS name,"
			+ " product.description AS description, image.fileName AS fileName, program.isValid AS isValid"
			+ " FROM product_programs JOIN program ON program._id = product_programs.program_id"
			+ " JOIN product ON product._id = product_programs.product_id"
			+ " LEFT JOIN image ON image._id = product.splash_image_id"
			+ " WHERE product_programs.product_id = ?";

	/** A workout of a program, with the program's description and splash, and its favorite. */
	private static final String PROGRAM_WORKOUTS_SQL = "SELECT workout._id AS _id, workout.name AS name,"
			+ " program.description AS description, image.fileName AS fileName, 2 AS type,"
			+ " favorite._id AS favorite_id, favorite.table_key AS table_key, workout.isValid AS isValid"
			+ " FROM program_workouts JOIN workout ON workout._id = program_workouts.workout_id"
			+ " JOIN program ON program._id = program_workouts.program_id"
			+ " LEFT JOIN image ON image._id = program.splash_image_id"
			+ " LEFT JOIN favorite ON favorite.type = 2 AND favorite.table_key = workout._id"
			+ " AND IFNULL(favorite.mark_deleted, 0) = 0"
			+ " WHERE program_workouts.program_id = ?";

	private static final String SYSTEM_WORKOUT_SQL = "SELECT workout._id AS _id, workout.name AS name,"
			+ " workout.keywords AS keywords, workout.isValid AS isValid, ? AS product_id, ? AS program_id"
			+ " FROM workout WHERE workout._id = ?";

	/** A system workout's screens, in order; "Good Job" and "Instructions" are image screens. */
	private static final String SYSTEM_SCREENS_SQL = "SELECT workout_screens._id AS _id,"
			+ " workout_screens.position AS position, screen._id AS screenId, 1 AS isSystemScreen,"
			+ " screen.type AS screenType, screen.type AS screen_type, screen.title AS title,"
			+ " COALESCE(workout_screens.custom_tip, screen.text) AS tip,"
			+ " COALESCE(mi.fileName, fi.fileName) AS imageName, COALESCE(mv.fileName, fv.fileName) AS videoUrl,"
			+ " IFNULL(screen.enable_tracking, 1) AS isTrackable, IFNULL(screen.isValid, 1) AS isValid,"
			+ " 0 AS isShared, 1 AS isMale, body_part.name AS body_part_name, NULL AS body_part_color,"
			+ " NULL AS body_part_logo, e1.name AS equipment_1, e2.name AS equipment_2"
			+ " FROM workout_screens JOIN screen ON screen._id = workout_screens.screen_id"
			+ " LEFT JOIN image mi ON mi._id = screen.male_image_id LEFT JOIN image fi ON fi._id = screen.female_image_id"
			+ " LEFT JOIN video mv ON mv._id = screen.male_video_id LEFT JOIN video fv ON fv._id = screen.female_video_id"
			+ " LEFT JOIN category body_part ON body_part._id = screen.body_part_id"
			+ " LEFT JOIN equipment e1 ON e1._id = screen.equipment1_id LEFT JOIN equipment e2 ON e2._id = screen.equipment2_id"
			+ " WHERE workout_screens.workout_id = ?";

	/**
	 * A my workout's screens, in the order they were added (position from 1); type 1 is a my
	 * screen, 0 a system screen shown in the screen's gender ("1" male). The content's "Good Job"
	 * screen, which completes a workout in the player, ends them when the workout's own don't.
	 */
	private static final String MY_SCREENS_SQL = "SELECT mws._id AS _id,"
			+ " (SELECT COUNT(*) FROM my_workout_screens m2 WHERE m2.my_Workout_id = mws.my_Workout_id AND m2._id <= mws._id) AS position,"
			+ " mws.screen_id AS screenId, CASE WHEN mws.type = 1 THEN 0 ELSE 1 END AS isSystemScreen,"
			+ " CASE WHEN mws.type = 1 THEN 'exercise' ELSE screen.type END AS screenType,"
			+ " CASE WHEN mws.type = 1 THEN 'exercise' ELSE screen.type END AS screen_type,"
			+ " CASE WHEN mws.type = 1 THEN my_screen.title ELSE screen.title END AS title,"
			+ " CASE WHEN mws.type = 1 THEN my_screen.tip ELSE screen.text END AS tip,"
			+ " CASE WHEN mws.type = 1 THEN my_screen.imageName WHEN mws.gender = '1' THEN COALESCE(mi.fileName, fi.fileName)"
			+ " ELSE COALESCE(fi.fileName, mi.fileName) END AS imageName,"
			+ " CASE WHEN mws.type = 1 THEN my_screen.videoUrl WHEN mws.gender = '1' THEN COALESCE(mv.fileName, fv.fileName)"
			+ " ELSE COALESCE(fv.fileName, mv.fileName) END AS videoUrl,"
			+ " CASE WHEN mws.type = 1 THEN 1 ELSE IFNULL(screen.enable_tracking, 1) END AS isTrackable,"
			+ " CASE WHEN mws.type = 1 THEN 1 - IFNULL(my_screen.mark_deleted, 0) ELSE IFNULL(screen.isValid, 1) END AS isValid,"
			+ " IFNULL(my_screen.isShared, 0) AS isShared, CASE WHEN mws.gender = '1' THEN 1 ELSE 0 END AS isMale,"
			+ " body_part.name AS body_part_name, NULL AS body_part_color, NULL AS body_part_logo,"
			+ " e1.name AS equipment_1, e2.name AS equipment_2"
			+ " FROM my_workout_screens mws"
			+ " LEFT JOIN my_screen ON mws.type = 1 AND my_screen._id = mws.screen_id"
			+ " LEFT JOIN screen ON mws.type <> 1 AND screen._id = mws.screen_id"
			+ " LEFT JOIN image mi ON mi._id = screen.male_image_id LEFT JOIN image fi ON fi._id = screen.female_image_id"
			+ " LEFT JOIN video mv ON mv._id = screen.male_video_id LEFT JOIN video fv ON fv._id = screen.female_video_id"
			+ " LEFT JOIN category body_part ON body_part._id = screen.body_part_id"
			+ " LEFT JOIN equipment e1 ON e1._id = screen.equipment1_id LEFT JOIN equipment e2 ON e2._id = screen.equipment2_id"
			+ " WHERE mws.my_Workout_id = ?"
			+ " UNION ALL SELECT NULL, (SELECT COUNT(*) FROM my_workout_screens WHERE my_Workout_id = ?) + 1, screen._id, 1,"
			+ " screen.type, screen.type, screen.title, screen.text, COALESCE(mi.fileName, fi.fileName),"
			+ " COALESCE(mv.fileName, fv.fileName), IFNULL(screen.enable_tracking, 1), IFNULL(screen.isValid, 1), 0, 1,"
			+ " NULL, NULL, NULL, NULL, NULL"
			+ " FROM screen LEFT JOIN image mi ON mi._id = screen.male_image_id LEFT JOIN image fi ON fi._id = screen.female_image_id"
			+ " LEFT JOIN video mv ON mv._id = screen.male_video_id LEFT JOIN video fv ON fv._id = screen.female_video_id"
			+ " WHERE screen._id = (SELECT MIN(_id) FROM screen WHERE type = 'image' AND title = 'Good Job')"
			+ " AND NOT EXISTS (SELECT 1 FROM my_workout_screens ending JOIN screen s ON ending.type <> 1 AND s._id = ending.screen_id"
			+ " WHERE ending._id = (SELECT MAX(_id) FROM my_workout_screens WHERE my_Workout_id = ?)"
			+ " AND s.type = 'image' AND s.title = 'Good Job')";

	/**
	 * A log's screens, in order; screen_type 1 is a my screen, 0 a system screen shown in the log's
	 * gender (1 male). Print's selection names the screen table (screen.type).
	 */
	private static final String LOG_SCREENS_SQL = "SELECT wls._id AS _id, wls.position AS position, wls.screen_id AS screenId,"
			+ " CASE WHEN wls.screen_type = 1 THEN 0 ELSE 1 END AS isSystemScreen,"
			+ " CASE WHEN wls.screen_type = 1 THEN my_screen.title ELSE screen.title END AS title,"
			+ " CASE WHEN wls.screen_type = 1 THEN my_screen.imageName WHEN wls.gender = 1 THEN COALESCE(mi.fileName, fi.fileName)"
			+ " ELSE COALESCE(fi.fileName, mi.fileName) END AS imageName,"
			+ " CASE WHEN wls.screen_type = 1 THEN 1 - IFNULL(my_screen.mark_deleted, 0) ELSE IFNULL(screen.isValid, 1) END AS isValid,"
			+ " IFNULL(my_screen.isShared, 0) AS isShared, e1.name AS equipment_1"
			+ " FROM workout_log_screens wls"
			+ " LEFT JOIN my_screen ON wls.screen_type = 1 AND my_screen._id = wls.screen_id"
			+ " LEFT JOIN screen ON wls.screen_type <> 1 AND screen._id = wls.screen_id"
			+ " LEFT JOIN image mi ON mi._id = screen.male_image_id LEFT JOIN image fi ON fi._id = screen.female_image_id"
			+ " LEFT JOIN equipment e1 ON e1._id = screen.equipment1_id"
			+ " WHERE wls.workout_log_id = ?";

	/** A log's reps, less those marked deleted (UpdateWorkoutLogReps marks the synced ones it drops). */
	private static final String LOG_REPS_SQL = "SELECT * FROM rep_history WHERE workout_log_id = ? AND IFNULL(mark_deleted, 0) = 0";

	/** The library's columns for a system screen, under the aliases the library filters name. */
	private static final String SYSTEM_LIBRARY_COLUMNS = "screen._id AS _id, screen.title AS title, screen.text AS tip,"
			+ " NULL AS body_part_color, NULL AS body_part_logo, body_part.name AS body_part_name,"
			+ " e1.name AS equipment_name, 0 AS screen_type, mi.fileName AS male_image, fi.fileName AS female_image,"
			+ " mv.fileName AS male_video, fv.fileName AS female_video, 0 AS isShared, IFNULL(screen.isValid, 1) AS isValid,"
			+ " screen.type AS type";
	private static final String SYSTEM_LIBRARY_TABLES = " LEFT JOIN category body_part ON body_part._id = screen.body_part_id"
			+ " LEFT JOIN equipment e1 ON e1._id = screen.equipment1_id"
			+ " LEFT JOIN image mi ON mi._id = screen.male_image_id LEFT JOIN image fi ON fi._id = screen.female_image_id"
			+ " LEFT JOIN video mv ON mv._id = screen.male_video_id LEFT JOIN video fv ON fv._id = screen.female_video_id";
	private static final String LIBRARY_SQL = "SELECT " + SYSTEM_LIBRARY_COLUMNS + " FROM screen" + SYSTEM_LIBRARY_TABLES
			+ " LEFT JOIN favorite fav ON fav.type = 0 AND fav.table_key = screen._id AND IFNULL(fav.mark_deleted, 0) = 0"
			+ " WHERE 1";
	private static final String MY_EXERCISES_SQL = "SELECT my_screen._id AS _id, my_screen.title AS title, my_screen.tip AS tip,"
			+ " NULL AS body_part_color, NULL AS body_part_logo, NULL AS body_part_name, NULL AS equipment_name,"
			+ " 1 AS screen_type, my_screen.imageName AS male_image, my_screen.imageName AS female_image,"
			+ " my_screen.videoUrl AS male_video, my_screen.videoUrl AS female_video, IFNULL(my_screen.isShared, 0) AS isShared,"
			+ " 1 AS isValid, 'exercise' AS type"
			+ " FROM my_screen WHERE IFNULL(my_screen.mark_deleted, 0) = 0";
	/** Favorite exercises: type 0 a system screen (sys), type 1 a my screen. */
	private static final String FAVORITE_EXERCISES_SQL = "SELECT fav.table_key AS _id, COALESCE(sys.title, my_screen.title) AS title,"
			+ " COALESCE(sys.text, my_screen.tip) AS tip, NULL AS body_part_color, NULL AS body_part_logo,"
			+ " body_part.name AS body_part_name, e1.name AS equipment_name, fav.type AS screen_type,"
			+ " COALESCE(mi.fileName, my_screen.imageName) AS male_image, COALESCE(fi.fileName, my_screen.imageName) AS female_image,"
			+ " COALESCE(mv.fileName, my_screen.videoUrl) AS male_video, COALESCE(fv.fileName, my_screen.videoUrl) AS female_video,"
			+ " IFNULL(my_screen.isShared, 0) AS isShared, IFNULL(sys.isValid, 1) AS isValid, COALESCE(sys.type, 'exercise') AS type"
			+ " FROM favorite fav"
			+ " LEFT JOIN screen sys ON fav.type = 0 AND sys._id = fav.table_key"
			+ " LEFT JOIN my_screen ON fav.type = 1 AND my_screen._id = fav.table_key"
			+ " LEFT JOIN category body_part ON body_part._id = sys.body_part_id"
			+ " LEFT JOIN equipment e1 ON e1._id = sys.equipment1_id"
			+ " LEFT JOIN image mi ON mi._id = sys.male_image_id LEFT JOIN image fi ON fi._id = sys.female_image_id"
			+ " LEFT JOIN video mv ON mv._id = sys.male_video_id LEFT JOIN video fv ON fv._id = sys.female_video_id"
			+ " WHERE fav.type IN (0, 1) AND IFNULL(fav.mark_deleted, 0) = 0"
			+ " AND (sys._id IS NOT NULL OR (my_screen._id IS NOT NULL AND IFNULL(my_screen.mark_deleted, 0) = 0))";

	/** Type 1 a body part, 0 a category; Favorites (-99) and My Exercises (16) come first. */
	private static final String FILTER_CATEGORIES_SQL = "SELECT -99 AS _id, 'Favorites' AS name, 0 AS type, 1 AS isValid, 0 AS sort"
			+ " UNION ALL SELECT 16, 'My Exercises', 0, 1, 1 WHERE NOT EXISTS (SELECT 1 FROM category WHERE _id = 16)"
			+ " UNION ALL SELECT _id, name, CASE WHEN type IN ('1', 'body_part', 'bodypart') THEN 1 ELSE 0 END,"
			+ " IFNULL(isValid, 1), CASE WHEN _id = 16 THEN 1 ELSE 2 END FROM category";
	private static final String FILTER_GOALS_SQL = "SELECT _id, name, _id AS orderNum, IFNULL(isValid, 1) AS isValid FROM goal";
	private static final String FILTER_EQUIPMENT_SQL = "SELECT _id, name, 0 AS type, IFNULL(isValid, 1) AS isValid,"
			+ " IFNULL(orderNum, _id) AS orderNum FROM equipment";

	private static final String SHARED_WORKOUTS_SQL = "SELECT _id, name, first_screen_image, first_screen_type, sharedUserName,"
			+ " 1 AS isShared, 1 AS isDownloaded, 0 AS is_downloading, dateCreated"
			+ " FROM my_workout WHERE isShared = 1 AND IFNULL(mark_deleted, 0) = 0"
			+ " UNION ALL SELECT -s._id, s.name, s.first_screen_image, s.first_screen_type, s.sharedUserName,"
			+ " 1, 0, IFNULL(s.is_downloading, 0), s.dateCreated FROM shared_workout_summary s"
			+ " WHERE IFNULL(s.mark_deleted, 0) = 0"
			+ " AND NOT EXISTS (SELECT 1 FROM my_workout m WHERE m.sharedServerId = s.server_id AND IFNULL(m.mark_deleted, 0) = 0)";
	/** One row a favorite; the image is the workout's first screen (a my workout's own picture). */
	private static final String MERGED_FAVORITES_SQL = "SELECT favorite._id AS _id, favorite.table_key AS object_id,"
			+ " favorite.table_key AS table_key, favorite.type AS favorite_type, favorite.client_id AS client_id,"
			+ " product._id AS product_id, program._id AS program_id,"
			+ " COALESCE(product.name, my_workout.name) AS product_name, CASE WHEN favorite.type = 2 THEN workout.name END AS title,"
			+ " CASE WHEN favorite.type = 3 THEN my_workout.first_screen_image ELSE"
			+ " (SELECT COALESCE(mi.fileName, fi.fileName) FROM workout_screens ws JOIN screen ON screen._id = ws.screen_id"
			+ " LEFT JOIN image mi ON mi._id = screen.male_image_id LEFT JOIN image fi ON fi._id = screen.female_image_id"
			+ " WHERE ws.workout_id = favorite.table_key AND screen.type = 'exercise' ORDER BY ws.position LIMIT 1) END AS image,"
			+ " CASE WHEN favorite.type = 3 THEN my_workout.first_screen_type ELSE 0 END AS imageType,"
			+ " IFNULL(my_workout.isShared, 0) AS isShared, my_workout.name AS name"
			+ " FROM favorite"
			+ " LEFT JOIN workout ON favorite.type = 2 AND workout._id = favorite.table_key"
			+ " LEFT JOIN program_workouts ON favorite.type = 2 AND program_workouts.workout_id = favorite.table_key"
			+ " LEFT JOIN program ON program._id = program_workouts.program_id"
			+ " LEFT JOIN product_programs ON product_programs.program_id = program._id"
			+ " LEFT JOIN product ON product._id = product_programs.product_id"
			+ " LEFT JOIN product_keywords ON product_keywords.product_id = product._id"
			+ " LEFT JOIN my_workout ON favorite.type = 3 AND my_workout._id = favorite.table_key"
			+ " WHERE IFNULL(favorite.mark_deleted, 0) = 0 AND (favorite.type = 2 OR my_workout._id IS NOT NULL)";

	private static final String WEEKLY_WORKOUT_SQL = "SELECT product._id AS product_id, product.name AS product_name,"
			+ " program._id AS program_id, program.name AS program_name, workout.name AS workout_name,"
			+ " (SELECT COALESCE(mi.fileName, fi.fileName) FROM workout_screens ws JOIN screen ON screen._id = ws.screen_id"
			+ " LEFT JOIN image mi ON mi._id = screen.male_image_id LEFT JOIN image fi ON fi._id = screen.female_image_id"
			+ " WHERE ws.workout_id = workout._id AND screen.type = 'exercise' ORDER BY ws.position LIMIT 1) AS image_url,"
			+ " workout._id AS _id"
			+ " FROM workout JOIN program_workouts ON program_workouts.workout_id = workout._id"
			+ " JOIN program ON program._id = program_workouts.program_id"
			+ " JOIN product_programs ON product_programs.program_id = program._id"
			+ " JOIN product ON product._id = product_programs.product_id"
			+ " WHERE workout._id = ?";

	private static final String PRODUCT_LIST_TABLES = "(SELECT product.*, COALESCE(icon.fileName, splash.fileName) AS fileName,"
			+ " (SELECT COUNT(*) FROM product_programs pp JOIN program_workouts pw ON pw.program_id = pp.program_id"
			+ " WHERE pp.product_id = product._id) AS workout_count"
			+ " FROM product LEFT JOIN image icon ON icon._id = product.icon_image_id"
			+ " LEFT JOIN image splash ON splash._id = product.splash_image_id) product";
	private static final String PRODUCT_LOCATION_TABLES = " LEFT JOIN product_locations ON product_locations.product_id = product._id"
			+ " LEFT JOIN location ON location._id = product_locations.location_id";
	private static final String PRODUCT_GOAL_TABLES = " LEFT JOIN product_goals ON product_goals.product_id = product._id";

	private OlderScreenJoins() {
	}

	static boolean isProductList(Uri uri) {
		return uri.getPathSegments().size() == 1 && "products".equals(uri.getPathSegments().get(0));
	}

	/** The product list; the location and goal tables are joined only when the filter names them. */
	static Cursor products(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tables = PRODUCT_LIST_TABLES;
		if (selection != null && selection.contains("location.")) {
			tables += PRODUCT_LOCATION_TABLES;
		}
		if (selection != null && selection.contains("product_goals.")) {
			tables += PRODUCT_GOAL_TABLES;
		}
		StringBuilder sql = new StringBuilder("SELECT ")
				.append(projection == null || projection.length == 0 ? "product.*" : TextUtils.join(", ", projection))
				.append(" FROM ").append(tables);
		if (!TextUtils.isEmpty(selection)) {
			sql.append(" WHERE ").append(selection);
		}
		sql.append(" GROUP BY product._id ORDER BY ").append(sortOrder != null ? sortOrder : DataModel.Product.DEFAULT_SORT_ORDER);
		return db.rawQuery(sql.toString(), selectionArgs);
	}

	/**
	 * The join's rows with the caller's projection, selection (on the join's column names or the
	 * aliases named above) and order; null for a uri of no join here.
	 */
	static Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> segments = uri.getPathSegments();
		List<String> args = new ArrayList<String>();
		String sql;
		String defaultOrder = null;
		// the name the caller's projection gives the join's rows (PumpWorkouts: program._id)
		String alias = "";
		switch (MATCHER.match(uri)) {
		case PRODUCT_PROGRAMS:
			sql = PRODUCT_PROGRAMS_SQL;
			alias = " program";
			args.add(segments.get(1));
			defaultOrder = "name COLLATE NOCASE";
			break;
		case PROGRAM_WORKOUTS:
			sql = PROGRAM_WORKOUTS_SQL;
			args.add(segments.get(3));
			defaultOrder = "_id";
			break;
		case SYSTEM_WORKOUT:
			sql = SYSTEM_WORKOUT_SQL;
			args.addAll(Arrays.asList(segments.get(1), segments.get(3), segments.get(5)));
			break;
		case SYSTEM_WORKOUT_SCREENS:
		case SYSTEM_WORKOUT_TRACKING:
			sql = SYSTEM_SCREENS_SQL;
			args.add(segments.get(5));
			defaultOrder = "position";
			break;
		case MY_WORKOUT_SCREENS:
		case MY_WORKOUT_TRACKING:
			sql = MY_SCREENS_SQL;
			args.addAll(Arrays.asList(segments.get(1), segments.get(1), segments.get(1)));
			defaultOrder = "position";
			break;
		case LIBRARY:
			// the library's selections name the tables (screen.title, body_part.name, fav._id)
			return db.rawQuery(select(projection, LIBRARY_SQL, selection,
					sortOrder != null ? sortOrder : "title COLLATE NOCASE", true), selectionArgs);
		case LIBRARY_FAVORITES:
			return db.rawQuery(select(projection, FAVORITE_EXERCISES_SQL, selection,
					sortOrder != null ? sortOrder : "title COLLATE NOCASE", true), selectionArgs);
		case LIBRARY_MY_EXERCISES:
			return db.rawQuery(select(projection, MY_EXERCISES_SQL, selection,
					sortOrder != null ? sortOrder : "title COLLATE NOCASE", true), selectionArgs);
		case MERGED_FAVORITES:
			// one row a favorite, whatever programs or keywords the filter joined
			return db.rawQuery("SELECT " + columns(projection) + " FROM ("
					+ (TextUtils.isEmpty(selection) ? MERGED_FAVORITES_SQL : MERGED_FAVORITES_SQL + " AND (" + selection + ")")
					+ ") GROUP BY _id ORDER BY " + (sortOrder != null ? sortOrder : "product_name COLLATE NOCASE"), selectionArgs);
		case WEEKLY_WORKOUT:
			sql = WEEKLY_WORKOUT_SQL;
			args.add(segments.get(1));
			break;
		case LOG_SCREENS:
			args.add(segments.get(1));
			if (selectionArgs != null) {
				args.addAll(Arrays.asList(selectionArgs));
			}
			return db.rawQuery(select(projection, LOG_SCREENS_SQL, selection, sortOrder != null ? sortOrder : "position", true),
					args.toArray(new String[0]));
		case LOG_REPS:
			sql = LOG_REPS_SQL;
			args.add(segments.get(1));
			defaultOrder = "position, setNum";
			break;
		case SHARED_WORKOUTS:
			sql = SHARED_WORKOUTS_SQL;
			defaultOrder = "dateCreated DESC";
			break;
		case FILTER_CATEGORIES:
			sql = FILTER_CATEGORIES_SQL;
			defaultOrder = "sort, name COLLATE NOCASE";
			break;
		case FILTER_GOALS:
			sql = FILTER_GOALS_SQL;
			defaultOrder = "name COLLATE NOCASE";
			break;
		case FILTER_EQUIPMENT:
			sql = FILTER_EQUIPMENT_SQL;
			defaultOrder = "orderNum";
			break;
		default:
			return null;
		}
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		String sort = sortOrder != null ? sortOrder : defaultOrder;
		return db.rawQuery(select(projection, "(" + sql + ")" + alias, selection, sort, false), args.toArray(new String[0]));
	}

	/**
	 * SELECT projection FROM the join (a subquery, whose column names the selection uses) or,
	 * for a join whose selections name its tables (its SQL ends in a WHERE), that WHERE extended.
	 */
	private static String select(String[] projection, String from, String selection, String sortOrder, boolean joinSelect) {
		StringBuilder sb = new StringBuilder();
		if (joinSelect) {
			// "SELECT columns FROM tables WHERE ...": the caller's selection joins the WHERE,
			// then the caller's projection is taken from it as a subquery
			String inner = TextUtils.isEmpty(selection) ? from : from + " AND (" + selection + ")";
			sb.append("SELECT ").append(columns(projection)).append(" FROM (").append(inner).append(")");
		} else {
			sb.append("SELECT ").append(columns(projection)).append(" FROM ").append(from);
			if (!TextUtils.isEmpty(selection)) {
				sb.append(" WHERE ").append(selection);
			}
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			sb.append(" ORDER BY ").append(sortOrder);
		}
		return sb.toString();
	}

	private static String columns(String[] projection) {
		return projection == null || projection.length == 0 ? "*" : TextUtils.join(", ", projection);
	}
}
