/*
 * Handles queued save, load and expand intents one at a time on the IntentService worker thread
 * and announces each result with a broadcast. The static current playlist links the steps: SAVE
 * writes it out, and a successful LOAD or EXPAND replaces it. Every status change is kept in a
 * field and committed to private SharedPreferences, so the static isLoading, isSaving and
 * isExpanding checks work from any context. CANCEL is caught in onStartCommand on the main thread,
 * where it sets a flag and cancels the live storage and builder tasks.
 */
package com.mivorio.dev260045.app480538;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio106862_PlaylistManager extends IntentService {

    /**
     * Static and shared across instances and callers. SAVE and EXPAND work on whatever it holds,
     * so it must be set before those intents are sent.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Last status given to setStatus. Broadcasts read it at send time, and the expand branch also
     * tests it to detect an earlier cancel. It is volatile because onDestroy reads it on the main
     * thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Written by a CANCEL on the main thread and read by the worker. No code here resets it, so it
     * holds for the rest of this service instance.
     */
    private volatile boolean cancelled;

    /**
     * Current load or save task, kept in a field so the main thread can set its state to
     * CANCELLED.
     */
    private volatile PlaylistStorage playlistFile;

    /**
     * Current expansion builder, kept in a field so CANCEL and onDestroy can cancel it from the
     * main thread.
     */
    private volatile PlaylistBuilder playlistExpander;

    public Radio106862_PlaylistManager() {
        super("Radio106862_PlaylistManager");
    }

    /**
     * Returns the status name committed under STATUS, turned back into the enum with valueOf, or
     * UNKNOWN if the key is absent.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        String prefsName = "com.mivorio.dev260045.app480538.Radio106862.PlaylistManager";
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (pref != null && pref.contains("STATUS")) {
            status = PlaylistStatus.valueOf(pref.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Sets the field and commits the name synchronously with commit(), so static readers in other
     * components see it once this returns.
     */
    private void setStatus(PlaylistStatus newStatus) {
        this.status = newStatus;
        String prefsName = "com.mivorio.dev260045.app480538.Radio106862.PlaylistManager";
        SharedPreferences pref = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Broadcasts ERROR with the current status name. The filename and playlist id are attached
     * only when non-null.
     */
    private void broadcastError(String filename, String tag) {
        Intent playlistErrorIntent = new Intent();
        playlistErrorIntent.setAction("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.ERROR");
        playlistErrorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        playlistErrorIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            playlistErrorIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
        }
        if (tag != null) {
            playlistErrorIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", tag);
        }
        sendBroadcast(playlistErrorIntent);
    }

    /**
     * Input without a playlist or a non-empty filename gives ERROR_SAVING. Otherwise a new storage
     * task writes the playlist. Success gives SAVED and PLAYLIST_SAVED, and an IOException gives
     * ERROR_SAVING and ERROR.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // The task is put in the field before the write so a CANCEL can see it. onDestroy
            // skips it while the status is SAVING.
            playlistFile = new PlaylistStorage(playlist);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent playlistSavedIntent = new Intent();
                playlistSavedIntent.setAction("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_SAVED");
                playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                playlistSavedIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(playlistSavedIntent);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * Returns null when the file is stale, missing, unreadable, cancelled or failed. A cancel
     * leaves the status as the caller set it.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        playlistFile = new PlaylistStorage();
        if (playlistFile != null) {
            try {
                // The time is taken before the read, so a slow load adds to the measured age.
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    long saveTime = playlistFile.timestamp;
                    long ageMillisecs = now - saveTime;
                    // A non-positive maxAge disables staleness. Otherwise a negative age or one
                    // above maxAge is STALE. Example: with maxAge 86,400,000 ms, a save
                    // 100,000,000 ms old yields STALE and null, and one 60,000 ms old yields
                    // FRESH.
                    if (maxAgeMillisecs > 0 && (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (!playlistFile.isCancelled()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Uses the persisted status, so it still reports the last stored value after the service has
     * stopped.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * An expansion is reported as loading too.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * An expansion is reported as saving too, since it can finish with savePlaylist when
     * SAVE_AFTER_EXPANDING is set.
     */
    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on the main thread for each arriving intent. This is how a CANCEL takes effect
        // while the worker is still inside an earlier intent.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    // Setting the state directly makes isCancelled() true, which loadPlaylist and
                    // the LOAD branch both check.
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Stopping the service leads to onDestroy, which cancels any task still pending or
                // running.
                stopSelf();
            }
        }
        // The intent is still handed on so IntentService queues it. A queued CANCEL reaches
        // onHandleIntent and does nothing there.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, filename);
            } else if ("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
                // If the extra is absent, the default is 24 × 60 × 60 × 1000 = 86,400,000 ms,
                // which is one day.
                long maxAgeMillisecs = intent.getLongExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000 /* 1 day */);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is tested after the load and takes priority. A loaded playlist
                    // is then dropped and currentPlaylist is left unchanged. A flag from any
                    // earlier CANCEL in this instance also triggers this.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent playlistLoadedIntent = new Intent();
                                playlistLoadedIntent.setAction("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is set before sending so PLAYLIST_LOADED
                                // receivers can read it through getCurrentPlaylist().
                                currentPlaylist = playlist;
                                playlistLoadedIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(playlistLoadedIntent);
                            }
                        } else {
                            Intent playlistNotLoadedIntent = new Intent();
                            playlistNotLoadedIntent.setAction("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Carries the status loadPlaylist left, for example STALE or
                            // NOT_FOUND, as the reason nothing was loaded.
                            playlistNotLoadedIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
                            playlistNotLoadedIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(playlistNotLoadedIntent);
                        }
                    }
                }
            } else if ("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                if (currentPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    // Captured up front so the error broadcasts name the playlist that was being
                    // expanded.
                    String tag = currentPlaylist.getId();
                    // Each extra is a string array resource id and is 0 when absent.
                    int trackFilesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", 0);
                    int trackTitlesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int trackDescriptionsResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
                    // Only "" disables the save here. A null filename still sets this flag, and
                    // savePlaylist then rejects it with ERROR_SAVING.
                    boolean saveAfterExpanding = ((!"".equals(filename)) && intent.getBooleanExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.getId());
                    } else if (currentPlaylist == null) {
                        playlist = null;
                    } else {
                        Resources res = getResources();
                        if (res == null) {
                            playlist = null;
                        } else {
                            // Stored in the field before use so CANCEL on the main thread can
                            // reach it.
                            playlistExpander = new PlaylistBuilder(currentPlaylist.getId(), currentPlaylist.getName());
                            if (playlistExpander == null) {
                                playlist = null;
                            } else {
                                String[] trackFiles = res.getStringArray(trackFilesResId);
                                String[] trackTitles = res.getStringArray(trackTitlesResId);
                                String[] trackDescriptions = res.getStringArray(trackDescriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                // Id, name and description come from the current playlist. Only the
                                // tracks come from the four arrays.
                                playlist = playlistExpander.setDescription(currentPlaylist.getDescription()).addTracks(trackFiles, trackTitles, trackDescriptions, trackTypes).build();
                            }
                        }
                    }
                    // Only the cancelled branch above sets CANCELLED_EXPANDING before this point,
                    // so this test means that case was already broadcast.
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // The cancel has already been reported above.
                    } else if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, tag);
                    } else if (playlist != null) {
                        // Remaining cases are tried in order: a cancel during building, a built
                        // playlist, and then ERROR_EXPANDING for anything else.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent playlistExpandedIntent = new Intent();
                            playlistExpandedIntent.setAction("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The new playlist becomes current before PLAYLIST_EXPANDED is sent,
                            // and the save below writes the same object.
                            currentPlaylist = playlist;
                            playlistExpandedIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(playlistExpandedIntent);
                        }
                        // The save runs after EXPANDED and moves the status on to SAVED or
                        // ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, tag);
                    }
                }
            } else if ("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.action.CANCEL".equals(action)) {
                // Do nothing here. We catch it in onStartCommand()
            }
        }
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish. Any other pending or running storage task, such as
        // a load, is marked cancelled.
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = TaskState.CANCELLED;
        }
        // An unfinished expansion is cancelled no matter what the status is.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

}
