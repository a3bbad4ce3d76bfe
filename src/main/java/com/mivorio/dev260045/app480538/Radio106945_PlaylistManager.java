/*
 * Serves playlist requests delivered as intents. LOAD reads a saved playlist and keeps it only
 * when its stored timestamp is within a maximum age, EXPAND builds a full playlist from the
 * current one plus four string-array resources, and SAVE writes the current playlist to a file.
 * Each request is handled in turn on the IntentService worker thread; CANCEL is caught on the main
 * thread in onStartCommand and reaches running work through a volatile flag, the storage task and
 * the builder. Every status change is kept in a field and persisted to private preferences for the
 * static readStatus helpers, results are announced by broadcast, and a playlist that loaded or
 * expanded successfully is held in a static field for later EXPAND and SAVE requests.
 */
package com.mivorio.dev260045.app480538;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio106945_PlaylistManager extends IntentService {
    /**
     * The name passed to super names the worker thread that runs onHandleIntent.
     */
    public Radio106945_PlaylistManager() {
        super("Radio106945_PlaylistManager");
    }

    /**
     * onHandleIntent dispatches LOAD, EXPAND and SAVE, while CANCEL takes effect in
     * onStartCommand, because the worker is occupied by the request being cancelled.
     */
    public static final String ACTION_LOAD = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.action.CANCEL";

    /**
     * Unlike the action, broadcast and preference names, the extra keys carry no service-specific
     * part.
     */
    public static final String EXTRA_BASE = "com.mivorio.dev260045.app480538.PlaylistManager.extra";
    public static final String EXTRA_FILENAME = EXTRA_BASE + ".FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_BASE + ".MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = EXTRA_BASE + ".FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_BASE + ".TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_BASE + ".DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_BASE + ".TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_BASE + ".SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = EXTRA_BASE + ".STATUS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_BASE + ".PLAYLIST_ID";

    /**
     * Preferences file that keeps the latest status under PREF_STATUS beyond the life of this
     * instance.
     */
    static final String PREFS_NAME = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager";
    static final String PREF_STATUS = "STATUS";

    public static final String BROADCAST_ERROR = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * One day: 24 * 60 * 60 * 1000 = 86,400,000 ms, computed in int without overflow and then
     * widened to long.
     */
    public static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;

    /**
     * Written only by CANCEL and never reset, so after a cancel each later LOAD with a filename
     * and each later EXPAND with a current playlist in this instance ends as cancelled. The fields
     * are volatile because the main thread writes them in onStartCommand and onDestroy while the
     * worker thread reads them.
     */
    private volatile boolean cancelled;
    /**
     * Each load and each save replaces this task, so CANCEL and onDestroy affect only the one
     * created most recently.
     */
    private volatile PlaylistStorage playlistFile;
    private volatile PlaylistBuilder playlistExpander;
    /**
     * The status last passed to setStatus, which the broadcasts copy into EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on the main thread for each start request; super then queues the intent for the
        // worker.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // The flag and the two task states give the worker three places to notice the
                // cancel. The CANCEL intent is still queued by super, and onHandleIntent then
                // finds no matching action and skips it.
                this.cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Without a start id, stopSelf stops the service even if requests are still
                // queued.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * While status is SAVING a storage task is not marked cancelled, so destruction does not
     * cancel an ongoing save; a running or pending expander is cancelled in every status.
     */
    @Override
    public void onDestroy() {
        // Cancel any running load or expansion
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null) {
                if (playlistFile.isPending() || playlistFile.isRunning()) {
                    playlistFile.state = TaskState.CANCELLED;
                }
            }
        }
        if (playlistExpander != null) {
            if (playlistExpander.isRunning() || playlistExpander.isPending()) {
                playlistExpander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // LOAD starts at LOADING, loadPlaylist narrows it to FRESH, STALE, NOT_FOUND or
            // ERROR_LOADING, and a detected cancel afterwards replaces it with CANCELLED_LOADING.
            if (ACTION_LOAD.equals(action)) {
                // Load playlist from file
                setStatus(PlaylistStatus.LOADING);
                Playlist playlist = null;

                // Get filename
                String filename = intent.getStringExtra(EXTRA_FILENAME);

                // Get max age for a valid instance of the playlist
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

                // Was there any filename
                if ((filename != null) && !"".equals(filename)) {
                    // Yes
                    // Load playlist
                    playlist = loadPlaylist(filename, maxAgeMillisecs);

                    // Was this service cancelled
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled())
                        || (playlistExpander != null && playlistExpander.isCancelled())) {
                        // Playlist loading or expanding was cancelled
                        // Yes
                        // Inform everyone
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        // The cancel takes priority even over a fresh playlist, which is then
                        // discarded and never made current.
                        broadcastError(filename, null);
                    } else {
                        // Playlist loading or expanding was not cancelled
                        if (playlist != null) {
                            // Yes, we got the playlist
                            // Inform everyone
                            if (playlist != null) {
                                Intent intent1 = new Intent();
                                intent1.setAction(BROADCAST_PLAYLIST_LOADED);
                                intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before sending, so a receiver that calls
                                // getCurrentPlaylist finds the new playlist; the broadcast carries
                                // just the filename.
                                setCurrentPlaylist(playlist);
                                intent1.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(intent1);
                            }
                        } else {
                            // We didn't managed to load any instance of the playlist
                            // Inform everyone
                            Intent intent1 = new Intent();
                            intent1.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // Carries the reason loadPlaylist recorded, such as STALE for a file
                            // past the age limit or NOT_FOUND for a missing file.
                            intent1.putExtra(EXTRA_STATUS, status.name());
                            intent1.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(intent1);
                        }
                    }
                } else {
                    // With a null or empty filename nothing is read; the error broadcast includes
                    // the filename only when it is non-null.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else
                if (ACTION_EXPAND.equals(action)) {
                    // Expand playlist
                    setStatus(PlaylistStatus.EXPANDING);
                    Playlist playlist = null;

                    // Get incomplete local playlist
                    Playlist localPlaylist = getCurrentPlaylist();

                    // Id, name, description and owner of the expanded playlist come from the
                    // current playlist; only the tracks come from the resources.
                    if (localPlaylist != null) {
                        String playlistId = localPlaylist.getId();

                        // Get resources containing playlist data
                        int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                        int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                        int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                        int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                        String filename = intent.getStringExtra(EXTRA_FILENAME);
                        // An empty filename turns saving off, and the flag itself defaults to
                        // false.
                        boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                        // Expand
                        final boolean cancelledBeforeBuild = cancelled;
                        if (cancelledBeforeBuild) {
                            // Reported here only: both later branches test cancelledBeforeBuild,
                            // so no second error broadcast follows for this request.
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, localPlaylist.getId());
                        } else {
                            if (localPlaylist != null) {
                                Resources resources = getResources();
                                if (resources != null) {
                                    // Assigned to the field before building, so a CANCEL on the
                                    // main thread can stop this build through
                                    // playlistExpander.cancel().
                                    playlistExpander = new PlaylistBuilder(localPlaylist.getId(), localPlaylist.getName());
                                    if (playlistExpander != null) {
                                        String[] filesArray = resources.getStringArray(filesResId);
                                        String[] titlesArray = resources.getStringArray(titlesResId);
                                        String[] descriptionsArray = resources.getStringArray(descriptionsResId);
                                        String[] trackTypesArray = resources.getStringArray(trackTypesResId);
                                        playlist = playlistExpander
                                                .setDescription(localPlaylist.getDescription())
                                                .setOwner(localPlaylist.getOwner())
                                                .addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
                                                .build();
                                    }
                                }
                            }
                        }
                        // If this run built nothing after passing the flag check, the field may
                        // still hold an earlier EXPAND's expander, and that expander's state
                        // decides this branch.
                        if (!cancelledBeforeBuild && playlistExpander != null && playlistExpander.isCancelled()) {
                            // Tested before the success branch, so a build cancelled midway is
                            // reported as cancelled and never stored as current, even if build
                            // returned a playlist.
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlistId);
                        } else
                        if (playlist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (playlist != null) {
                                Intent intent1 = new Intent();
                                intent1.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before the broadcast, as in LOAD; receivers get the
                                // playlist id rather than a filename.
                                setCurrentPlaylist(playlist);
                                intent1.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                                sendBroadcast(intent1);
                            }

                            if (saveAfterExpanding) {
                                // Happens after the EXPANDED broadcast, so receivers hear EXPANDED
                                // first, then SAVED or ERROR_SAVING, and status moves on to
                                // SAVING.
                                savePlaylist(playlist, filename);
                            }
                        } else if (!cancelledBeforeBuild) {
                            // Only a run that passed the flag check and built nothing ends here,
                            // for example when getResources returned null.
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                    }
                } else if (ACTION_SAVE.equals(action)) {
                    // SAVING is set before the current playlist is read; if it is null,
                    // savePlaylist ends in ERROR_SAVING.
                    setStatus(PlaylistStatus.SAVING);
                    // Save playlist to file
                    savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
                }
        }
    }

    /**
     * Gives back the stored playlist only if it is fresh, otherwise null with the reason in
     * status. If the storage task was cancelled, status stays LOADING and the caller replaces it.
     */
    private Playlist loadPlaylist(final String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        playlistFile = new PlaylistStorage();
        if (playlistFile != null) {
            try {
                // The time is taken before loading, so the age counts from the start of the
                // request and not from the end of the read.
                final long timestamp = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    final long age = timestamp - playlistFile.timestamp;
                    // A limit of zero or less means any age is accepted. For example, with the
                    // default 86,400,000 and a file stored 100,000,000 ms before timestamp, age
                    // exceeds the limit and the result is STALE with null returned; a stored time
                    // after the clock reading gives a negative age, also STALE.
                    if (maxAgeMillisecs <= 0 || (age >= 0 && age <= maxAgeMillisecs)) {
                        playlist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (playlistFile.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch(FileNotFoundException e){
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Saves through a new storage task and broadcasts SAVED; a null playlist, a null or empty
     * filename, or an IOException each fall through to ERROR_SAVING and an error broadcast
     * carrying the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistStorage(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent1 = new Intent();
                    intent1.setAction(BROADCAST_PLAYLIST_SAVED);
                    intent1.addCategory(Intent.CATEGORY_DEFAULT);
                    intent1.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intent1);
                    // Without this return a successful save would also reach the error report
                    // below.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The field is updated first; commit writes the preference to storage before returning, so the
     * persisted status survives even if the process ends right after.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * EXTRA_STATUS is read from the status field, so setStatus must run first; filename and
     * playlist id are included only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * Backed by the persisted status, not the field, so these helpers work with no running
     * instance but return whatever was written last, possibly by an instance that has already
     * stopped.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * With nothing stored yet, UNKNOWN is returned.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_STATUS)) {
            String statusName;
            statusName = prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException if the stored text is not the name of a
            // PlaylistStatus constant.
            result = PlaylistStatus.valueOf(statusName);
        }
        return result;
    }

    /**
     * Static, so every instance of this service in the process shares it and it outlasts each
     * instance; this class sets it after a LOAD or EXPAND succeeds.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
}
