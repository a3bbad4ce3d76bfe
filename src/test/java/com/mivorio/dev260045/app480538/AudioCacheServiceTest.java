/*
 * Each test starts a local HTTP server on port 8000 serving stubs/station, sends service intents
 * built from the ACTION and EXTRA prefixes, and runs the started service to the end before reading
 * what it broadcast. broadcasts() turns the recorded broadcast intents into short names and clears
 * them, so each assertion sees only what happened since the previous call, while the path field
 * carries the cached file's location across calls. Tests that need a cached track first download
 * TRACK and discard its broadcasts.
 */
package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StationServer;

/**
 * The cache service driven through its own intents, as a screen would send them: tracks are
 * downloaded from the stand-in station server into the cache folder, deleted, and the cache map
 * is saved and loaded back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {

    private static final String ACTION = "com.mivorio.dev260045.app480538.AudioCache.action.";
    private static final String BROADCAST = "com.mivorio.dev260045.app480538.AudioCache.broadcast.";
    private static final String EXTRA = "com.mivorio.dev260045.app480538.extra.";
    /**
     * Served from stubs/station/Radio106836/track.wav, the file the download is compared against.
     */
    private static final String TRACK = "http://127.0.0.1:8000/Radio106836/track.wav";

    private Application app;
    private ServiceRunner services;
    private StationServer server;
    /** The TO_PATH of the last broadcast that carried one. */
    private String path;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        services = new ServiceRunner(app);
        server = StationServer.start(8000, Paths.get("stubs/station"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(String action, String extra, String value) {
        Intent intent = new Intent(ACTION + action, null, app, AudioCacheService.class);
        intent.putExtra(EXTRA + extra, value);
        app.startService(intent);
        // Runs the started service at once, so its broadcasts are recorded by the time send
        // returns.
        services.runStarted();
    }

    /** The service's broadcasts since the last call, STATUS_CHANGE and ERROR with their extra. */
    private List<String> broadcasts() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().startsWith(BROADCAST)) {
                String name = intent.getAction().substring(BROADCAST.length());
                if (name.equals("STATUS_CHANGE")) {
                    // A status change carries its STATUS, so STATUS_CHANGE with QUEUED becomes
                    // STATUS_CHANGE:QUEUED; an error carries its message in FILE; other broadcasts
                    // keep their bare name, such as DOWNLOADED.
                    name += ":" + intent.getStringExtra(EXTRA + "STATUS");
                } else if (name.equals("ERROR")) {
                    name += ":" + intent.getStringExtra(EXTRA + "FILE");
                }
                // Any broadcast with TO_PATH updates path, so the last one read wins.
                if (intent.hasExtra(EXTRA + "TO_PATH")) {
                    path = intent.getStringExtra(EXTRA + "TO_PATH");
                }
                names.add(name);
            }
        }
        // Clearing here is what limits the next call to newer broadcasts.
        shadowOf(app).clearBroadcastIntents();
        return names;
    }

    /** The app's cache folder on external storage, as a device lays it out. */
    private File cacheFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache");
    }

    @Test
    public void downloadsATrackIntoTheCacheFolder() throws Exception {
        send("DOWNLOAD", "FROM_URI", TRACK);

        assertEquals(Arrays.asList("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:DOWNLOADING", "DOWNLOADING",
                "STATUS_CHANGE:DOWNLOADED", "DOWNLOADED"), broadcasts());
        File file = new File(path);
        assertEquals(cacheFolder(), file.getParentFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/station/Radio106836/track.wav")),
                Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aCachedTrackIsAlreadyInTheCache() {
        send("DOWNLOAD", "FROM_URI", TRACK);
        // Drops the first download's broadcasts while keeping path set from them.
        broadcasts();

        send("DOWNLOAD", "FROM_URI", TRACK);

        // A track already cached gets READY and ALREADY_IN_CACHE, with no QUEUED or DOWNLOADING.
        assertEquals(Arrays.asList("STATUS_CHANGE:READY", "ALREADY_IN_CACHE"), broadcasts());
        assertTrue(new File(path).isFile());
    }

    @Test
    public void deleteRemovesTheCachedFile() {
        send("DOWNLOAD", "FROM_URI", TRACK);
        broadcasts();

        send("DELETE", "FROM_URI", TRACK);

        assertEquals(Arrays.asList("STATUS_CHANGE:READY", "DELETED"), broadcasts());
        assertFalse(new File(path).exists());
    }

    /** The download fails with the given message (sent in FILE) and leaves nothing behind. */
    private void assertFailsWithNoFile(String url, String message) {
        send("DOWNLOAD", "FROM_URI", url);

        assertEquals(Arrays.asList("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:DOWNLOADING", "DOWNLOADING",
                "STATUS_CHANGE:ERROR", "ERROR:" + message), broadcasts());
        // The folder must exist here, since File.list() gives null for a missing folder.
        assertEquals(0, cacheFolder().list().length);
    }

    @Test
    public void aMissingTrackEndsInErrorWithNoFile() {
        assertFailsWithNoFile("http://127.0.0.1:8000/Radio106836/missing.wav",
                "HTTP 404 Not Found: http://127.0.0.1:8000/Radio106836/missing.wav");
    }

    @Test
    public void anHtmlAnswerEndsInErrorWithNoFile() {
        // The station's status page answers with HTML, which the service turns down by content
        // type.
        assertFailsWithNoFile("http://127.0.0.1:" + server.port("Radio106836") + "/7.html",
                "Unacceptable content-type.");
    }

    @Test
    public void theCacheMapSurvivesASaveAndALoad() {
        send("DOWNLOAD", "FROM_URI", TRACK);
        send("SAVE_CACHE", "FILENAME", "Radio106836_cache.dat");
        // Loading a different file name replaces the map, so TRACK is no longer cached even though
        // it was in the map just saved.
        send("LOAD_CACHE", "FILENAME", "Radio106841_cache.dat");
        // The running service instance, read directly for isCached.
        AudioCacheService service = services.service(new ComponentName(app, AudioCacheService.class));
        assertFalse(service.isCached(TRACK));
        broadcasts();

        // Loading the saved file back restores TRACK, so the next download finds it cached; LOADED
        // comes first because the broadcasts were cleared after the earlier load.
        send("LOAD_CACHE", "FILENAME", "Radio106836_cache.dat");
        send("DOWNLOAD", "FROM_URI", TRACK);

        assertEquals(Arrays.asList("LOADED", "STATUS_CHANGE:READY", "ALREADY_IN_CACHE"), broadcasts());
        // The map file is kept in the app's private files folder under the name it was saved with.
        assertTrue(new File(app.getFilesDir(), "Radio106836_cache.dat").isFile());
    }
}
