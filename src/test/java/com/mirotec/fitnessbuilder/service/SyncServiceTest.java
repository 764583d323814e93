/*
 * Drives SyncService through Robolectric's ServiceController, with a real DBProvider and an
 * in-process backend. Each test first signs up through the service's own anonymousApi, which keeps
 * the user in userProfile. It then seeds rows into the provider, and onto the server through
 * service.api where needed. runSync creates the service, spins the main looper until the service
 * stops itself, and returns the last status kept in preferences. The assertions then read the
 * provider through Tables and the server through pullData. The offline test instead waits for
 * WAITING_NETWORK and reaches the private workerThread field by reflection.
 */
package com.mirotec.fitnessbuilder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.LoginRequest;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.WorkoutDay;
import com.mirotec.fitnessbuilder.sync.SyncStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.AppBackend;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * SyncService against the backend replacement, as the app runs it: a client added on this device
 * is pushed and one the server holds is pulled; a token the server refuses ends the sync failed,
 * and so does a stop while it waits for the network.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * setupContentProvider registers DBProvider under this string, and every applyBatch below
     * passes it explicitly, so the two must agree for the batches to reach the provider.
     */
    private static final String AUTHORITY = "com.mirotec.fitnessbuilder.db.DBProvider";

    /**
     * A class rule gives one backend to every test in the class, and each test signs up with a
     * different email.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    private ServiceController<SyncService> controller;
    private SyncService service;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(DBProvider.class, AUTHORITY);
        // buildService only constructs the service; onCreate runs later, at controller.create(),
        // so the injected fields can seed data before any sync starts.
        controller = Robolectric.buildService(SyncService.class);
        service = controller.get();
        // The component's own instances (session, clients, resolver), the ones onCreate injects again
        App.getAppComponent(RuntimeEnvironment.getApplication()).inject(service);
    }

    /** Signs up through the app's client and keeps the user in the session, as a sign-in does. */
    private User signUp(String email) throws Exception {
        // execute() runs the call synchronously on the test thread; the returned user carries the
        // token that later calls through service.api rely on.
        User user = service.anonymousApi.signUp(new LoginRequest.Builder()
                .setEmail(email).setPassword("secret").build()).execute().body();
        // The refused-token test later replaces this user with a copy carrying another token, so
        // the session is where the sync reads its token from.
        service.userProfile.setLoggedInUser(user);
        return user;
    }

    /** A new client saved as UserFragment saves it: a generated id, marked for sync. */
    private void addClient(String firstName) throws Exception {
        // A generated temporary id marks the row as never pushed; the push test later checks
        // isGeneratedId is false to show that the server's id replaced it.
        Client client = (Client) new Client.WorkoutBuilder()
                .setServerId(TemporaryIds.newGeneratedId())
                .setFirstName(firstName)
                .setNeedSync(true)
                .setEndDate(new LocalDateTime())
                .build();
        service.resolver.applyBatch(AUTHORITY, Tables.ClientProvider.buildSaveOperations(client));
    }

    /** A client another device of the same user has pushed. */
    private void addServerClient(String firstName) throws Exception {
        // Not marked needSync and pushed straight to the server, so this client exists only there
        // until a sync pulls it.
        Client client = new Client.WorkoutBuilder()
                .setServerId(TemporaryIds.newGeneratedId()).setFirstName(firstName).build();
        // Asserting here makes a failed setup push show up at its source rather than as a missing
        // row later.
        assertTrue(service.api.pushData(new WorkoutDay.Builder().setCue(client).build4()).execute().isSuccessful());
    }

    private List<Client> localClients() {
        List<Client> clients = new ArrayList<>();
        // try-with-resources closes the cursor even when fromCursor throws.
        try (Cursor cursor = Tables.clientTable.allQuery().query(service.resolver)) {
            while (cursor.moveToNext()) {
                clients.add(Tables.clientTable.fromCursor(cursor));
            }
        }
        return clients;
    }

    /**
     * Returns the first row with that first name, or null, which the tests use to check that a
     * client is absent or present.
     */
    private Client localClient(String firstName) {
        for (Client client : localClients()) {
            if (firstName.equals(client.firstName)) return client;
        }
        return null;
    }

    /** Runs one sync until the worker stops the service, then destroys it as Android would; the stored end status. */
    private SyncStatus runSync() throws InterruptedException {
        // create() runs onCreate, which starts the sync worker.
        controller.create();
        // The 30 second deadline makes a hung sync fail the test instead of blocking it.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!shadowOf(service).isStoppedBySelf()) {
            assertTrue("the sync did not end in time", System.currentTimeMillis() < deadline);
            // Idling runs whatever the worker posted to the main thread; the sleep gives the
            // worker time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle drains what was posted around the stop before destroy runs onDestroy.
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        return service.preferences.getLastSyncStatusEvent().status;
    }

    @Test
    public void pushesALocalClientAndPullsTheServersOne() throws Exception {
        signUp("sync@example.org");
        addServerClient("Bob");
        addClient("Ann");

        // STOPPED is the end status of a sync that completed.
        assertEquals(SyncStatus.STOPPED, runSync());

        Client ann = localClient("Ann");
        assertFalse("pushed, so no longer marked for sync", ann.needSync);
        assertFalse("carries the server's id", TemporaryIds.isGeneratedId(ann.serverId));
        Client bob = localClient("Bob");
        assertNotNull("the server's client was pulled", bob);
        assertFalse(bob.needSync);
        // Exactly two rows show that pulling did not add a second copy of the pushed client.
        assertEquals(2, localClients().size());

        // Queries the server directly with the signed-up user's session; two held clients are the
        // server's one and the pushed one, with no duplicate.
        List<Client> held = service.api.pullData("clients", 0, 0, 1, 100, 1, null, null).execute().body().clients;
        assertEquals(2, held.size());
        boolean annHeld = false;
        for (Client client : held) {
            // The |= keeps the result true once any held client matches both the id and the name.
            annHeld |= ann.serverId.equals(client.serverId) && "Ann".equals(client.firstName);
        }
        assertTrue("the server holds Ann under the id the row carries", annHeld);
    }

    @Test
    public void aTwoSetLogIsPushedOnceWithEachSetUnderItsOwnId() throws Exception {
        signUp("log@example.org");
        // The user's workout of one exercise screen, and a finished log of it with two sets, as the
        // player and the log screen store them
        Exercise squat = new Exercise.ExerciseBuilder().setServerId("s-1").setTitle("Squat").setType(Exercise.MediaType.EXERCISE).build();
        // Screen, workout and set operations go into one list, applied as one batch further down.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(Tables.screenTable.toOperations(Arrays.asList(squat)));
        ops.addAll(Tables.workoutTable.insertOperations(new WorkoutEntity.WorkoutBuilder().setServerId("w-1").setType(WorkoutEntity.WorkoutType.USER)
                .setExercises(Arrays.asList(new Trainer.Builder().setScreenServerId("s-1").setAvatar(squat).create())).create()));
        // The sets reference the log by this temporary id; after the sync they are looked up by
        // the log's new server id, so finding them shows their reference was moved.
        String logId = TemporaryIds.newGeneratedId();
        Tables.workoutLogTable.insertQuery(new WorkoutLog.Builder().setServerId(logId).setWorkoutServerId("w-1")
                .setType(WorkoutEntity.WorkoutType.USER).setNeedSync(true).setLoggedAt(new LocalDateTime()).create()).insert(service.resolver);
        // Two sets of the same screen at position 1, numbered 1 and 2.
        for (int set = 1; set <= 2; set++) {
            ops.add(Tables.SetOperations.insert(new ExerciseGroup.Builder().setServerId(TemporaryIds.newGeneratedId())
                    .setScreenServerId("s-1").setPosition(1).setSetNum(set).setRep(10).setWorkoutLogServerId(logId)
                    .setWorkoutType(WorkoutEntity.WorkoutType.USER).setNeedSync(true).build()).build());
        }
        service.resolver.applyBatch(AUTHORITY, ops);

        assertEquals(SyncStatus.STOPPED, runSync());

        WorkoutLog log;
        try (Cursor cursor = Tables.workoutLogTable.selectActiveByWorkoutId("w-1").query(service.resolver)) {
            // A single active log for the workout shows it was pushed once and not duplicated on
            // the pull.
            assertEquals(1, cursor.getCount());
            log = Tables.workoutLogTable.firstFromCursor(cursor);
        }
        assertFalse("no longer marked for sync", log.needSync);
        assertFalse("carries the server's id", TemporaryIds.isGeneratedId(log.serverId));
        List<ExerciseGroup> stored;
        try (Cursor cursor = Tables.historyRepsTable.forLogScreen(log.serverId, "s-1", 1).query(service.resolver)) {
            stored = Tables.historyRepsTable.fromCursorList(cursor);
        }
        assertEquals(2, stored.size());
        assertFalse(stored.get(0).needSync || stored.get(1).needSync);
        // Each set must hold a non-generated id, and the two ids must differ, so the server gave
        // each set its own record.
        assertFalse(TemporaryIds.isGeneratedId(stored.get(0).serverId) || stored.get(0).serverId.equals(stored.get(1).serverId));
    }

    @Test
    public void refusedTokenEndsTheSyncFailedAndStoresNothing() throws Exception {
        User user = signUp("refused@example.org");
        addServerClient("Bob");
        addClient("Ann");
        // A copy of the same user with a token the server refuses; nothing else in the session
        // changes.
        service.userProfile.setLoggedInUser(new User.UserBuilder(user).setAuthToken("revoked").build());

        assertEquals(SyncStatus.FAILED, runSync());

        // Only the local client remains: the server's client was not pulled.
        assertEquals(1, localClients().size());
        assertTrue("still waiting to be pushed", localClient("Ann").needSync);
        // The refusal closed the session, leaving no logged-in user.
        assertNull("the session is closed", service.userProfile.getLoggedInUser());

        // Restores the valid user so service.api can ask the server directly; a single held client
        // means only the server's one.
        service.userProfile.setLoggedInUser(user);
        List<Client> held = service.api.pullData("clients", 0, 0, 1, 100, 1, null, null).execute().body().clients;
        assertEquals("nothing was pushed", 1, held.size());
    }

    @Test
    public void stoppedWhileWaitingForTheNetworkTheWorkerEndsAndTheSyncStaysFailed() throws Exception {
        signUp("offline@example.org");
        // With no active network the sync cannot proceed and stores WAITING_NETWORK.
        shadowOf(service.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.create();
        long deadline = System.currentTimeMillis() + 30_000;
        // The null check covers the time before the service has stored any status event.
        while (service.preferences.getLastSyncStatusEvent() == null
                || service.preferences.getLastSyncStatusEvent().status != SyncStatus.WAITING_NETWORK) {
            assertTrue("the sync did not wait for the network", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The worker the service started, blocked offline; a destroyed service must not leave it running
        Field workerField = SyncService.class.getDeclaredField("workerThread");
        // setAccessible is needed because the field is private.
        workerField.setAccessible(true);
        Thread worker = (Thread) workerField.get(service);

        // Destroyed without a stopSelf, while the worker is still blocked waiting for a network.
        controller.destroy();

        // The join is bounded to 10 seconds, so a worker that never ends fails the isAlive check
        // rather than hanging the test.
        worker.join(10_000);
        assertFalse("the worker is still running", worker.isAlive());
        assertEquals(SyncStatus.FAILED, service.preferences.getLastSyncStatusEvent().status);
    }
}
