/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * picks the job by intent action, and reports each outcome as a broadcast. Every status change is
 * kept in a field and committed to private SharedPreferences, which the static query methods read
 * from any context without binding to the service. A static current playlist carries work between
 * jobs: successful loads and expansions store it, while expansion and saving start from it, so
 * those need an earlier load or a setCurrentPlaylist call. CANCEL is handled on the main thread in
 * onStartCommand and reaches the running job through a volatile flag and the task objects' state.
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

/**
 * An IntentService for loading, expanding, and saving playlists.
 */
public class Radio106937_PlaylistManager extends IntentService {

    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent writes them on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile PlaylistStorage playlistFile;
    private volatile PlaylistBuilder playlistBuilder;
    /**
     * Set by a CANCEL intent and not cleared here, so later LOAD and EXPAND jobs in the same
     * instance also end as cancelled.
     */
    private volatile boolean cancelled;

    /**
     * Shared by all instances of this class in the process; LOAD and EXPAND replace it on success,
     * and EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;

    public Radio106937_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Radio106937_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns a playlist only when the load was neither cancelled nor failed and the file is no
     * older than maxAgeMillis; otherwise returns null with the reason left in status for the
     * caller's broadcast.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {

        Playlist ret = null;
        long loadedTime;

        // Held in the field so onStartCommand and onDestroy can mark this load cancelled while it
        // runs.
        playlistFile = new PlaylistStorage();
        if (playlistFile != null) {

            try {

                // Capture the current time for comparing against the playlist file's timestamp.
                long now = System.currentTimeMillis();

                playlistFile.load(this, filename);
                // A cancelled load returns null without changing status, so the caller reports the
                // cancellation. A failed load returns null with status ERROR_LOADING.
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    loadedTime = now - playlistFile.timestamp;
                    // Age is measured from the time taken before loading. Example: now 100,000,000
                    // and timestamp 90,000,000 give 10,000,000 ms, under the 86,400,000 default,
                    // so FRESH; a timestamp ahead of now gives a negative age and counts as STALE.
                    // A maxAgeMillis of zero or less skips the check.
                    if (maxAgeMillis > 0 && (loadedTime < 0 || loadedTime > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        // Only a fresh file is turned into a Playlist; a stale one yields null.
                        ret = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
                else if (!playlistFile.isCancelled()) {
                    // Any outcome that is neither success nor cancellation is recorded as
                    // ERROR_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException fileNotFoundException) {
                // FileNotFoundException is caught before its parent IOException so a missing file
                // is reported as NOT_FOUND.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return ret;
    }


    /**
     * Gets the current status of the PlaylistManager from persistent storage.
     */
   static PlaylistStatus getStatus(ContextWrapper wrapper) {

        // Falls back to UNKNOWN when the key was never written. valueOf needs the stored text to
        // be the exact name of a PlaylistStatus constant, as setStatus writes it.
        PlaylistStatus ret = PlaylistStatus.UNKNOWN;
        // Must match the preference file name setStatus writes to, or readers only see UNKNOWN.
        SharedPreferences settings = wrapper.getSharedPreferences("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager", Context.MODE_PRIVATE);
        if (settings != null && settings.contains("STATUS")) {
            String status = settings.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            ret = PlaylistStatus.valueOf(status);
        }

        return ret;
    }

    /**
     * Lets other code supply the playlist for EXPAND and SAVE without a prior LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Writes through a new PlaylistStorage and broadcasts PLAYLIST_SAVED with the filename. A null
     * playlist, a null or empty filename, or an IOException from save leads to ERROR_SAVING and an
     * ERROR broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Putting the save in the field lets a CANCEL mark it; onDestroy skips it while status
            // is SAVING.
            playlistFile = new PlaylistStorage(playlist);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent i = new Intent();
                i.setAction("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_SAVED");
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(i);
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached on invalid arguments and after a failed save; success returns early.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Persistently stores the current status of the PlaylistManager.
     * @param status The current status.
     */
    private void setStatus(PlaylistStatus status) {
        // The field is set first because broadcastError reads it; commit writes synchronously so
        // an immediate getStatus sees the value.
        this.status = status;
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager", Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * The reason sent is the current status field, so setStatus must come first. Filename and
     * playlist id are included only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            i.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            i.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(i);
    }

