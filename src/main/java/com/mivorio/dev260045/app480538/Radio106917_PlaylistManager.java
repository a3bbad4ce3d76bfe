/*
 * Serves as a background worker that loads, expands and saves playlists strictly in turn on the
 * IntentService thread and announces every result by broadcast. LOAD opens a stored playlist and,
 * when its timestamp is within the age limit, stores it in the static current playlist; EXPAND
 * builds a new playlist from that current one plus track data in string-array resources,
 * optionally saving it; SAVE writes the current playlist out. Status is mirrored into
 * SharedPreferences by setStatus, which is how the static status queries work without the service
 * instance. CANCEL is caught in onStartCommand, sets a volatile flag and cancels the active
 * storage or builder task.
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

public class Radio106917_PlaylistManager extends IntentService {
	
	// Constants
		
	public static final String ACTION_CANCEL = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.action.CANCEL";
	public static final String ACTION_EXPAND = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.action.EXPAND";
	public static final String ACTION_LOAD = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.action.SAVE";
	
	/**
	 * Every error broadcast includes EXTRA_STATUS and, when known, the filename or playlist id
	 * involved.
	 */
	private static final String BROADCAST_ERROR = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.ERROR";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_SAVED";
	
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_FILENAME = "com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID";
	/**
	 * Maximum playlist age for LOAD; 86400000 ms (24 hours) when not supplied, and any value of
	 * zero or less skips the age test.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	/**
	 * Preference key under which setStatus stores the status enum name in the SETTINGS_NAME
	 * preferences file.
	 */
	private static final String PROPERTY_STATUS = "STATUS";
	
	private static final String SETTINGS_NAME = "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager";
	
	// Member variables
	private static Playlist currentPlaylist;
	/**
	 * Written on the main thread by CANCEL and read by the worker, hence volatile; it stays set
	 * for the rest of this instance.
	 */
	private volatile boolean cancelled;
	/**
	 * Mirrors the last setStatus value; the outcome check after expanding and the broadcasts read
	 * it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Holds the active load or save task so cancellation from onStartCommand or onDestroy can
	 * reach it.
	 */
	private volatile PlaylistStorage playlistStorage;
	private volatile PlaylistBuilder playlistExpander;

	// Member methods
	
	static Playlist getCurrentPlaylist(){
		// Shared across instances because it is static; updated by a successful LOAD, a successful
		// EXPAND, or setCurrentPlaylist.
		return currentPlaylist;
	}

	/**
	 * Receivers learn which operation failed and why from the status name, e.g. CANCELLED_LOADING
	 * or ERROR_EXPANDING.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);			
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
        sendBroadcast(broadcastIntent);		
	}

	/**
	 * Uses the persisted status, so any component with a context can ask without holding the
	 * service.
	 */
	static boolean isExpanding(ContextWrapper context){
		return readStoredStatus(context) == PlaylistStatus.EXPANDING; 
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context){
		PlaylistStatus playlistStatus = readStoredStatus(context);
		return playlistStatus == PlaylistStatus.LOADING ||
		       playlistStatus == PlaylistStatus.EXPANDING; 
	}

	static boolean isSavingOrExpanding(ContextWrapper context){
		PlaylistStatus playlistStatus = readStoredStatus(context);
		return playlistStatus == PlaylistStatus.SAVING ||
		       playlistStatus == PlaylistStatus.EXPANDING; 
	}

	/**
	 * Yields a playlist only when load succeeded and the file is within maxAgeMillis, setting
	 * FRESH; otherwise null, with status STALE, NOT_FOUND, ERROR_LOADING, or still LOADING after a
	 * cancel.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		playlistStorage = new PlaylistStorage();
		if (playlistStorage != null) {
			try {
                // Read before loading so the load's own duration does not count toward the file's
                // age.
                long timeNowMillis = System.currentTimeMillis();
				playlistStorage.load(this, filename);
				// If the open was cancelled, the status stays LOADING; if it failed, the status
				// becomes ERROR_LOADING. Either way null is returned. The caller checks for
				// cancellation.
				if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
					// Example: with now = 5,000 and timestamp = 2,000 the age is 3,000, FRESH for
					// any limit of 3,000 or more; a timestamp later than now gives a negative age
					// and is treated as STALE.
					long fileAgeMillis = timeNowMillis - playlistStorage.timestamp;
					if (maxAgeMillis <= 0 || (fileAgeMillis >= 0 && fileAgeMillis <= maxAgeMillis)) {
						playlist = playlistStorage.getPlaylist(this);
				        setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);							
					}
				} else if (playlistStorage.isFailed()) {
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
	 * UNKNOWN is returned until setStatus has stored a value; stored strings are enum names, so
	 * valueOf restores them.
	 */
	static PlaylistStatus readStoredStatus(ContextWrapper context){
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (settings != null && settings.contains(PROPERTY_STATUS)) {
        	status = PlaylistStatus.valueOf(settings.getString(PROPERTY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
	}

	/**
	 * Supplies the playlist that later EXPAND and SAVE requests act on, bypassing LOAD.
	 */
	static void setCurrentPlaylist(Playlist playlist){
		currentPlaylist = playlist;
	}
	
	private void savePlaylist(Playlist playlistToSave, String filename) {
		// Rejects a null playlist or a null or empty filename with ERROR_SAVING before touching
		// storage.
		if (playlistToSave == null || filename == null || "".equals(filename)){
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// The new storage replaces the field so CANCEL and onDestroy target this save;
			// onDestroy leaves it alone while status is SAVING.
			playlistStorage = new PlaylistStorage(playlistToSave);
			if (playlistStorage != null) {
			    try {
			    	playlistStorage.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}
	
	/**
	 * commit is synchronous, so the persisted value is visible to readStoredStatus as soon as this
	 * method returns.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
        SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
        	SharedPreferences.Editor theEditor = settings.edit();
        	if (theEditor != null) {
            	theEditor.putString(PROPERTY_STATUS, newStatus.name());
            	theEditor.commit();
			}
		}
	}
	
	// Life cycle methods
	
	public Radio106917_PlaylistManager() {
		super("Radio106917_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A save in progress is allowed to finish; a pending or running load is marked cancelled,
		// as is any unfinished expansion.
		if (status != PlaylistStatus.SAVING) {
			if (playlistStorage != null) {
			    if (playlistStorage.isPending() || playlistStorage.isRunning()) {
	                playlistStorage.state = TaskState.CANCELLED;
				}
			}
		}
		if (playlistExpander != null) {
			if (playlistExpander.isPending() || playlistExpander.isRunning()) {
				playlistExpander.cancel();
			}
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
        if (intent != null) {
    		final String action = intent.getAction();
    		if (ACTION_LOAD.equals(action)) {
    			// Persisted first, so isLoadingOrExpanding is true even while the filename is
    			// being checked.
    			setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Missing age extra defaults to 24 hours in milliseconds.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);
    			if (filename == null || "".equals(filename)) {
    				setStatus(PlaylistStatus.ERROR_LOADING);
    				broadcastError(filename, null);
    			} else {
    				Playlist playlist = loadPlaylist(filename, maxAgeMillis);
    				// Checked after loading finishes; a cancelled load leaves LOADING, which this
    				// branch changes to CANCELLED_LOADING.
    				if (cancelled || 
    				    (playlistStorage != null && playlistStorage.isCancelled()) ||
    				    (playlistExpander != null && playlistExpander.isCancelled())) {
    					setStatus(PlaylistStatus.CANCELLED_LOADING);
    					broadcastError(filename, null);
    				} else {
    					if (playlist != null) {
    						if (playlist != null) {
    							Intent broadcastIntent = new Intent();
    							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
    							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    							// Only a successful load replaces the shared playlist; stale,
    							// missing or failed loads keep the previous one.
    							currentPlaylist = playlist;
    							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
    		                    sendBroadcast(broadcastIntent);		
    						}
						} else {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Here status is whatever loadPlaylist left: FRESH, STALE, NOT_FOUND,
							// or ERROR_LOADING.
							broadcastIntent.putExtra(EXTRA_STATUS, status.name());
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		                    sendBroadcast(broadcastIntent);				
						}
					}
				}
    		} else if (ACTION_EXPAND.equals(action)) {
    			// Remains the persisted status throughout the build, so isExpanding and
    			// isSavingOrExpanding return true until an outcome is set.
    			setStatus(PlaylistStatus.EXPANDING);
    			Playlist playlistToProcess = currentPlaylist; // (Always use the current playlist for this operation)
    			if (playlistToProcess == null) {
  				    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
    			} else {
    				final String playlistId = playlistToProcess.getId();
    				// Resource ids missing from the intent come back as 0.
    				final int filesResource = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
    				final int titlesResource = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
    				final int descriptionsResource = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
    				final int trackTypesResource = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
    		        String filename = intent.getStringExtra(EXTRA_FILENAME);
    		        // An empty filename disables the save; a null one passes here, and
    		        // savePlaylist then reports ERROR_SAVING.
    		        final boolean saveAfter = 
    		        		!"".equals(filename) &&
    		        		intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
    		        Playlist playlist = null;
    				// Only an early cancel is seen here; a CANCEL arriving during building shows
    				// up through playlistExpander.isCancelled below.
    				if (cancelled) {
    					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
    					broadcastError(null, playlistToProcess.getId());
    				} else {
    					if (playlistToProcess != null) {
    						Resources resources = getResources();
    						if (resources != null) {
    				            // The new playlist takes the source id and name; the chain copies
    				            // only the description and then appends tracks from four parallel
    				            // string arrays.
    				            playlistExpander = new PlaylistBuilder(playlistToProcess.getId(), playlistToProcess.getName());
    				    		if (playlistExpander != null) {
    				    		  String[] files = resources.getStringArray(filesResource);
    				    		  String[] titles = resources.getStringArray(titlesResource);
    				    		  String[] descriptions = resources.getStringArray(descriptionsResource);
    				    		  String[] trackTypes = resources.getStringArray(trackTypesResource);
    							  playlist = playlistExpander.
    				    				     setDescription(playlistToProcess.getDescription()).
    				    				     addTracks(files, titles, descriptions, trackTypes).
    		    		                     build();
    				    		}
    						}
    					}
    				}			
    				// Only the early-cancel branch sets CANCELLED_EXPANDING before this point, so
    				// this test identifies that path and avoids a second error broadcast.
    				if (status == PlaylistStatus.CANCELLED_EXPANDING) {
    					// Already reported above.
    				} else if (playlistExpander != null && playlistExpander.isCancelled()) {
    					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
    					broadcastError(null, playlistId);
    				} else {
    					if (playlist == null) {
    						setStatus(PlaylistStatus.ERROR_EXPANDING);
    						broadcastError(null, playlistId);
    					} else {
    						setStatus(PlaylistStatus.EXPANDED);
    						if (playlist != null) {
    							Intent broadcastIntent = new Intent();
    							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
    							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    							// The expanded playlist replaces the current one, so a later SAVE
    							// writes the expanded tracks.
    							currentPlaylist = playlist;
    							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
    		                    sendBroadcast(broadcastIntent);		
    						}
    						// Happens after the EXPANDED broadcast; the save's own SAVING, SAVED
    						// or ERROR_SAVING then overwrites EXPANDED.
    						if (saveAfter) {
    							savePlaylist(playlist, filename);
    						}
    					}					
    				}
    			}
    		} else if (ACTION_SAVE.equals(action)) {
    			setStatus(PlaylistStatus.SAVING);
    	        final String filename = intent.getStringExtra(EXTRA_FILENAME);
    	        // Uses the current playlist as it stands; with none set, the save fails with
    	        // ERROR_SAVING.
    	        savePlaylist(currentPlaylist, filename);
    		}
    	}
	}

	/**
	 * Executes on the main thread before queueing, which lets CANCEL reach a busy worker; the
	 * CANCEL intent is still queued afterwards, but onHandleIntent has no branch for it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
		if (intent != null) {
	        action = intent.getAction();
		}
        if (ACTION_CANCEL.equals(action)) {
        	cancelled = true;
        	if (playlistStorage != null) {
                playlistStorage.state = TaskState.CANCELLED;
        	}
        	if (playlistExpander != null) {
                playlistExpander.cancel();
        	}
        	stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
	}
	
}
