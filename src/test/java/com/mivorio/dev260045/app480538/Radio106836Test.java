/*
 * Drives the launcher screen through ScreenDriver, which holds the activity and app and lets tests
 * tap rows, click views, pick menu items and pass looper time with settle. Each test checks what
 * the screen shows, such as views, toasts and dialogs, and the audio service state behind it,
 * while the station server runs for the stream tracks.
 */
package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import stubs.StationServer;

/**
 * The launcher screen's own jobs beyond the station template: the player bar, shuffle and
 * repeat, going to the current track, the track info of a file, About and the station list.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio106836Test {

    private StationServer server;
    private ScreenDriver screen;

    @Before
    public void setUp() throws Exception {
        server = StationServer.start(8000, Paths.get("stubs/station"));
        screen = new ScreenDriver("Radio106836");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pauseBlinksTheTimeAndStopClearsThePlayerBar() {
        screen.tapRow(0);
        // Three seconds of playback, so the current time reads 0:03 once paused.
        screen.settle(3000);

        screen.click(R.id.pause);
        assertTrue(screen.shows(R.id.play));
        assertFalse(screen.shows(R.id.pause));
        assertEquals("0:03", screen.text(R.id.time_current));
        Set<Integer> seen = new HashSet<>();
        // While paused the time view toggles its visibility each period, so four periods must show
        // both VISIBLE and INVISIBLE.
        for (int i = 0; i < 4; i++) {
            screen.settle(RepeatingTask.PERIOD_MILLIS);
            seen.add(screen.activity.findViewById(R.id.time_current).getVisibility());
        }
        assertEquals(Set.of(View.VISIBLE, View.INVISIBLE), seen);

        screen.click(R.id.play);
        assertTrue(screen.shows(R.id.pause));
        assertTrue(screen.shows(R.id.time_current));

        screen.click(R.id.stop);
        assertTrue(screen.shows(R.id.play));
        // Stop resets the time text to 0:00 and the seek bar to 0.
        assertEquals("0:00", screen.text(R.id.time_current));
        assertEquals(0, ((SeekBar) screen.activity.findViewById(R.id.seekbar)).getProgress());
        assertTrue(screen.service().isStopped());
    }

    @Test
    public void shuffleAndRepeatChangeTheModesWithAToast() {
        // One tap on the shuffle box turns shuffle on; the menu item turns it back off.
        screen.click(R.id.indicator_shuffle_box);
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
        assertEquals(PlaylistMode.SHUFFLE, screen.service().getPlaylistMode());
        screen.menu(R.id.shuffle_mode_off);
        assertEquals(PlaylistMode.SEQUENTIAL, screen.service().getPlaylistMode());

        // The first tap on the repeat box selects ONE_TRACK; choosing repeat all from the menu
        // stores ALL_TRACKS by name under REPEAT_MODE.
        screen.click(R.id.indicator_repeat_box);
        assertEquals("Repeating current song", ShadowToast.getTextOfLatestToast());
        assertEquals(RepeatMode.ONE_TRACK, screen.service().getPlaylist().getRepeatMode());
        screen.menu(R.id.repeat_mode_all);
        assertEquals(RepeatMode.ALL_TRACKS, screen.service().getPlaylist().getRepeatMode());
        assertEquals("ALL_TRACKS", screen.app.getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", 0)
                .getString("REPEAT_MODE", null));
    }

    @Test
    public void goingToTheCurrentTrackSaysThereIsNone() {
        screen.menu(R.id.goto_current_track);
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoOfTheAssetShowsItsTags() {
        // The host decodes no file: the tags it reads from any packaged file are these.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        DataSource asset = DataSource.toDataSource("asset");
        ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The presenters");
        ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Greetings");
        ShadowMediaMetadataRetriever.addMetadata(asset, MediaMetadataRetriever.METADATA_KEY_YEAR, "2026");

        // The title and description come from the playlist arrays, and the artist, album and year
        // from the retriever.
        screen.contextMenu(0, R.string.audio_context_menu_track_info);

        assertEquals("Welcome to Radio 106836", screen.dialogText(R.id.title_text));
        assertEquals("The presenters", screen.dialogText(R.id.artist_text));
        assertEquals("Greetings", screen.dialogText(R.id.album_text));
        assertEquals("2026", screen.dialogText(R.id.year_text));
        assertEquals("The greeting of the station", screen.dialogText(R.id.description_text));
    }

    @Test
    public void theProgressDialogWithNoTrackLeftEndsInAToast() {
        // As Android shows the progress dialog again on a turned screen whose track info had
        // already arrived: there is no track left to ask for.
        screen.activity.showDialog(Radio106836.DIALOG_TRACK_INFO_PROGRESS);
        // Lets the dialog's posted work run without moving the clock, so it finds no track and
        // shows the toast.
        screen.settle(0);

        assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        screen.menu(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        String message = ((TextView) about.findViewById(android.R.id.message)).getText().toString();
        // The message ends with the version line.
        assertTrue(message, message.endsWith("Version 1.0"));
    }

    @Test
    public void theStationListShowsEveryScreenAndItsStoreRowOpensTheStorePage() {
        ActionBar bar = screen.activity.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        // 22 items, of which index 21, the last, is the store row.
        assertEquals(22, bar.getNavigationItemCount());
        assertEquals(0, bar.getSelectedNavigationIndex());

        // Selecting the last row starts an ACTION_VIEW activity for the app's store page.
        bar.setSelectedNavigationItem(21);
        screen.settle(0);

        Intent store = screen.startedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mivorio.dev260045.app480538", store.getDataString());
    }
}
