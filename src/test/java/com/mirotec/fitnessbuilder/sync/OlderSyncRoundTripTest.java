/*
 * Tests the protobuf path from end to end. APICaller signs up a user and pushes one client and one
 * workout log that refers to it by device id 7. It then pulls one page through a hand-built
 * HttpGet and hands the page's clients to SyncHelper.simpleUpdate. That update queues into a
 * BatchOperation, which writes only when execute() is called. The provider is then checked with a
 * plain resolver query on the server id that the push returned.
 */
package com.mirotec.fitnessbuilder.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.model.DataProvider;

import backend.AppBackend;

import org.apache.http.client.methods.HttpGet;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A record pushed through APICaller comes back from the replacement server in a pull, with the
 * server id the push gave it and its references resolved, and SyncHelper writes it into the
 * older provider as a synced row.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderSyncRoundTripTest {

    /**
     * One backend serves the whole class, so anything pushed here shows up in this class's pull.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    @Test
    public void pushedClientIsPulledAndStoredInTheOlderProvider() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        ContentResolver resolver = context.getContentResolver();
        APICaller api = APICaller.getInstance(context);

        // createUser reports failure through hasError instead of throwing; the returned user's
        // auth token is used for both the push and the pull.
        FitnessBuilderProtos.UserResponse signUp = api.createUser("sync@example.org", "secret");
        assertFalse(signUp.hasError());
        FitnessBuilderProtos.User user = signUp.getUser();

        // The log's clientDeviceId of 7 matches the client's deviceId, which lets the server link
        // the two within the same push.
        FitnessBuilderProtos.PushResponse pushed = api.pushObject(user, FitnessBuilderProtos.PushRequest.newBuilder()
                .addClients(FitnessBuilderProtos.Client.newBuilder().setDeviceId(7).setMarkDeleted(false)
                        .setFirstName("Ann").setLastName("Lee").setGender(1))
                .addWorkoutLogs(FitnessBuilderProtos.WorkoutLog.newBuilder().setDeviceId(3).setMarkDeleted(false)
                        .setClientDeviceId(7).setWorkoutType(FitnessBuilderProtos.ObjectType.SYSTEM_WORKOUT)
                        .setWorkoutDeviceId(5).setNote("good"))
                .build());
        // One add per pushed record; adds(0) is the client, which the device id check of 7
        // confirms.
        assertEquals(2, pushed.getAddsCount());
        String clientServerId = pushed.getAdds(0).getServerId();
        assertEquals(7, pushed.getAdds(0).getDeviceId());

        // The auth token and paging options travel as query parameters on syncUrl.
        HttpGet pull = new HttpGet(Uri.parse(APICaller.syncUrl).buildUpon()
                .appendQueryParameter("page_size", "50").appendQueryParameter("skip_deleted", "1")
                .appendQueryParameter("auth_token", user.getAuthToken()).build().toString());
        FitnessBuilderProtos.SyncResponse page = api.getSyncResponse(pull);
        // A total of 2 is the client and the log.
        assertEquals(2, page.getTotal());
        // the log names its client by the server id the same push gave it
        assertEquals(clientServerId, page.getWorkoutLogs(0).getClientId());

        // simpleUpdate only queues operations on the batch; execute() applies them to the
        // provider.
        BatchOperation batch = new BatchOperation(context, resolver);
        SyncHelper.simpleUpdate(batch, resolver, DataModel.Clients.CONTENT_URI, page.getClientsList(), new SyncResult());
        batch.execute();

        Cursor c = resolver.query(DataModel.Clients.CONTENT_URI, new String[] { "first_name", "sync_status" },
                "server_id=?", new String[] { clientServerId }, null);
        assertTrue(c.moveToFirst());
        assertEquals("Ann", c.getString(0));
        // A sync_status of 0 is the synced state, the same value RecordUtilsTest writes to mark a
        // row as synced.
        assertEquals("pulled rows are not pushed back", 0, c.getInt(1));
        c.close();
    }
}
