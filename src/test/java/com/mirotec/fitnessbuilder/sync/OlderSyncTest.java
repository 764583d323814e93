/*
 * Sets up what SyncAdapter.onPerformSync needs under Robolectric. That means the older provider, a
 * user signed up through APICaller and stored in SettingsHelper, and an account registered with
 * AccountManager. It also puts a product on the server through putLegacyContent and inserts an
 * unsynced client with OlderScreenJoinsTest's public helper. It then calls onPerformSync directly
 * on the test thread and checks the last broadcast, and that the client row gained a server id.
 */
package com.mirotec.fitnessbuilder.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.model.DataProvider;
import com.mirotec.platform.model.OlderScreenJoinsTest;

import java.util.List;

import backend.AppBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older sync as Android runs it for the account, with a product on the server that has no
 * programs yet: it pulls the product, pushes the device's new client and broadcasts COMPLETE.
 * (Its own class: the server's content would show in OlderSyncRoundTripTest's pull.)
 */
@RunWith(RobolectricTestRunner.class)
public class OlderSyncTest {

    /**
     * A separate backend per class keeps this product out of the other sync class's pull.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    @Test
    public void aSyncWithAProductWithoutProgramsPushesAClient() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        SettingsHelper.getInstance(app).setUser(APICaller.getInstance(app).createUser("product@b.org", "pw").getUser());
        Account account = new Account("product@b.org", "com.mirotec.fitnessbuilder");
        // The account is registered under the same email the user signed up with.
        AccountManager.get(app).addAccountExplicitly(account, "pw", null);
        backend.server.putLegacyContent(FitnessBuilderProtos.Product.newBuilder().setDeviceId(1).setName("New plan").build());
        // Inserted without a server_id, so a null server_id before the sync marks the row as never
        // pushed.
        OlderScreenJoinsTest.insert(resolver, "clients", "first_name", "Ann");

        // The call returns only when the sync is over, so the broadcasts and rows can be checked
        // right after it.
        new SyncAdapter(app, true).onPerformSync(account, new Bundle(), DataModel.AUTHORITY, null, new SyncResult());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked; any sent earlier in the sync are ignored.
        assertEquals(SyncAdapter.ACTION_COMPLETE, sent.get(sent.size() - 1).getAction());
        try (Cursor c = resolver.query(DataModel.Clients.CONTENT_URI, new String[] { "server_id" }, null, null, null)) {
            // The provider holds only the one inserted client, so the first row is that client.
            assertTrue(c.moveToFirst());
            assertFalse("the client was pushed", c.isNull(0));
        }
    }
}
