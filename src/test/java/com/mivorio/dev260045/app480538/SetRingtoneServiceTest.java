/*
 * Checks that the ringtone service, given a playlist track, its folder and a ringtone type as
 * start extras, either makes the track the default sound of that type or broadcasts an error. Each
 * test goes through send, which starts the service through ServiceRunner, reads every broadcast
 * the app sent and clears them, so a call sees only its own results. setUp marks external storage
 * as mounted and builds the playlist from the station's resource arrays; one test takes the
 * storage away again.
 */
package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The ringtone service sent the intent a station screen sends for a long-pressed track.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {

    /**
     * Serves both as the playlist id and as the asset folder that holds welcome.wav, read back by
     * the first test.
     */
    private static final String FOLDER = "Radio106836/radio_playlist_480538_260045_106836";

    private Application app;
    private ServiceRunner services;
    private Playlist playlist;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        services = new ServiceRunner(app);
        // Mounted by default so that only noExternalStorageEndsInError reaches the storage error.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        playlist = new PlaylistBuilder(app).setId(FOLDER)
                .addTracks(app, R.array.Radio106836_track_files, R.array.Radio106836_track_titles,
                        R.array.Radio106836_track_descriptions, R.array.Radio106836_track_types)
                .build();
    }

    /**
     * Returns one entry per broadcast, such as "RINGTONE_SET" or "ERROR: message", built from the
     * action with the service prefix cut off.
     */
    private List<String> send(int index, int type) {
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", playlist.getItem(index));
        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);
        app.startService(intent);
        // Delivers the start intent and awaits the service's queued work and the main looper, so
        // its broadcasts are recorded before they are read below.
        services.runStarted();
        List<String> sent = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            String message = broadcast.getStringExtra("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR_MESSAGE");
            // An action ending in "ERROR" with the message "x" becomes "ERROR: x"; with no message
            // only the short action is kept.
            sent.add(broadcast.getAction().replace("com.mivorio.dev260045.app480538.SetRingtoneService.", "")
                    + (message != null ? ": " + message : ""));
        }
        // Without clearing, the second pass of the type loop would also see the first pass's
        // broadcast and the single-entry assertion would fail.
        shadowOf(app).clearBroadcastIntents();
        return sent;
    }

    @Test
    public void anAssetTrackBecomesTheDefaultSoundOfEachType() throws Exception {
        byte[] asset;
        // The expected bytes come straight from the asset, so the test compares what was set with
        // the packaged file.
        try (InputStream in = app.getAssets().open(FOLDER + "/welcome.wav")) {
            asset = in.readAllBytes();
        }
        for (int type : new int[] {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM}) {
            assertEquals(List.of("RINGTONE_SET"), send(0, type));

            // The default of each type is read back through the content resolver and must match
            // the asset byte for byte.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(asset, in.readAllBytes());
            }
        }
    }

    @Test
    public void noExternalStorageEndsInError() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        assertEquals(List.of("ERROR: No external storage to set the alarm sound"), send(0, RingtoneManager.TYPE_ALARM));
        // The error leaves the alarm default unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void aLiveStreamEndsInError() {
        // Index 1 is the station's live stream, which the service refuses.
        assertEquals(List.of("ERROR: A live stream can't be set as ringtone"), send(1, RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}
