package com.mivorio.dev260045.app480538;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;

/**
 * The playback service every station screen binds to and starts. It plays the track of the
 * screen's playlist that a PLAY intent names (a packaged file from the playlist's folder, or a
 * URL) through {@link MediaPlayerWrapper} under audio focus, moves on at the end of a track as the
 * playlist's shuffle and repeat modes say, follows a live stream's song through its SHOUTcast
 * status (or, failing that, the title the stream carries), and broadcasts its state, the text now
 * playing, position jumps, track changes and errors to the screens.
 */
public class AudioService extends Service implements AudioFocusCallback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /*
     * NetworkUtils.isOnUnmeteredNetwork answers true on non-roaming Wi-Fi and Ethernet; the
     * METERED values, used off them, are the sparing ones.
     */
    static final long SHOUTCAST_INTERVAL_UNMETERED = 30000L;
    static final long SHOUTCAST_INTERVAL_METERED = 60000L;
    static final long METADATA_INTERVAL_UNMETERED = 30000L;
    static final long METADATA_INTERVAL_METERED = 60000L;
    static final long METADATA_RETRY_INTERVAL_UNMETERED = 20000L;
    static final long METADATA_RETRY_INTERVAL_METERED = 60000L;
    static final int MAX_METADATA_RETRIES_UNMETERED = 5;
    static final int MAX_METADATA_RETRIES_METERED = 3;

    private static final String ACTION = "com.mivorio.dev260045.app480538.audio.action.";
    private static final String BROADCAST = "com.mivorio.dev260045.app480538.broadcast.";
    private static final String EXTRA = "com.mivorio.dev260045.app480538.extra.";
    private static final int NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_CHANNEL = "playback";
    private static final float DUCK_VOLUME = 0.2f;

    private final Handler handler = new Handler();
    private MediaPlayerWrapper player;
    private AudioFocusHelper focusHelper;
    private Playlist playlist;
    private PlaybackState state = PlaybackState.Stopped;
    private int playerType;
    private boolean autoResume;
    private boolean bound;
    private MetadataFetchTask shoutcastTask;
    private StreamTitleTask metadataTask;
    private Cancelable tagsTask;
    /** The packaged file tagsTask reads, closed with the task. */
    private AssetFileDescriptor tagsDescriptor;

    /** The playlist's item loaded into the player. */
    private AudioItem loadedItem;
    /** The item playing; the metadata listeners put the song now playing in its uri. */
    AudioItem currentItem;
    /** The live stream playing, as the playlist holds it; null for a file. */
    AudioItem streamSource;
    /** A stream whose host gave no SHOUTcast status; its status is not asked for again. */
    String lastBad7Html;
    int metadataRetryCount;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayerWrapper();
        player.preparedListener = this;
        player.completionListener = this;
        player.errorListener = this;
        focusHelper = new AudioFocusHelper(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return new ServiceBinder(this);
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
    }

    /**
     * With no screen left, a service that plays nothing stops.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        if (state == PlaybackState.Stopped) {
            stopSelf();
        }
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            playerType = intent.getIntExtra(EXTRA + "PLAYER_TYPE", playerType);
            if (action.equals(getPlayAction())) {
                play(intent.getIntExtra(EXTRA + "TRACK_INDEX", 0));
            } else if (action.equals(getPauseAction())) {
                pause();
            } else if (action.equals(getStopAction())) {
                stop();
            } else if (action.equals(getNextAction())) {
                if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    playCurrentOrStop();
                }
            } else if (action.equals(getPreviousAction())) {
                if (playlist != null) {
                    playlist.previous();
                    playCurrentOrStop();
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        cancelLookups();
        handler.removeCallbacksAndMessages(null);
        if (state != PlaybackState.Stopped) {
            stop();
        }
        player.release();
        super.onDestroy();
    }

    String getPlayAction() {
        return ACTION + "PLAY";
    }

    String getPauseAction() {
        return ACTION + "PAUSE";
    }

    String getStopAction() {
        return ACTION + "STOP";
    }

    String getNextAction() {
        return ACTION + "NEXT";
    }

    String getPreviousAction() {
        return ACTION + "PREVIOUS";
    }

    Playlist getPlaylist() {
        return playlist;
    }

    /**
     * The screen's own playlist object: its cursor and modes are shared with the screen.
     */
    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Takes up the playlist just set: the screens and the notification get the text now playing
     * again.
     */
    void notifyPlaylistChanged() {
        broadcastMetadataChanged();
        if (state != PlaybackState.Stopped) {
            updateNotification(buildNotification());
        }
    }

    /**
     * Whether playback paused by a loss of audio focus starts again when the focus comes back.
     */
    void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    PlaybackState getPlaybackState() {
        return state;
    }

    PlaylistMode getPlaylistMode() {
        return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    void setRepeatMode(RepeatMode mode) {
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    AudioItem getCurrentItem() {
        return currentItem;
    }

    /**
     * The song now playing when the metadata gave one, else the item's title; "" with no item.
     */
    String getNowPlayingText() {
        if (currentItem == null) {
            return "";
        }
        String song = currentItem.getUri();
        if (song != null && song.length() > 0 && !song.equals(loadedItem.getUri())) {
            return song;
        }
        return currentItem.getTitle();
    }

    boolean isStopped() {
        return state == PlaybackState.Stopped;
    }

    boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    boolean hasCurrentTrack() {
        return state != PlaybackState.Stopped && currentItem != null;
    }

    boolean isStreaming() {
        return hasCurrentTrack() && !currentItem.isAsset();
    }

    /**
     * The position in ms, -1 when nothing is loaded.
     */
    int getPosition() {
        if (state == PlaybackState.Stopped || state == PlaybackState.Preparing) {
            return -1;
        }
        return player.getPosition();
    }

    /**
     * The current track goes back to its start.
     */
    void resetPosition() {
        if (state == PlaybackState.Playing || state == PlaybackState.Paused) {
            player.seekTo(0);
            broadcastPosition(0);
        }
    }

    private void play(int index) {
        if (playlist == null || !playlist.isValidIndex(index)) {
            broadcastError(getString(R.string.error_no_playlist));
            return;
        }
        if (index == playlist.getCurrentIndex() && AudioItem.isSame(playlist.getCurrentItem(), loadedItem)) {
            if (state == PlaybackState.Paused) {
                resume();
                return;
            } else if (state != PlaybackState.Stopped) {
                broadcastState();
                return;
            }
        }
        playlist.setCurrentIndex(index);
        prepareCurrent();
    }

    private void playCurrentOrStop() {
        if (playlist.getCurrentItem() != null) {
            prepareCurrent();
        } else {
            stop();
        }
    }

    /**
     * Loads the playlist's current track into the player; onPrepared starts it.
     */
    private void prepareCurrent() {
        cancelLookups();
        AudioItem item = playlist.getCurrentItem();
        loadedItem = item;
        currentItem = item;
        streamSource = item.getTrackType().isLiveStream() ? item : null;
        metadataRetryCount = 0;
        player.reset();
        try {
            if (item.isAsset()) {
                AssetFileDescriptor descriptor = getAssets().openFd(playlist.getFolder() + "/" + item.getUri());
                try {
                    player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                } finally {
                    descriptor.close();
                }
            } else {
                player.setDataSource(item.getUri());
            }
            focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN);
            setState(PlaybackState.Preparing);
            sendBroadcast(broadcast("TRACK_CHANGED"));
            broadcastMetadataChanged();
            player.prepareAsync();
        } catch (IOException ex) {
            fail(ex.toString());
        } catch (RuntimeException ex) {
            fail(ex.toString());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
        setState(PlaybackState.Playing);
        updateNotification(buildNotification());
        if (streamSource != null) {
            loadShoutcastInfo(streamSource.getUri());
        } else {
            loadTags();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (state != PlaybackState.Playing) {
            return;
        }
        playlist.next(AdvanceReason.COMPLETED);
        playCurrentOrStop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(getString(R.string.unable_to_play, what, extra));
        return true;
    }

    private void fail(String message) {
        broadcastError(message);
        player.reset();
        stop();
    }

    private void pause() {
        if (state == PlaybackState.Playing) {
            player.pause();
            setState(PlaybackState.Paused);
            updateNotification(buildNotification());
        }
    }

    private void resume() {
        focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN);
        player.start();
        setState(PlaybackState.Playing);
        updateNotification(buildNotification());
    }

    private void stop() {
        cancelLookups();
        if (player.isActionAllowed(PlayerAction.STOP)) {
            player.stop();
        }
        focusHelper.abandonFocus();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        setState(PlaybackState.Stopped);
        broadcastPosition(0);
        if (!bound) {
            stopSelf();
        }
    }

    @Override
    public void onFocusLost(boolean canDuck) {
        if (canDuck) {
            if (state == PlaybackState.Playing) {
                player.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            }
        } else if (state == PlaybackState.Playing) {
            pause();
            autoResume = true;
        }
    }

    @Override
    public void onFocusGained() {
        if (player.isActionAllowed(PlayerAction.SET_VOLUME)) {
            player.setVolume(1f, 1f);
        }
        if (autoResume && state == PlaybackState.Paused) {
            autoResume = false;
            resume();
        }
    }

    private void setState(PlaybackState newState) {
        state = newState;
        if (playlist != null) {
            playlist.setPlaybackState(newState);
        }
        broadcastState();
    }

    private void broadcastState() {
        Intent intent = broadcast("STATE_CHANGED");
        intent.putExtra(EXTRA + "STATE", state.name());
        intent.putExtra(EXTRA + "PLAYER_TYPE", playerType);
        sendBroadcast(intent);
    }

    private void broadcastPosition(int position) {
        Intent intent = broadcast("POSITION_CHANGED");
        intent.putExtra(EXTRA + "SEEK_POSITION", position);
        sendBroadcast(intent);
    }

    private void broadcastError(String message) {
        Intent intent = broadcast("ERROR");
        intent.putExtra(EXTRA + "ERROR_MESSAGE", message);
        sendBroadcast(intent);
    }

    void broadcastMetadataChanged() {
        Intent intent = broadcast("NOW_PLAYING_TEXT_CHANGED");
        intent.putExtra(EXTRA + "NOW_PLAYING_TEXT", getNowPlayingText());
        sendBroadcast(intent);
    }

    private static Intent broadcast(String name) {
        Intent intent = new Intent(BROADCAST + name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * The ongoing notification of the track now playing; it opens the launcher screen.
     */
    @SuppressWarnings("deprecation")
    Notification buildNotification() {
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent content = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(state == PlaybackState.Paused ? android.R.drawable.ic_media_pause
                        : android.R.drawable.ic_media_play)
                .setContentTitle(getNowPlayingText())
                .setContentIntent(content)
                .setOngoing(true)
                .build();
    }

    /**
     * Shown while a track is playing or paused.
     */
    void updateNotification(Notification notification) {
        if (state == PlaybackState.Playing || state == PlaybackState.Paused) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Whether the item with this id is still the one playing, so its lookups go on.
     */
    boolean isPlayingItem(String itemId) {
        return state != PlaybackState.Stopped && streamSource != null && streamSource.getId().equals(itemId);
    }

    void scheduleShoutcastUpdate(String itemId, long delayMillis) {
        handler.postDelayed(new ServiceLoadRunnable(this, streamSource.getUri()), delayMillis);
    }

    void scheduleMetadataUpdate(String itemId, long delayMillis) {
        if (isPlayingItem(itemId)) {
            handler.postDelayed(new ServiceStopRunnable(this, streamSource.getUri()), delayMillis);
        }
    }

    /**
     * The stream's SHOUTcast status; a stream whose host gave none goes straight to the title the
     * stream carries.
     */
    void loadShoutcastInfo(String url) {
        if (streamSource == null || state == PlaybackState.Stopped) {
            return;
        }
        if (url.equals(lastBad7Html)) {
            loadMetadata(url);
            return;
        }
        clearShoutcastTask();
        shoutcastTask = new MetadataFetchTask(new AudioServiceLoadListener(this));
        shoutcastTask.execute(url);
    }

    /**
     * The title the stream carries in its own metadata.
     */
    void loadMetadata(String url) {
        if (streamSource == null || state == PlaybackState.Stopped) {
            return;
        }
        clearMetadataTask();
        metadataTask = new StreamTitleTask(new AudioServiceRetryListener(this));
        metadataTask.execute(url);
    }

    /**
     * The tags of the file playing.
     */
    private void loadTags() {
        clearTagsTask();
        if (currentItem.isAsset()) {
            try {
                MetadataExtractTask task = new MetadataExtractTask(new AudioServiceMetadataListener(this));
                tagsDescriptor = getAssets().openFd(playlist.getFolder() + "/" + currentItem.getUri());
                tagsTask = task;
                task.execute(tagsDescriptor);
            } catch (IOException ex) {
                tagsTask = null;
            }
        } else {
            MetadataTask task = new MetadataTask(new AudioServiceMetadataListener(this));
            tagsTask = task;
            task.execute(currentItem.getUri());
        }
    }

    void clearShoutcastTask() {
        if (shoutcastTask != null) {
            shoutcastTask.cancel(false);
            shoutcastTask = null;
        }
    }

    void clearMetadataTask() {
        if (metadataTask != null) {
            metadataTask.cancel(false);
            metadataTask = null;
        }
    }

    void clearTagsTask() {
        if (tagsTask != null) {
            tagsTask.cancel(false);
            tagsTask = null;
        }
        if (tagsDescriptor != null) {
            try {
                tagsDescriptor.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            tagsDescriptor = null;
        }
    }

    /**
     * A stream title was taken, so the retries start over.
     */
    void resetMetadataRetries() {
        metadataRetryCount = 0;
    }

    /**
     * Called when a SHOUTcast or stream-title lookup has ended; each has cleared its own task.
     */
    void lookupFinished() {
    }

    private void cancelLookups() {
        handler.removeCallbacksAndMessages(null);
        clearShoutcastTask();
        clearMetadataTask();
        clearTagsTask();
    }
}
