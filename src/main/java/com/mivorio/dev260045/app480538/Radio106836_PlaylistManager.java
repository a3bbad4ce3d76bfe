/*
 * Runs playlist jobs as a queued background service. LOAD reads a playlist file and checks its
 * age, EXPAND builds a larger playlist from the current one plus four string-array resources, and
 * SAVE writes the current playlist to a file. onHandleIntent handles requests one at a time on a
 * worker thread, while onStartCommand catches CANCEL on the main thread so it can reach work
 * already in progress. Results go out as broadcasts, and the in-memory playlist sits in a static
 * field. Each status change is also written to private shared preferences, where the static
 * isLoading, isSaving and isExpanding checks read it from any context.
 */
package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * As an IntentService, intents reaching onHandleIntent run in arrival order on a single worker
 * thread, and the service stops itself once that queue is empty.
 */
public class Radio106836_PlaylistManager extends IntentService {

    /**
     * File task of the latest load or save, replaced on each call; it is volatile because
     * onStartCommand and onDestroy read it on the main thread while the worker writes it.
     */
    private volatile PlaylistStorage playlistFile;
    /**
     * Builder of the latest EXPAND; it stays set after that job ends, so later jobs on this
     * instance still see its cancelled state.
     */
    private volatile PlaylistBuilder expander;
    /**
     * In-memory copy of the last status passed to setStatus; broadcasts report it and onDestroy
     * checks it for SAVING.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a CANCEL intent and never cleared, so it stays true for every job this instance
     * handles afterwards.
     */
    private volatile boolean cancelled;

    /**
     * Shared by every instance in the process: LOAD and EXPAND replace it, EXPAND and SAVE read
     * it, and setCurrentPlaylist lets other code seed it before an EXPAND or SAVE.
     */
    private static Playlist currentPlaylist;

