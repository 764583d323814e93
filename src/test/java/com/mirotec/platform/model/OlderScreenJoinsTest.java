/*
 * Seeds the older DataProvider with raw rows and reads back its joined URIs, checking the columns
 * the screens look up by name. The first test builds one small graph: an image used as both
 * program splash and a screen's male image, a program with one workout, two screens in it, a
 * category and a my screen. It reuses that graph for every join and adds favorites, products and
 * shared summaries as later joins need them. The second test writes a version 1 database file at
 * the stored database path before the provider is registered, so the provider opens that file.
 */
package com.mirotec.platform.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The joins the older screens read: a program's workouts with their splash, a system workout's
 * screens in order, a my workout's exercises for tracking (my screen and system screen), the
 * library under the aliases its filter names, a favorite workout with its product and program,
 * the filter panel's categories. A database left by the first version of the app is replaced by the
 * bundled one when the older screens first read it.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreenJoinsTest {

    /**
     * Set in each test only after setupContentProvider; the private helpers use it, so they must
     * not run before that.
     */
    private ContentResolver resolver;

    private void insert(String path, Object... pairs) {
        insert(resolver, path, pairs);
    }

    /** A row of the older provider, its columns and values in pairs (the older screen tests share it). */
    public static void insert(ContentResolver resolver, String path, Object... pairs) {
        ContentValues cv = new ContentValues();
        // The pairs must alternate column name and value with an even length, because pairs[i + 1]
        // is read for each even i.
        for (int i = 0; i < pairs.length; i += 2) {
            // String.valueOf stores every value as text, so the int 7 is stored as "7".
            cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        resolver.insert(Uri.parse("content://" + DataModel.AUTHORITY + "/" + path), cv);
    }

    private Cursor query(String path, String selection) {
        // A null projection returns every column of the join; with no selection arguments, the
        // selections put their values inline.
        return resolver.query(Uri.parse("content://" + DataModel.AUTHORITY + "/" + path), null, selection, null, null);
    }

    @Test
    public void olderScreensReadTheirJoins() {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Image 7 is the program's splash and the squat screen's male image, so both joins can
        // return squat_M.jpg.
        insert("images", "_id", 7, "fileName", "squat_M.jpg");
        insert("programs", "_id", 2, "name", "Legs", "description", "Four weeks", "splash_image_id", 7);
        insert("workouts", "_id", 3, "name", "Day 1");
        insert("program_workout", "program_id", 2, "workout_id", 3);
        insert("category", "_id", 5, "name", "Thighs", "type", "body_part");
        insert("screens", "_id", 10, "type", "exercise", "title", "Squat", "text", "Sit back", "body_part_id", 5,
                "male_image_id", 7);
        insert("screens", "_id", 11, "type", "image", "title", "Good Job");
        // Position 2 is inserted before position 1, so getting the squat screen first shows the
        // join orders by position, not by insertion.
        insert("workout_screen", "workout_id", 3, "screen_id", 11, "position", 2);
        insert("workout_screen", "workout_id", 3, "screen_id", 10, "position", 1);
        insert("my_screens", "_id", 20, "title", "Wall sit", "imageName", "wall.png");
        // My workout 4 holds one my screen (type 1, id 20) and one system screen (type 0, id 10).
        insert("my_workout_screens", "my_Workout_id", 4, "type", 1, "screen_id", 20, "gender", "1");
        insert("my_workout_screens", "my_Workout_id", 4, "type", 0, "screen_id", 10, "gender", "1");

        // Product 1 is not inserted until later, so this join returns rows without a product row.
        Cursor workouts = query("products/1/programs/2/workouts", null);
        workouts.moveToFirst();
        assertEquals("Day 1", workouts.getString(workouts.getColumnIndex("name")));
        assertEquals("squat_M.jpg", workouts.getString(workouts.getColumnIndex("fileName")));
        workouts.close();

        Cursor screens = query("products/1/programs/2/workouts/3/screens", null);
        assertEquals(2, screens.getCount());
        screens.moveToFirst();
        assertEquals("Squat", screens.getString(screens.getColumnIndex("title")));
        // The screen's text column comes back under the alias tip.
        assertEquals("Sit back", screens.getString(screens.getColumnIndex("tip")));
        assertEquals("squat_M.jpg", screens.getString(screens.getColumnIndex("imageName")));
        assertEquals("Thighs", screens.getString(screens.getColumnIndex("body_part_name")));
        screens.close();

        // Two rows pass the selection, one for each my_workout_screens row; the my screen comes
        // first, flagged isSystemScreen 0.
        Cursor tracking = query("my_workouts/4/screens_tracking_header", "screen_type='exercise'");
        assertEquals(2, tracking.getCount());
        tracking.moveToFirst();
        assertEquals("Wall sit", tracking.getString(tracking.getColumnIndex("title")));
        assertEquals(0, tracking.getInt(tracking.getColumnIndex("isSystemScreen")));
        tracking.moveToNext();
        assertEquals(2, tracking.getInt(tracking.getColumnIndex("position")));
        assertEquals("squat_M.jpg", tracking.getString(tracking.getColumnIndex("imageName")));
        tracking.close();

        // The selection names the aliases screen and body_part; '%high%' matches Thighs, and
        // screen 11 is excluded by its image type.
        Cursor library = query("library", "length(screen.title) > 0 AND screen.type='exercise' AND body_part.name LIKE '%high%'");
        assertEquals(1, library.getCount());
        library.close();

        // A favorite of type 2 whose table_key 3 is workout 3.
        insert("favorites", "type", 2, "table_key", 3);
        insert("product_programs", "product_id", 1, "program_id", 2);
        insert("products", "_id", 1, "name", "Strong Legs");
        // No client_id was inserted, so the favorite matches through the is-null branch.
        Cursor favorites = query("merged_favorites", "(favorite.type=2 OR favorite.type=3) AND (favorite.client_id is null OR favorite.client_id = 0)");
        favorites.moveToFirst();
        // The product is reached through product_programs from program 2, and the image through
        // that program's splash.
        assertEquals("Strong Legs", favorites.getString(favorites.getColumnIndex("product_name")));
        assertEquals(2, favorites.getInt(favorites.getColumnIndex("program_id")));
        assertEquals("squat_M.jpg", favorites.getString(favorites.getColumnIndex("image")));
        favorites.close();
        insert("product_goals", "product_id", 1, "goal_id", 9);
        // Both the product_goals link and the name match are needed for the single row.
        Cursor products = query("products", "product_goals.goal_id = 9 AND (product.name LIKE '%Legs%' OR keywords LIKE '%Legs%')");
        assertEquals(1, products.getCount());
        products.close();
        // Column 1 is read by index, because the test expects the product name there.
        Cursor weekly = query("weekly_workout/3", null);
        weekly.moveToFirst();
        assertEquals("Strong Legs", weekly.getString(1));
        weekly.close();

        insert("shared_workout_summary", "name", "From Ann", "server_id", "s-1");
        Cursor shared = query("shared_workouts", null);
        shared.moveToFirst();
        // A summary with no downloaded copy reports isDownloaded 0.
        assertEquals(0, shared.getInt(shared.getColumnIndex("isDownloaded")));
        shared.close();

        Cursor categories = query("filter_panel_categories", null);
        categories.moveToFirst();
        assertEquals(-99, categories.getInt(0));
        categories.moveToLast();
        assertEquals(1, categories.getInt(categories.getColumnIndex("type")));
        categories.close();
    }

    @Test
    public void aDatabaseLeftByTheFirstVersionIsReplacedByTheBundledOne() {
        // an update from the first version: its database (version 1) holds a my workout of the user
        File stored = RuntimeEnvironment.getApplication().getDatabasePath("allaccess.sqlite");
        // The databases directory may not exist before any database has been opened, so it is
        // created first.
        stored.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(stored, null);
        // The old schema has no server_id column in my_workout.
        old.execSQL("CREATE TABLE program (_id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("CREATE TABLE my_workout (_id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("INSERT INTO my_workout (_id, name) VALUES (?, ?)", new Object[] { 1, "Old legs" });
        // Version 1 is what the provider sees when it opens the file.
        old.setVersion(1);
        // Closed so the provider can open the file itself.
        old.close();

        // the older screens read their lists through the provider
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor mine = query("my_workouts", null);
        // The old row is not carried over, and the server_id column shows the table now comes from
        // the bundled schema.
        assertEquals(0, mine.getCount());
        assertTrue(mine.getColumnIndex("server_id") >= 0);
        mine.close();

        SQLiteDatabase now = SQLiteDatabase.openDatabase(stored.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // After the provider has read it, the file on disk reports version 2.
        assertEquals(2, now.getVersion());
        now.close();
    }
}