    /**
     * These checks read the persisted status rather than a running instance, so they return the
     * last committed value, even one left by an unfinished job.
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        return getStatus(wrapper) == PlaylistStatus.EXPANDING ? true : false;
    }

    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = getStatus(wrapper);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = getStatus(wrapper);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // On destroy, a pending or running load is marked cancelled, while a save in progress is
        // allowed to finish.
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = TaskState.CANCELLED;
            }
        }

        // The builder is cancelled whatever the status.
        if (playlistBuilder != null && (playlistBuilder.isPending() || playlistBuilder.isRunning())) {
            playlistBuilder.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // IntentService delivers intents here one at a time on its worker thread, so jobs in one
        // instance do not overlap.
        if (intent != null) {

            Playlist playlist = null;
            final String action = intent.getAction();

            if ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.action.LOAD".equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
                // 86,400,000 ms is 24 hours; zero or less disables the age limit.
                long maxAgeMillis = intent.getLongExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                if (filename != null && !"".equals(filename)) {

                    playlist = loadPlaylist(filename, maxAgeMillis);

                    // Cancellation wins over the result, so a playlist loaded just before a cancel
                    // is discarded and CANCELLED_LOADING is sent. playlistBuilder may be left from
                    // an earlier EXPAND in this instance.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistBuilder != null && playlistBuilder.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {

                        // broadcast the playlist loaded message
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored as the shared current playlist before broadcasting, so
                            // receivers can fetch it through getCurrentPlaylist.
                            currentPlaylist = playlist;
                            i.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(i);
                        }
                    }
                    else {

                        // broadcast a playlist_not_loaded message
                        Intent i = new Intent();
                        i.setAction("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // STATUS tells the reason: STALE, NOT_FOUND or ERROR_LOADING.
                        i.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
                        i.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(i);
                    }
                }
                else {
                    // A null or empty filename fails without touching storage.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.action.EXPAND".equals(action)) {

                // Expansion adds tracks named by four parallel string-array resources after the
                // current playlist's tracks and builds a new playlist with the same id and name.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist curPlaylist = currentPlaylist;
                String playlistId = null;
                Resources resources = null;

                if (curPlaylist != null) {

                    playlistId = curPlaylist.getId();
                    int filesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
                    // A null filename is not equal to the empty string, so it may still request a
                    // save, which savePlaylist then turns into ERROR_SAVING.
                    boolean savePlaylist = "".equals(filename) ? false : intent.getBooleanExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // A cancel seen before building skips the work and reports at once; the status
                    // check after building prevents a second report.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, curPlaylist.getId());
                    }
                    else if (curPlaylist != null) {

                        resources = getResources();

                        if (resources != null) {

                            // Stored in the field so a CANCEL during build can call cancel on it.
                            playlistBuilder = new PlaylistBuilder(curPlaylist.getId(), curPlaylist.getName());
                            if (playlistBuilder != null) {

                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);

                                // Old tracks are set first and the resource tracks appended, so
                                // new tracks come after the existing ones.
                                playlist = playlistBuilder
                                        .setDescription(curPlaylist.getDescription())
                                        .setTracks(curPlaylist.getTracks())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // Already reported above.
                    } else if (playlistBuilder != null && playlistBuilder.isCancelled()) {
                        // A builder cancelled during build is reported as cancelled even if build
                        // returned a playlist, since this check precedes the null check.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // broadcast the playlist expanded message
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared one, so a later SAVE
                            // writes the expanded tracks.
                            currentPlaylist = playlist;
                            i.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(i);
                        }

                        if (savePlaylist) {
                            // Saving follows on this worker thread right after the EXPANDED
                            // broadcast, moving status through SAVING to SAVED or ERROR_SAVING.
                            savePlaylist(playlist, filename);
                        }

                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else {
                    // No current playlist means nothing to expand; playlistId is still null, so
                    // the ERROR broadcast has no id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            }
            else if ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // Saves the playlist current when this intent is handled, not when it was sent.
                Playlist curPlaylist = currentPlaylist;
                String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
                savePlaylist(curPlaylist, filename);
            }
            else if ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.action.CANCEL".equals(action)) {
            }
        }
    }

   @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // onStartCommand runs on the main thread before queuing, so a CANCEL reaches a running
            // job instead of waiting behind it. The intent is still passed to super and queued,
            // and its onHandleIntent branch does nothing.
            if ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (playlistBuilder != null) {
                    playlistBuilder.cancel();
                }
                // Asks the service to stop; onDestroy then cancels any pending or running builder
                // and load.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