    public Radio106836_PlaylistManager() {
        super("Radio106836_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns null when the file is missing, unreadable or too old, or when the load was cancelled
     * or failed. When the load was cancelled the status stays LOADING.
     */
    private Playlist loadPlaylist(String filename, long validTimeMsecs) {
        Playlist playlist = null;
        playlistFile = new PlaylistStorage();
        if (playlistFile != null) {
            try {
                // The clock is read before the load, so the age is measured from when the read
                // began.
                long currentTime = System.currentTimeMillis();
                playlistFile.load(this, filename);

                // Verify that the load operation was neither cancelled nor failed
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    // Age of the file in milliseconds; a negative value means the stored timestamp
                    // lies in the future.
                    long dt = currentTime - playlistFile.timestamp;

                    // If the data might be stale and if the file is too old, don't load it
                    if (validTimeMsecs > 0 && (dt < 0 || dt > validTimeMsecs)) {
                        setStatus(PlaylistStatus.STALE);

                    } else {
                        // Retrieve the playlist
                        playlist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (playlistFile.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }

            } catch (FileNotFoundException ex) {
                // A missing file gets its own status, distinct from a read error, so receivers of
                // PLAYLIST_NOT_LOADED can tell the two apart by the STATUS extra.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Returns UNKNOWN when no status was stored yet; a stored name that is not a PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        // Must be the same preferences file that setStatus writes.
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPrefs != null && sharedPrefs.contains("STATUS")) {
            playlistStatus = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException during the write all end at
     * ERROR_SAVING with an ERROR broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            // SAVING is set before the write starts so that onDestroy leaves this write running
            // instead of cancelling it.
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistStorage(playlist);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, filename);
                setStatus(PlaylistStatus.SAVED);

                Intent intent = new Intent();
                intent.setAction("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(intent);
                // Returning here skips the error path below, which every other route through this
                // method reaches.
                return;

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Updates the field and then persists the name with commit, which writes synchronously, so a
     * readStatus call made after this returns sees the new value.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences sharedPrefs = getSharedPreferences("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", newStatus.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * The STATUS extra is read from the field, so callers set the failure status before calling
     * this; FILENAME and PLAYLIST_ID are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading here, so a caller polling this sees a busy state during an
     * expansion.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus playlistStatus = readStatus(context);
        return playlistStatus == PlaylistStatus.LOADING
                || playlistStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as saving as well; the save step that may follow an expansion shows up as
     * SAVING itself.
     */
    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus playlistStatus = readStatus(context);
        return playlistStatus == PlaylistStatus.SAVING
                || playlistStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Request the file I/O task to be cancelled so that the thread can exit, unless it's saving
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = TaskState.CANCELLED;
        }
        // Cancel the expansion task
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                // Extract the parameters
                String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
                // Defaults to 86,400,000 ms (24 hours) when the extra is absent; zero or a
                // negative value disables the age check in loadPlaylist.
                final long validTimeMsecs = intent.getLongExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000L);

                // Read the source file
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, validTimeMsecs);
                    // The flag, the file task and any builder left from an earlier EXPAND on this
                    // instance are all checked, so a CANCEL that arrived during the load wins over
                    // whatever loadPlaylist returned.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);

                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent intentPlaylistLoaded = new Intent();
                            intentPlaylistLoaded.setAction("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            intentPlaylistLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static playlist is replaced before the broadcast so receivers
                            // calling getCurrentPlaylist already see the new one.
                            currentPlaylist = playlist;
                            intentPlaylistLoaded.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(intentPlaylistLoaded);
                        }

                    } else {
                        Intent intentPlaylistLoaded = new Intent();
                        intentPlaylistLoaded.setAction("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        intentPlaylistLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                        // STATUS carries what loadPlaylist recorded, such as STALE, NOT_FOUND or
                        // ERROR_LOADING, so receivers can tell why nothing was loaded.
                        intentPlaylistLoaded.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
                        intentPlaylistLoaded.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(intentPlaylistLoaded);
                    }

                } else {
                    // A null or empty filename fails at once without touching storage.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            } else if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // The input comes from a previous LOAD or from setCurrentPlaylist; without one the
                // job ends at once with ERROR_EXPANDING.
                final Playlist inputPlaylist = currentPlaylist;
                if (inputPlaylist != null) {
                    // Remember the id of the source playlist
                    final String playlistId = inputPlaylist.getId();

                    // Extract the resource ids of the track arrays
                    final int filesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    // Determine what to do once the track expansion has completed
                    final String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
                    // A null filename passes this test, so SAVE_AFTER_EXPANDING with no filename
                    // still leads to savePlaylist, which then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = (!"".equals(filename)
                            && intent.getBooleanExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    // Create a new playlist builder object using the source playlist
                    Playlist outputPlaylist = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, inputPlaylist.getId());

                    } else if (inputPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The builder is stored in the field before the arrays are read, so a
                            // CANCEL arriving during addTracks or build reaches it through
                            // expander.cancel().
                            expander = new PlaylistBuilder(inputPlaylist.getId(), inputPlaylist.getName());
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);

                                // Expand the list of tracks included in the playlist
                                outputPlaylist = expander.setDescription(inputPlaylist.getDescription())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    // If the expansion process was requested to cancel, report and exit
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);

                        // If a valid playlist has been generated, notify listeners
                    } else if (outputPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (outputPlaylist != null) {
                            Intent intentPlaylistExpanded = new Intent();
                            intentPlaylistExpanded.setAction("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intentPlaylistExpanded.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static playlist becomes the expanded one before the broadcast,
                            // so receivers calling getCurrentPlaylist get the new result.
                            currentPlaylist = outputPlaylist;
                            intentPlaylistExpanded.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", outputPlaylist.getId());
                            sendBroadcast(intentPlaylistExpanded);
                        }

                        // If requested, save the playlist to the specified file name
                        if (saveAfterExpanding) {
                            // Saving runs after the EXPANDED broadcast, so the persisted status
                            // ends as SAVED or ERROR_SAVING rather than EXPANDED.
                            savePlaylist(outputPlaylist, filename);
                        }

                    } else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
                        // Reached when nothing was built and the builder was not cancelled; the
                        // status test on this branch keeps a cancellation already reported at the
                        // top from also being broadcast as an error.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }

                } else {
                    // With no source playlist, the error broadcast carries neither a filename nor
                    // an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // Get the filename from the intent extra parameter
                String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
                // Whatever the static field holds is written; if it is null, savePlaylist ends
                // with ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);

            } else if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so CANCEL is acted on here while the
     * worker may still be busy with the job it is meant to stop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.action.CANCEL".equals(action)) {
                // Delivering an intent with this action should interrupt the execution of the current intent
                cancelled = true;
                if (playlistFile != null) {
                    // Marking the file task cancelled lets loadPlaylist and the LOAD branch see
                    // the cancellation through isCancelled.
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Asks the service to stop, which leads to onDestroy; the CANCEL intent is still
                // passed to the superclass below, and onHandleIntent does nothing with it.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
