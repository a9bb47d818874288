/*
 * Tests MainActivity's download against a local HTTP server whose URL reaches the app through the
 * urlDatabase system property. A response starts with a version before ===versioneDatabase. The
 * tests expect it to be drawn and stored only when that version beats the stored Versione
 * database; otherwise the cached databaseOffline copy must be drawn unchanged. The title becomes
 * the database date, so each test waits on it.
 */
package com.almeza.andrea.migliorsmartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.DatabaseServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Cached copy at version 3 with one phone priced 120, so drawing it gives the title 01/01/2026
     * and a single card.
     */
    static final String CACHED = "3===versioneDatabase01/01/2026===dataDatabaseOnline\n" + MainActivityTest.record("Nokia 3", 120, "3", "4");

    Path database;
    DatabaseServer server;

    /** Idles the main looper, where Ion posts its callback, until done holds or the time is up. */
    static boolean idleUntil(long millis, BooleanSupplier done) throws InterruptedException {
        // done is checked only after each idle, then the loop sleeps 20 ms; with a positive time
        // it gets at least one look, and with zero or less the loop never runs and false comes
        // back.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
        }
        return false;
    }

    @Before
    public void startServer() throws Exception {
        database = Files.createTempFile("Database", ".txt");
        server = new DatabaseServer(database);
        // Set before launch so the activity built next asks this test's server; each test gets a
        // new temp file and port.
        System.setProperty("urlDatabase", server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Files.delete(database);
    }

    MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void newerVersionIsDrawnAndStored() throws Exception {
        // Version 4 against the stored 3, so this body must replace the cache and its date
        // 15/12/2026 must become the title.
        String response = "4===versioneDatabase" + MainActivityTest.BODY;
        Files.write(database, response.getBytes("UTF-8"));
        TinyDB tinydb = new TinyDB(RuntimeEnvironment.getApplication());
        tinydb.putString("databaseOffline", CACHED);
        tinydb.putInt("Versione database", 3);

        MainActivity activity = launch();

        assertTrue(idleUntil(10000, () -> activity.getTitle().equals("15/12/2026")));
        assertEquals(2, activity.subContainer.getChildCount());
        assertEquals(response, tinydb.getString("databaseOffline"));
        assertEquals(4, tinydb.getInt("Versione database"));
    }

    @Test
    public void cachedCopyIsDrawnWhenTheDownloadIsNotUsable() throws Exception {
        TinyDB tinydb = new TinyDB(RuntimeEnvironment.getApplication());
        tinydb.putString("databaseOffline", CACHED);
        tinydb.putInt("Versione database", 3);

        // Three responses that must not replace the cache: the same version 3, a version that is
        // not a number, and null, which stops the server so the request fails.
        String[] responses = {"3===versioneDatabase" + MainActivityTest.BODY, "v4===versioneDatabase" + MainActivityTest.BODY, null};
        for (String response : responses) {
            if (response != null)
                Files.write(database, response.getBytes("UTF-8"));
            else
                server.stop();
            MainActivity activity = launch();
            assertTrue(response, idleUntil(10000, () -> activity.getTitle().equals("01/01/2026")));
            assertEquals(1, activity.subContainer.getChildCount());
            assertEquals(CACHED, tinydb.getString("databaseOffline"));
            assertEquals(3, tinydb.getInt("Versione database"));
        }
    }

    @Test
    public void nothingIsDrawnWithNothingCached() throws Exception {
        server.stop();
        MainActivity activity = launch();
        CharSequence title = activity.getTitle();

        // The failed download's callback has a second to draw something; it must not.
        assertFalse(idleUntil(1000, () -> !activity.getTitle().equals(title) || activity.subContainer.getChildCount() > 0));
        // The expected empty string, where TinyDB gives null for an unset key, means the launch
        // must store an empty cache when nothing was cached.
        assertEquals("", new TinyDB(activity).getString("databaseOffline"));
    }
}
