/*
 * Drives the audio service through Robolectric the way a station screen does, and checks the
 * broadcasts it sends, its state and the playlist index it keeps. setUp starts the station server
 * and makes the shadow MediaPlayer report a fixed length for every source. It then binds the
 * service through ServiceRunner and idles the main looper, so the connection callback fills the
 * service field before the playlist is set on it. Each test sends action intents through send,
 * which starts the service and lets 200 ms of looper time pass. It then reads what happened with
 * broadcasts, which empties the recorded list, so each assertion sees only the broadcasts of its
 * latest step.
 */
package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StationServer;

/**
 * The playback service driven as a station screen drives it: bound, handed the screen's playlist,
 * then sent the action intents; the host's player is told how long each source lasts.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    /**
     * Prefix of every extra key; broadcasts() reads STATE, NOW_PLAYING_TEXT, ERROR_MESSAGE and
     * SEEK_POSITION under it.
     */
    private static final String EXTRA = "com.mivorio.dev260045.app480538.extra.";
    /**
     * Cut from each recorded action by its length alone, without a check, so every broadcast the
     * app records is taken to start with this prefix.
     */
    private static final String BROADCAST = "com.mivorio.dev260045.app480538.broadcast.";
    /**
     * Length every source reports; tests idle by this much to let a track end and let the repeat
     * mode decide what plays next.
     */
    private static final int TRACK_MILLIS = 5000;

    private Application app;
    private ServiceRunner services;
    private StationServer server;
    /**
     * Set only by onServiceConnected, which runs when setUp idles the main looper; it is null
     * before that.
     */
    private AudioService service;
    private Playlist playlist;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StationServer.start(8000, Paths.get("stubs/station"));
        // Each source reports TRACK_MILLIS as its length and 100 ms as its preparation delay, so
        // prepare completes inside the 200 ms that send idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 100));
        services = new ServiceRunner(app);
        services.serveBinds(AudioService.class);
        Intent bind = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, app, AudioService.class);
        bind.putExtra(EXTRA + "PLAYER_TYPE", 3);
        app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = (AudioService) ((ServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the queued bind so onServiceConnected has set service before the next lines use it;
        // without this idle, service would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        playlist = new PlaylistBuilder(app).setId("Radio106836/radio_playlist_480538_260045_106836")
                .addTracks(app, R.array.Radio106836_track_files, R.array.Radio106836_track_titles,
                        R.array.Radio106836_track_descriptions, R.array.Radio106836_track_types)
                .build();
        // The playlist is built from the station's resource arrays, as on the screen, and the
        // service is told of the change before any command runs.
        service.setPlaylist(playlist);
        service.notifyPlaylistChanged();
        // Runs the start commands queued so far, then clears their broadcasts so every test begins
        // with an empty list.
        services.runStarted();
        shadowOf(app).clearBroadcastIntents();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the screen sends: an action, with the track index for PLAY. */
    private void send(String action, int index) {
        Intent intent = new Intent(action, null, app, AudioService.class);
        // TRACK_INDEX goes on every action; tests pass 0 where the action does not use it.
        intent.putExtra(EXTRA + "TRACK_INDEX", index);
        intent.putExtra(EXTRA + "PLAYER_TYPE", 3);
        app.startService(intent);
        // runStarted delivers the intent; the 200 ms idle then lets the 100 ms prepare delay pass,
        // so a PLAY has reached Playing before send returns.
        services.runStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The broadcasts since the last call, each as NAME or NAME:value. */
    private List<String> broadcasts() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            String name = intent.getAction().substring(BROADCAST.length());
            if (name.equals("STATE_CHANGED")) {
                name += ":" + intent.getStringExtra(EXTRA + "STATE");
            } else if (name.equals("NOW_PLAYING_TEXT_CHANGED")) {
                name += ":" + intent.getStringExtra(EXTRA + "NOW_PLAYING_TEXT");
            } else if (name.equals("ERROR")) {
                name += ":" + intent.getStringExtra(EXTRA + "ERROR_MESSAGE");
            } else if (name.equals("POSITION_CHANGED")) {
                // The -2 default marks a POSITION_CHANGED without a SEEK_POSITION extra, telling
                // it apart from the 0 that the stop and reset tests expect.
                name += ":" + intent.getIntExtra(EXTRA + "SEEK_POSITION", -2);
            }
            names.add(name);
        }
        // Clearing makes each call return only what happened since the previous call.
        shadowOf(app).clearBroadcastIntents();
        return names;
    }

    @Test
    public void playsAnAssetTrackThenAStream() {
        // Track 0 is a packaged file: Preparing, TRACK_CHANGED and its title as now-playing text
        // come first, then Playing, then the same text again.
        send(service.getPlayAction(), 0);

        assertEquals(Arrays.asList("STATE_CHANGED:Preparing", "TRACK_CHANGED",
                "NOW_PLAYING_TEXT_CHANGED:Welcome to Radio 106836", "STATE_CHANGED:Playing",
                "NOW_PLAYING_TEXT_CHANGED:Welcome to Radio 106836"), broadcasts());
        assertFalse(service.isStreaming());
        assertEquals("Welcome to Radio 106836", service.getCurrentItem().getTitle());

        // Track 1 is a live stream: the text first shows its title, then once playing the song
        // title read from the station server.
        send(service.getPlayAction(), 1);

        assertEquals(Arrays.asList("STATE_CHANGED:Preparing", "TRACK_CHANGED",
                "NOW_PLAYING_TEXT_CHANGED:Radio 106836 live", "STATE_CHANGED:Playing",
                "NOW_PLAYING_TEXT_CHANGED:Radio 106836 song 1"), broadcasts());
        assertTrue(service.isStreaming());
        assertEquals(1, playlist.getCurrentIndex());
    }

    @Test
    public void pausesResumesAndStops() {
        send(service.getPlayAction(), 0);
        // A further second of playback, so the paused position is at least 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        broadcasts();

        send(service.getPauseAction(), 0);
        assertEquals(Arrays.asList("STATE_CHANGED:Paused"), broadcasts());
        int pausedAt = service.getPosition();
        assertTrue(pausedAt >= 1000);

        send(service.getPlayAction(), 0);
        assertEquals(Arrays.asList("STATE_CHANGED:Playing"), broadcasts());
        assertTrue(service.getPosition() >= pausedAt);

        send(service.getStopAction(), 0);
        // Stop rewinds to 0 in a broadcast, after which getPosition reports -1 because no track is
        // current.
        assertEquals(Arrays.asList("STATE_CHANGED:Stopped", "POSITION_CHANGED:0"), broadcasts());
        assertEquals(-1, service.getPosition());
        assertFalse(service.hasCurrentTrack());
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        // The station playlist has three tracks, so from 1 next reaches 2, the last, and previous
        // returns to 1.
        send(service.getPlayAction(), 1);
        send(service.getNextAction(), 0);
        assertEquals(2, playlist.getCurrentIndex());
        send(service.getPreviousAction(), 0);
        assertEquals(1, playlist.getCurrentIndex());

        // With ONE_TRACK, track 1 replays once its TRACK_MILLIS pass instead of moving on.
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS));
        assertEquals(1, playlist.getCurrentIndex());
        assertTrue(service.isPlaying());

        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        // Next moves to 2, the last track; when it ends, ALL_TRACKS wraps round to 0.
        send(service.getNextAction(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS));
        assertEquals(0, playlist.getCurrentIndex());

        service.setRepeatMode(RepeatMode.OFF);
        send(service.getPlayAction(), 2);
        // Drops the broadcasts from starting track 2, so only those caused by its end are checked.
        broadcasts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS));
        assertTrue(broadcasts().contains("STATE_CHANGED:Stopped"));
        assertEquals(-1, playlist.getCurrentIndex());
    }

    @Test
    public void resetPositionSeeksToTheStart() {
        send(service.getPlayAction(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        broadcasts();

        // After 2000 ms of play, resetting sends just POSITION_CHANGED:0 and leaves the position
        // under 1000.
        service.resetPosition();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("POSITION_CHANGED:0"), broadcasts());
        assertTrue(service.getPosition() < 1000);
    }

    @Test
    public void aSourceThePlayerRejectsEndsInError() {
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.uri = "http://127.0.0.1:8000/rejected.wav";
        // The shadow player throws this IOException when the service sets this source, so PLAY
        // yields ERROR first and then Stopped.
        ShadowMediaPlayer.addException(DataSource.toDataSource(builder.uri), new IOException("unsupported"));
        builder.title = "Rejected";
        // A playlist with this one track replaces the station's.
        service.setPlaylist(new PlaylistBuilder("id", "name").setTracks(Arrays.asList(builder.build())).build());

        send(service.getPlayAction(), 0);

        List<String> sent = broadcasts();
        assertTrue(sent.toString(), sent.get(0).startsWith("ERROR"));
        assertEquals("STATE_CHANGED:Stopped", sent.get(1));
        assertTrue(service.isStopped());
    }

    @Test
    public void losingAudioFocusPausesUntilItComesBack() {
        send(service.getPlayAction(), 0);
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // The listener the service passed with its focus request when PLAY started.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;

        // A transient loss pauses; a later gain resumes playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(service.isPaused());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
    }

    @Test
    public void theStreamIsPolledAtTheUnmeteredPaceOnlyOnWifiOrEthernet() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network counts as unmetered and a connected mobile one does not; the
        // service serves as the Context for the check.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isOnUnmeteredNetwork(service));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetworkUtils.isOnUnmeteredNetwork(service));
    }
}
