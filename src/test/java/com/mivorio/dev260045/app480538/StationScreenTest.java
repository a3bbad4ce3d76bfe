/*
 * Runs each station-screen test once per station in SCREENS, driving the real screen through
 * ScreenDriver and reading back its views, the AudioService, toasts, dialogs and started intents.
 * Before each test a local StationServer starts on port 8000 from stubs/station and the screen is
 * then built; after it, the server stops. Expected rows come from tracks(station): the welcome
 * track and the live stream, plus main and backup where the station is expandable, which also
 * decides whether refresh exists.
 */
package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import stubs.StationServer;

/**
 * The jobs of the station template, run on each station screen through its own code: it opens
 * with its tracks, a tapped row plays, next and previous, refresh where the station is expandable,
 * the track info of its live stream, share, and the station list.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StationScreenTest {

    /** The station screens in the build, in the order of the screen table. */
    static final String[] SCREENS = PlaylistManagerTest.STATIONS;

    /**
     * Each run is named after its station, such as Radio106836.
     */
    @Parameters(name = "Radio{0}")
    public static Collection<Object[]> screens() {
        List<Object[]> list = new ArrayList<>();
        for (String screen : SCREENS) {
            list.add(new Object[] {screen});
        }
        return list;
    }

    private final String station;
    private final boolean expandable;
    private StationServer server;
    private ScreenDriver screen;

    public StationScreenTest(String station) {
        this.station = station;
        // Expandability changes both the expected rows and the branch taken in the refresh test.
        this.expandable = PlaylistManagerTest.isExpandable(station);
    }

    @Before
    public void setUp() throws Exception {
        // The server starts before the screen because building the screen already runs the
        // services it started.
        server = StationServer.start(8000, Paths.get("stubs/station"));
        screen = new ScreenDriver("Radio" + station);
    }

    @After
    public void tearDown() {
        // Stopping frees port 8000 and the station ports so the next run can bind them again.
        server.stop();
    }

    private List<String> tracks() {
        return tracks(station);
    }

    private static List<String> tracks(String station) {
        // For station 106836 this gives "Welcome to Radio 106836", "Radio 106836 live", and for an
        // expandable station also "Radio 106836 main" and "Radio 106836 backup".
        List<String> titles = new ArrayList<>(Arrays.asList("Welcome to Radio " + station, "Radio " + station + " live"));
        if (PlaylistManagerTest.isExpandable(station)) {
            titles.addAll(Arrays.asList("Radio " + station + " main", "Radio " + station + " backup"));
        }
        return titles;
    }

    @Test
    public void opensWithItsTracks() {
        assertEquals(tracks(), screen.rows());
        assertEquals("Radio " + station, screen.activity.getSupportActionBar().getTitle().toString());
        // Before anything plays, the title shows the no_track text and only the play button is
        // visible.
        assertEquals(screen.app.getString(R.string.no_track), screen.text(R.id.track_title));
        assertTrue(screen.shows(R.id.play));
        assertFalse(screen.shows(R.id.pause));
    }

    @Test
    public void aTappedRowPlays() {
        screen.tapRow(0);
        // tapRow already let 500 ms pass, so about 2.5 s of main-thread time have gone by and the
        // clock is expected to read 0:02.
        screen.settle(2000);

        assertEquals("Welcome to Radio " + station, screen.text(R.id.track_title));
        assertEquals("0:02", screen.text(R.id.time_current));
        assertTrue(screen.shows(R.id.pause));
        assertFalse(screen.shows(R.id.play));

        screen.tapRow(1);
        // Row 1 is the live stream; the title shows its current song rather than the row title.
        assertEquals("Radio " + station + " song 1", screen.text(R.id.track_title));
        assertTrue(screen.service().isStreaming());
    }

    @Test
    public void nextAndPreviousMoveThroughTheTracks() {
        screen.tapRow(0);
        screen.click(R.id.next);
        // From index 0, next moves to index 1, the live stream, so the title is its song.
        assertEquals(1, screen.service().getPlaylist().getCurrentIndex());
        assertEquals("Radio " + station + " song 1", screen.text(R.id.track_title));

        screen.click(R.id.prev);
        assertEquals(0, screen.service().getPlaylist().getCurrentIndex());
        assertEquals("Welcome to Radio " + station, screen.text(R.id.track_title));
    }

    @Test
    public void theShuffleAndRepeatBoxesStepThroughTheModes() {
        List<String> toasts = new ArrayList<>();
        // Shuffle twice (on, off), then repeat three times (current, all, off); each click's toast
        // is read right after it.
        for (int id : new int[] {R.id.indicator_shuffle_box, R.id.indicator_shuffle_box, R.id.indicator_repeat_box,
                R.id.indicator_repeat_box, R.id.indicator_repeat_box}) {
            screen.click(id);
            toasts.add(ShadowToast.getTextOfLatestToast());
        }

        assertEquals(Arrays.asList(screen.app.getString(R.string.audio_shuffle_is_on),
                screen.app.getString(R.string.audio_shuffle_is_off), screen.app.getString(R.string.repeating_current_song),
                screen.app.getString(R.string.repeating_all_songs), screen.app.getString(R.string.repeat_is_off)), toasts);
    }

    @Test
    public void refreshExpandsTheStationsPlaylist() throws Exception {
        // The saved playlist lives in the files dir as Radio<id>_playlist.json.
        File saved = new File(screen.app.getFilesDir(), "Radio" + station + "_playlist.json");
        if (!expandable) {
            // A station that is not expandable offers no refresh item and has saved no playlist.
            assertNull(screen.optionsMenu().findItem(R.id.refresh));
            assertFalse(saved.exists());
            return;
        }
        // delete returns true only if the file existed, so opening must have saved it; removing it
        // makes refresh write it anew.
        assertTrue(saved.delete());

        screen.menu(R.id.refresh);

        assertTrue(saved.isFile());
        // After refresh the rows are still the four expected tracks.
        assertEquals(tracks(), screen.rows());
    }

    @Test
    public void trackInfoOfTheLiveStreamShowsItsStatus() {
        // Long-presses the live stream row and opens its track info.
        screen.contextMenu(1, R.string.audio_context_menu_track_info);

        String title = screen.dialogText(R.id.title_text);
        assertTrue(title, title.startsWith("Radio " + station + " live"));
        // The dialog title starts with the row title and ends with the stream's current song.
        assertTrue(title, title.endsWith("Radio " + station + " song 1"));
        String status = screen.dialogText(R.id.shoutcast_text);
        assertTrue(status, status.contains(screen.app.getString(R.string.metadata_status_online)));
        // 32 and 64 are the max listeners and bitrate the local server's status page reports.
        assertTrue(status, status.contains(screen.app.getString(R.string.metadata_max_listeners, 32)));
        assertTrue(status, status.contains(screen.app.getString(R.string.metadata_bitrate, 64)));
    }

    @Test
    public void anotherStationPickedInTheListAfterThisOnePlayedShowsItsOwnTracks() throws Exception {
        List<String> joined = Arrays.asList(SCREENS);
        // The next station in SCREENS, wrapping to the first after the last.
        String other = joined.get((joined.indexOf(station) + 1) % joined.size());
        screen.tapRow(0);
        // Plays and then stops, so the switch happens after this station has played.
        screen.click(R.id.stop);

        // The navigation list follows the order of SCREENS, so the index picks that station.
        screen.activity.getSupportActionBar()
                .setSelectedNavigationItem(joined.indexOf(other));
        // settle(0) runs started services and posted work without moving the clock.
        screen.settle(0);

        Intent opened = screen.startedActivity();
        assertEquals(screen.app.getPackageName() + ".Radio" + other, opened.getComponent().getClassName());
        // The new screen must be started with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Opened with the same ServiceRunner, so it shares the AudioService that played this
        // station, yet it must show and play its own tracks.
        ScreenDriver next = screen.open(opened);
        assertEquals(tracks(other), next.rows());
        next.tapRow(0);
        assertEquals("Welcome to Radio " + other, next.text(R.id.track_title));
    }

    @Test
    public void shareHandsTheTrackToTheChooser() {
        screen.contextMenu(0, R.string.audio_context_menu_share);

        Intent shared = screen.startedActivity();
        assertNotNull(shared);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // EXTRA_TEXT must begin with the listening_to text formatted with the shared track's
        // title.
        assertTrue(text, text.startsWith(screen.app.getString(R.string.listening_to, "Welcome to Radio " + station)));
    }
}
