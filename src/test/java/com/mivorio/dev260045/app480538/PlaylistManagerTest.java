/*
 * Runs the same tests once for each station in STATIONS, loading that station's PlaylistManager
 * class by name and reaching its static playlist setter and getter through reflection. Intents
 * carry the station's action prefix and are delivered through ServiceRunner. Results are read
 * three ways: the broadcasts under that prefix, the STATUS string in the station's shared
 * preferences and the JSON file in the files directory. Stations at even positions expect the
 * station server to add two stream tracks on expansion; the others keep only the two tracks from
 * their resource arrays.
 */
package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import stubs.StationServer;

/**
 * Each station's playlist manager driven as its screen drives it: intents in, broadcasts, the
 * status and the saved file out, against the stand-in station server.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlaylistManagerTest {

    /**
     * Order matters: isExpandable and expandableStation use each station's position, so inserting
     * a station flips the expectations of every station after it.
     */
    static final String[] STATIONS = {"106836", "106841", "106846", "106852", "106857", "106862", "106867",
        "106872", "106882", "106887", "106892", "106897", "106902", "106917", "106922", "106927", "106932",
        "106937", "106943", "106945", "106947"};
    private static final String EXTRA = "com.mivorio.dev260045.app480538.PlaylistManager.extra.";

    /**
     * One run per station, named for example Radio106836.
     */
    @Parameters(name = "Radio{0}")
    public static Collection<Object[]> stations() {
        List<Object[]> list = new ArrayList<>();
        for (String station : STATIONS) {
            list.add(new Object[] {station});
        }
        return list;
    }

    private final String station;
    private final boolean expandable;
    private Application app;
    private ServiceRunner services;
    private StationServer server;

    public PlaylistManagerTest(String station) {
        this.station = station;
        this.expandable = isExpandable(station);
    }

    /** Every second station in the table, from the first, has a remote playlist. */
    static boolean isExpandable(String station) {
        // Position 0 (106836) is expandable, position 1 (106841) is not, position 2 (106846) is.
        return Arrays.asList(STATIONS).indexOf(station) % 2 == 0;
    }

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

    private String prefix() {
        // For 106836 this gives actions such as ...Radio106836.PlaylistManager.action.EXPAND and
        // broadcasts under ...Radio106836.PlaylistManager.broadcast.
        return "com.mivorio.dev260045.app480538.Radio" + station + ".PlaylistManager.";
    }

    private Class<?> manager() throws ClassNotFoundException {
        return Class.forName("com.mivorio.dev260045.app480538.Radio" + station + "_PlaylistManager");
    }

    private String fileName() {
        return "Radio" + station + "_playlist.json";
    }

    private int array(String arrays, String kind) {
        // Finds R.array.Radio<arrays>_track_<kind> by name; getIdentifier returns 0 when no such
        // array exists.
        return app.getResources().getIdentifier("Radio" + arrays + "_track_" + kind, "array", app.getPackageName());
    }

    /** The nearest station before this one whose arrays hold a remote playlist. */
    private String expandableStation() {
        int index = Arrays.asList(STATIONS).indexOf(station);
        // index - index % 2 rounds down to an even position: 106841 at 1 maps to 106836 at 0, and
        // an even station maps to itself.
        return STATIONS[index - index % 2];
    }

    private Intent intent(String action) throws Exception {
        return new Intent(prefix() + "action." + action, null, app, manager());
    }

    /** What the screen hands over before EXPAND: a playlist with the station's id and no tracks. */
    private Intent expandIntent() throws Exception {
        return expandIntent(station);
    }

    private Intent expandIntent(String arrays) throws Exception {
        // The id and owner are always this station's, while the arrays may come from another
        // station (expandableStation); the seed is set before the intent is built.
        Playlist seed = new PlaylistBuilder(app).setId("Radio" + station + "/radio_playlist_480538_260045_" + station)
                .setOwner("Radio" + station).build();
        // Static, so it is invoked with a null receiver.
        manager().getDeclaredMethod(setter(), Playlist.class).invoke(null, seed);
        Intent intent = intent("EXPAND");
        intent.putExtra(EXTRA + "FILES_RES_ID", array(arrays, "files"));
        intent.putExtra(EXTRA + "TITLES_RES_ID", array(arrays, "titles"));
        intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", array(arrays, "descriptions"));
        intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", array(arrays, "types"));
        intent.putExtra(EXTRA + "FILENAME", fileName());
        // With this flag true, a successful expansion is followed by PLAYLIST_SAVED.
        intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
        return intent;
    }

    private Intent loadIntent(long maxAge) throws Exception {
        Intent intent = intent("LOAD");
        intent.putExtra(EXTRA + "FILENAME", fileName());
        intent.putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge);
        return intent;
    }

    private String setter() throws Exception {
        for (Method method : manager().getDeclaredMethods()) {
            // The first declared method with either name is used; with neither, the test fails
            // with an AssertionError.
            if (method.getName().equals("setCurrentPlaylist") || method.getName().equals("setPlaylist")) {
                return method.getName();
            }
        }
        throw new AssertionError("no playlist setter");
    }

    private Playlist current() throws Exception {
        for (Method method : manager().getDeclaredMethods()) {
            // Takes the first declared no-argument method returning Playlist and calls it
            // statically.
            if (method.getReturnType() == Playlist.class && method.getParameterCount() == 0) {
                return (Playlist) method.invoke(null);
            }
        }
        throw new AssertionError("no playlist getter");
    }

    private PlaylistStatus status() {
        // The preferences file is named by the prefix without its trailing dot; with no STATUS
        // stored this reads as UNKNOWN, which valueOf needs as a PlaylistStatus constant.
        String stored = app.getSharedPreferences(prefix().replaceAll("\\.$", ""), 0).getString("STATUS", "UNKNOWN");
        return PlaylistStatus.valueOf(stored);
    }

    private List<String> broadcasts() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            String action = intent.getAction();
            if (action.startsWith(prefix() + "broadcast.")) {
                String name = action.substring((prefix() + "broadcast.").length());
                String status = intent.getStringExtra(EXTRA + "STATUS");
                // A broadcast carrying a STATUS extra shows as NAME:STATUS. Nothing is cleared, so
                // the list grows across run calls within a test.
                names.add(status == null ? name : name + ":" + status);
            }
        }
        return names;
    }

    private void run(Intent intent) {
        app.startService(intent);
        services.runStarted();
    }

    @Test
    public void expandsTheStationsPlaylistAndSavesIt() throws Exception {
        run(expandIntent());

        assertEquals(Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
        assertEquals(PlaylistStatus.SAVED, status());
        Playlist playlist = current();
        assertEquals("Radio" + station + "/radio_playlist_480538_260045_" + station, playlist.getId());
        assertEquals("welcome.wav", playlist.getItemUri(0));
        assertTrue(playlist.getItem(0).isAsset());
        assertTrue(playlist.getItem(1).getTrackType().isLiveStream());
        if (expandable) {
            int port = server.port("Radio" + station);
            // Two tracks from the arrays plus a main and a backup stream on the port the server
            // gives this station.
            assertEquals(4, playlist.size());
            assertEquals("http://127.0.0.1:" + port + "/stream", playlist.getItemUri(2));
            assertEquals("Radio " + station + " main", playlist.getItem(2).getTitle());
            assertEquals("http://127.0.0.1:" + port + "/backup", playlist.getItemUri(3));
        } else {
            assertEquals(2, playlist.size());
        }
        assertTrue(new File(app.getFilesDir(), fileName()).isFile());
    }

    @Test
    public void loadsTheSavedPlaylistWithinItsAge() throws Exception {
        run(expandIntent());
        Playlist expanded = current();
        // Clears the manager's playlist and stops the server, so after LOAD the playlist can only
        // have come from the saved file.
        manager().getDeclaredMethod(setter(), Playlist.class).invoke(null, (Playlist) null);
        server.stop();

        // 86400000 ms is one day.
        run(loadIntent(86400000L));

        // Index 2, since PLAYLIST_EXPANDED and PLAYLIST_SAVED from the expansion still head the
        // list.
        assertEquals("PLAYLIST_LOADED", broadcasts().get(2));
        assertEquals(PlaylistStatus.FRESH, status());
        assertTrue(current().isSamePlaylist(expanded));
    }

    @Test
    public void aStaleMissingOrUnreadableFileIsNotLoaded() throws Exception {
        run(loadIntent(86400000L));
        assertEquals(PlaylistStatus.NOT_FOUND, status());

        run(expandIntent());
        File file = new File(app.getFilesDir(), fileName());
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86400000L;
        // Moves the saved timestamp two days back, past the one-day maximum age, so LOAD gives
        // STALE; the truncated JSON written next gives ERROR_LOADING.
        write(file, json.replaceFirst("\"timestamp\":\\d+", "\"timestamp\":" + twoDaysAgo));
        run(loadIntent(86400000L));
        assertEquals(PlaylistStatus.STALE, status());

        write(file, "{\"timestamp\":");
        run(loadIntent(86400000L));

        assertEquals(Arrays.asList("PLAYLIST_NOT_LOADED:NOT_FOUND", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED",
                "PLAYLIST_NOT_LOADED:STALE", "PLAYLIST_NOT_LOADED:ERROR_LOADING"), broadcasts());
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void anExpansionWithTheServerDownEndsInError() throws Exception {
        server.stop();

        // The arrays of the nearest expandable station make the expansion need the server; with it
        // stopped, the only broadcast is ERROR:ERROR_EXPANDING and no file is written.
        run(expandIntent(expandableStation()));

        assertEquals(Arrays.asList("ERROR:ERROR_EXPANDING"), broadcasts());
        assertEquals(PlaylistStatus.ERROR_EXPANDING, status());
        assertFalse(new File(app.getFilesDir(), fileName()).exists());
    }

    @Test
    public void cancelStopsAnExpansion() throws Exception {
        // Each server response is delayed 2000 ms, so the expansion is still waiting when CANCEL
        // arrives.
        server.setDelayMillis(2000);
        app.startService(expandIntent(expandableStation()));
        // Starts the service without waiting for it; the loop then polls the stored status for
        // EXPANDING, giving up after 5 s.
        services.start(shadowOf(app).getNextStartedService());
        long deadline = System.currentTimeMillis() + 5000;
        while (status() != PlaylistStatus.EXPANDING && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // By now the manager waits for the slow server in the middle of its expansion.
        Thread.sleep(500);

        run(intent("CANCEL"));

        assertEquals(Arrays.asList("ERROR:CANCELLED_EXPANDING"), broadcasts());
        assertEquals(PlaylistStatus.CANCELLED_EXPANDING, status());
        assertFalse(new File(app.getFilesDir(), fileName()).exists());
    }

    @Test
    public void aCancelBeforeTheExpansionStartsIsReportedOnce() throws Exception {
        // CANCEL is queued before EXPAND and both run in idle; the expansion then ends with one
        // cancellation broadcast and no PLAYLIST_EXPANDED.
        services.start(intent("CANCEL"));
        services.start(expandIntent());
        services.idle();

        assertEquals(Arrays.asList("ERROR:CANCELLED_EXPANDING"), broadcasts());
        assertEquals(PlaylistStatus.CANCELLED_EXPANDING, status());
    }

    @Test
    public void savesTheCurrentPlaylistOnRequest() throws Exception {
        run(expandIntent());
        // Deleting the saved file shows that SAVE writes a new one from the manager's current
        // playlist.
        new File(app.getFilesDir(), fileName()).delete();

        Intent save = intent("SAVE");
        save.putExtra(EXTRA + "FILENAME", fileName());
        run(save);

        assertEquals("PLAYLIST_SAVED", broadcasts().get(2));
        assertTrue(new File(app.getFilesDir(), fileName()).isFile());
        assertNotNull(current());
    }
}
