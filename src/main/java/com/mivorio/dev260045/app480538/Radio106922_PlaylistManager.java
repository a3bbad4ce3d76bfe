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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Radio106922_PlaylistManager extends IntentService {

    /**
     * Each action carries this manager's own prefix, so intents for the two playlist managers
     * never match each other's actions.
     */
    private static final String ACTION_LOAD = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.action.CANCEL";

    private static final String ACTION_PLAYLIST_LOADED = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_PLAYLIST_ERROR = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys have no manager prefix, so both playlist managers use the same keys.
     */
    private static final String EXTRA_FILENAME = "com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = "com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * The preferences file is per manager, so each manager keeps its own stored STATUS.
     */
    private static final String PLAYLIST_PREFERENCES_KEY = "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";
    private static final String STRING_EMPTY = "";

    /** Default maximum age of a cached playlist: one day. */
    private static final long MAX_AGE_MILLISECS = 86400000L;

    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // A store whose status is SAVING is left to finish. Only load work is marked cancelled
        // here.
        if (status != PlaylistStatus.SAVING) {
            if (store != null) {
                if (store.isPending() || store.isRunning()) {
                    store.state = TaskState.CANCELLED;
                }
            }
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * Handles cancel commands before the intent is queued. See {@link IntentService#onStartCommand(Intent, int, int)}
     * @param intent - the intent that started the service
     * @param flags - passed on to the superclass
     * @param startId - passed on to the superclass
     * @return - value determined by the superclass implementation
     * @see android.app.IntentService#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel commands are handled here so that running work is flagged as
        // cancelled before the queued intent reaches the worker thread.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Nothing clears this flag, so every later LOAD or EXPAND handled by this instance
                // reports as cancelled.
                cancelled = true;
                if (store != null) {
                    store.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The CANCEL intent is still queued, and onHandleIntent ignores it when it arrives.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * These are volatile because the worker thread assigns them while onStartCommand and onDestroy
     * read them on the main thread.
     */
    private volatile PlaylistStorage store;
    private volatile PlaylistBuilder expander;

    /** Completion status for the currently executing operation. */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /** True if the operation has been cancelled. */
    private volatile boolean cancelled;
    
    /** 
     * The currently loaded playlist. Set by the LOAD and EXPAND actions
     * and reused by subsequent SAVE and EXPAND actions.
     */
    private static Playlist currentPlaylist;
    
    /** 
     * Retrieves the currently loaded playlist. 
     * @return - reference to a the currently loaded playlist
     */
    static Playlist getCurrentPlaylist() {
    	// The field is static, so the playlist outlives this service instance. SAVE and EXPAND act
    	// on whatever the last successful LOAD or EXPAND left here.
    	return currentPlaylist;
    }
    
    /**
     * Sets the current playlist reference.
     * @param playlist - The playlist to set as current
     */
    static void setCurrentPlaylist(Playlist playlist) {
    	Radio106922_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Creates a service instance with a default worker thread name.
     */
    public Radio106922_PlaylistManager() {
        super("Radio106922_PlaylistManager");
    }

    /**
     * Loads the playlist file from the application file store.
     * @return - reference to the loaded playlist, or null if it could not
     * 			 be loaded or is older than the given maximum age
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
    	Playlist playlist = null;
    	store = new PlaylistStorage();
    	if (store != null) {
    		try {
        		// The start time is taken before the read, so time spent loading does not add to
        		// the age.
        		long loadOpStart = System.currentTimeMillis();
        		store.load(this, filename);
                // A store that is cancelled leaves the status at LOADING, one that fails without
                // throwing stores ERROR_LOADING; the result is null.
                if (!(store.isCancelled() || store.isFailed())) {
                	long timestamp = store.timestamp;
                	long age = loadOpStart - timestamp;
                	// Do not reuse the cached playlist if older than the max age parameter.
                	if (maxAgeMillis <= 0L || (age >= 0L && age <= maxAgeMillis)) {
                    	playlist = store.getPlaylist(this);
                		setStatus(PlaylistStatus.FRESH);
                	} else {
                		// Cached playlist is too old.
                		setStatus(PlaylistStatus.STALE);
                	}                        	
                } else if (store.isFailed()) {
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
     * Writes the playlist and broadcasts PLAYLIST_SAVED, or stores ERROR_SAVING and broadcasts
     * ERROR. A null playlist or a null or empty filename skips the write.
     */
    private void savePlaylist(Playlist playlist, String filename) {
    	if (playlist != null && filename != null && !STRING_EMPTY.equals(filename)) {
	    	// SAVING is stored before the store is replaced, because onDestroy spares the store
	    	// only while the status is SAVING.
	    	setStatus(PlaylistStatus.SAVING);
	    	store = new PlaylistStorage(playlist);
	    	if (store == null) {
	    		return;
	    	}
	        try {
				store.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction(ACTION_PLAYLIST_SAVED);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
    	} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
    	}
    }
	/**
	 * Stores a status update in the SharedPreferences of this
	 * service so that other components can read it.
	 * @param newStatus - the new status of the playlist operation
	 */
	private void setStatus(PlaylistStatus newStatus) {
		// The field is set first because broadcastError and the PLAYLIST_NOT_LOADED intent read
		// the field, not the preferences.
		status = newStatus;
		SharedPreferences settings = this.getSharedPreferences(
				PLAYLIST_PREFERENCES_KEY, Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(STATUS_KEY, newStatus.name());
				editor.commit();
			}
		}
	}

    /**
     * Broadcasts an ERROR event for a playlist operation that
     * terminated unsuccessfully or was cancelled.
     * @param filename - playlist filename, or null
     * @param playlistName - playlist identifier, or null
     */
	private void broadcastError(String filename, String playlistName) {
		Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status comes from the field, so callers store the new status before calling this.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        // Callers pass a playlist ID here.
        if (playlistName != null) {
        	intent.putExtra(EXTRA_PLAYLIST_ID, playlistName);
        }
        sendBroadcast(intent);   	
	}

	/**
	 * Whether this service is expanding a playlist.
	 * 
	 * @param context
	 *            - context for the requested shared resource, must not be null.
	 * @return - true if the service is expanding a playlist.
	 */
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus playlistState = readStatus(context);
		return playlistState == PlaylistStatus.EXPANDING;

	}

	/**
	 * Retrieves the status stored in the shared preferences of this service.
	 * 
	 * @param context
	 *            - context for the requested shared resource, must not be null
	 * @return - the stored status, or UNKNOWN if none is stored
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus playlistState = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = context.getSharedPreferences(
				PLAYLIST_PREFERENCES_KEY, Context.MODE_PRIVATE);
		// A missing key yields UNKNOWN.
		if ((settings != null) && settings.contains(STATUS_KEY)) {
			// valueOf throws IllegalArgumentException for a name that is not a PlaylistStatus
			// constant, so renaming a constant breaks values already stored.
			playlistState = PlaylistStatus.valueOf(settings.getString(
					STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return playlistState;
	}

	/**
	 * Whether this service is loading or expanding a playlist.
	 * 
	 * @param context
	 *            - context for the requested shared resource, must not be null.
	 * @return - true if the service is loading or expanding a playlist.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus playlistState = readStatus(context);
		return (playlistState == PlaylistStatus.LOADING) || (playlistState == PlaylistStatus.EXPANDING);
	}

	/**
	 * Whether this service is saving or expanding a playlist.
	 * 
	 * @param context
	 *            - context for the requested shared resource, must not be null.
	 * @return - true if the service is currently saving or expanding a playlist.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus playlistState = readStatus(context);
		return (playlistState == PlaylistStatus.SAVING) || (playlistState == PlaylistStatus.EXPANDING);
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
        	if (ACTION_LOAD.equals(action)) {
        		setStatus(PlaylistStatus.LOADING);
        		String filename = intent.getStringExtra(EXTRA_FILENAME);
        		// Without this extra, a cached playlist older than one day is not reused.
        		long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MAX_AGE_MILLISECS);
    			Playlist playlist = null;
        		if (filename == null || STRING_EMPTY.equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
        		} else {
        			playlist = loadPlaylist(filename, maxAgeMillis);
            	    // Report a cancellation if the service or a worker was cancelled
           			if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
            	    } else if (playlist != null) {
            	    	// Broadcast a PLAYLIST_LOADED event to let other
            	    	// components know this operation was successful
            	    	if (playlist != null) {
                            Intent intentSaved = new Intent();
                            intentSaved.setAction(ACTION_PLAYLIST_LOADED);
                            intentSaved.addCategory(Intent.CATEGORY_DEFAULT);
                            // The current playlist is replaced only on success and before the
                            // broadcast, so receivers calling getCurrentPlaylist see the new
                            // playlist.
                            Radio106922_PlaylistManager.setCurrentPlaylist(playlist);
                            intentSaved.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(intentSaved);
            	    	}
        			} else {
                        // Broadcast an Intent to tell event handlers that the playlist wasn't loaded.
                        Intent intentNotLoaded = new Intent();
                        intentNotLoaded.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        intentNotLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                        // EXTRA_STATUS tells receivers why the playlist was not loaded, for
                        // example STALE, NOT_FOUND or ERROR_LOADING.
                        intentNotLoaded.putExtra(EXTRA_STATUS, status.name());
                        intentNotLoaded.putExtra(EXTRA_FILENAME, filename);                         
                        sendBroadcast(intentNotLoaded);
            	    }
        		}
        	} else if (ACTION_EXPAND.equals(action)) {
        		setStatus(PlaylistStatus.EXPANDING);
        		Playlist playlist = null;
        		Playlist currentPlaylist = Radio106922_PlaylistManager.getCurrentPlaylist();
        		// EXPAND builds on the current playlist. With none, ERROR_EXPANDING is sent
        		// without a filename or ID.
        		if (currentPlaylist != null) {
        			boolean success; // false if the expansion was cancelled
        			String currentPlaylistId = currentPlaylist.getId();
        			// All four IDs are required. A missing extra defaults to 0, which is not a
        			// valid resource ID, so getStringArray throws Resources.NotFoundException.
        			int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
        			int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
        			int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
        			int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
        			String filename = intent.getStringExtra(EXTRA_FILENAME);
        			// A null filename passes this test, so a save can be requested and then end in
        			// ERROR_SAVING.
        			boolean saveYn = ((!STRING_EMPTY.equals(filename)) 
        					&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
           			if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.getId());
                        return;
           			} else {
           				if (currentPlaylist != null) {
           					Resources res = getResources();
           					if (res != null) {
           						// The result keeps the current ID and name and copies the
           						// description and tracks. It then appends the
           						// tracks from the four arrays.
           						expander = new PlaylistBuilder(currentPlaylist.getId(), currentPlaylist.getName());
           						if (expander != null) {
           							String[] files = res.getStringArray(filesResId);
           							String[] titles = res.getStringArray(titlesResId);
           							String[] descriptions = res.getStringArray(descriptionsResId);
           							String[] trackTypes = res.getStringArray(trackTypesResId);
           							playlist = expander.setDescription(currentPlaylist.getDescription()).setTracks(currentPlaylist.getTracks()).addTracks(files, titles, descriptions, trackTypes).build();
           						}
           					}
           				}
           			}
           			// This is false only when a builder exists and reports that it was cancelled.
           			success = (expander == null || !expander.isCancelled());
           			if (!success) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);
           			} else if (playlist != null) {
		                setStatus(PlaylistStatus.EXPANDED);
        	    		if (playlist != null) {
		                    Intent intentSaved = new Intent();
		                    intentSaved.setAction(ACTION_PLAYLIST_EXPANDED);
		                    intentSaved.addCategory(Intent.CATEGORY_DEFAULT);
		                    Radio106922_PlaylistManager.setCurrentPlaylist(playlist);
		                    intentSaved.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
		                    sendBroadcast(intentSaved);
        	    		}
        	    		if (saveYn) {
        	    			// The save runs on this worker thread after the EXPANDED broadcast, so
        	    			// the status moves on to SAVING and then to SAVED or ERROR_SAVING.
        	    			savePlaylist(playlist, filename);
        	    		}
					} else {
		                setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, currentPlaylistId);
					}
        		} else {
        			setStatus(PlaylistStatus.ERROR_EXPANDING);
        			broadcastError(null, null);
        		}
        	} else if (ACTION_SAVE.equals(action)) {
        		setStatus(PlaylistStatus.SAVING);
        		String filename = intent.getStringExtra(EXTRA_FILENAME);
        		savePlaylist(Radio106922_PlaylistManager.getCurrentPlaylist(), filename);
            } else if (ACTION_CANCEL.equals(action)) {
        		// Cancellation is handled in onStartCommand().
            }
        }
    }
}
