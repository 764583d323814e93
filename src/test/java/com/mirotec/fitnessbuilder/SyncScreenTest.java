/*
 * Both tests register the database provider, sign a user up on the backend the class rule keeps
 * for the whole class, and drive MainActivity's sync screen by clicks. Robolectric records a
 * started service but does not run it. Each test therefore clears the recorded start requests just
 * before tapping a button, then builds the next requested service itself: the sync through
 * Waits.runStartedSync, and the image download with its own ServiceController. In the download
 * test a sync runs first to upload the picture that the download later fetches.
 */
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;

import backend.AppBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The sync screen: "sync now" runs a sync against the backend, and the screen then shows it done,
 * with its date; "download images" (on Wi-Fi) fetches a custom exercise's uploaded picture from the
 * backend's image host into the image pipeline's disk cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncScreenTest {

    /**
     * One backend serves every test of the class. The tokens from AskTest.signUp come from its
     * server, and the downloaded image URL is checked against its base URL.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    /**
     * The date line starts at the empty-date text. After a sync that ran to its end, it shows
     * something else, along with the done icon and the success status.
     */
    @Test
    public void syncNowEndsDoneWithItsDate() throws Exception {
        // Registers DBProvider under its authority, so the screen's queries and the sync's writes
        // reach a real database in this test.
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        // The auth token is whatever AskTest.signUp returns from the shared server, so the sync
        // runs as a user the backend knows.
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("sync@b.org").setAuthToken(AskTest.signUp(backend.server, "sync@b.org"))
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        // createSyncIntent makes MainActivity open with SyncFragment as its current fragment,
        // which the next line checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createSyncIntent(app)).setup().get();
        assertTrue(main.getCurrentFragment() instanceof SyncFragment);
        View screen = main.getCurrentFragment().getView();
        TextView date = screen.findViewById(R.id.sync_date_text);
        assertEquals(app.getString(R.string.sync_empty_last_date), date.getText().toString());

        shadowOf(app).clearStartedServices(); // the screen's own start requests
        // The click records a start request. runStartedSync takes it, asserts it is for
        // SyncService, and runs the service until it stops itself.
        screen.findViewById(R.id.sync_button).performClick();
        Waits.runStartedSync(app);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.sync_done_icon).getVisibility());
        assertEquals(app.getString(R.string.sync_status_successful),
                ((TextView) screen.findViewById(R.id.sync_status_text)).getText().toString());
        // Only inequality is checked, so the test holds whatever format the screen gives the date.
        assertNotEquals(app.getString(R.string.sync_empty_last_date), date.getText().toString());
    }

    @Test
    public void downloadImagesFetchesAnUploadedPictureIntoTheDiskCache() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        // The connectivity shadow reports a connected Wi-Fi network, the condition under which
        // image download is offered.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each test signs up its own email on the shared server and uses the returned token.
        app.currentUser.setLoggedInUser(new User.UserBuilder().setUserId("u1").setEmail("pics@b.org").setAuthToken(AskTest.signUp(backend.server, "pics@b.org"))
                .setAccessLevel(User.AccessLevel.STANDARD).create());
        // An 8 by 8 RGB PNG written into the app's cache directory is the picture the custom
        // exercise gets.
        File picture = new File(app.getCacheDir(), "wall.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        main.showFragment(new MyExercisesListFragment());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.add_exercise).performClick();
        // The add button's start request is taken from the shadow and built into the editor
        // activity by hand.
        MyExerciseActivity editor = Robolectric.buildActivity(MyExerciseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.name_edit)).setText("Wall sit");
        // onImageCropped receives the file's URI as if the crop step had returned it, so no crop
        // screen is involved.
        editor.onImageCropped(Uri.fromFile(picture));
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // waitFor idles the main looper until the save has finished the editor.
        Waits.waitFor(editor::isFinishing);

        main.showFragment(new SyncFragment());
        shadowOf(Looper.getMainLooper()).idle();
        // Drops start requests made while the sync screen opened, so the next one taken is the
        // sync's.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.sync_button).performClick();
        Waits.runStartedSync(app); // uploads the picture
        main.findViewById(R.id.download_images_button).performClick();
        // The download service is started with the intent the button recorded and runs until it
        // stops itself. Destroying it and idling the looper then lets posted updates reach the
        // screen before the done icon is checked.
        ServiceController<DownloadImagesService> download = Robolectric.buildService(DownloadImagesService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Waits.waitFor(() -> shadowOf(download.get()).isStoppedBySelf());
        download.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.download_images_done_icon).getVisibility());
        // The first screen row with an image resolves, for the signed-in user, to a URL that must
        // point at the backend and be in Fresco's disk cache. The URL is the assertion message, so
        // a failure shows it.
        try (Cursor c = Tables.screenTable.selectWithImages().query(app.getContentResolver())) {
            String url = Tables.screenTable.fromCursorList(c).get(0).resolveImagePath(app.currentUser.getLoggedInUser(), null);
            assertTrue(url, url.startsWith(backend.server.baseUrl()) && Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url)));
        }
    }
}
