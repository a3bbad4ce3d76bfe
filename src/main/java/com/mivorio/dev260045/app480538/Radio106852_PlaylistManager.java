/*
 * Loads, expands and saves a playlist as queued Android service work, and reports every result
 * with a broadcast. IntentService hands intents one at a time to onHandleIntent on a worker
 * thread. LOAD runs loadPlaylist, SAVE runs savePlaylist, and EXPAND feeds the current playlist to
 * a PlaylistBuilder that appends tracks taken from string-array resources, with an optional save
 * afterwards. A static field holds the working playlist between intents and for other classes
 * through getPlaylist. Every step records a PlaylistStatus in a field and in SharedPreferences for
 * the static helpers, and onStartCommand catches CANCEL on the calling thread to abort whichever
 * task is running.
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

public class Radio106852_PlaylistManager extends IntentService {

	// Playlist status
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;	

    // Detailed managers
    private volatile PlaylistStorage storage;
    /**
     * The storage and builder handles are reassigned on the worker thread and read on the main
     * thread by onStartCommand and onDestroy, hence volatile; they are the means of aborting a
     * running task.
     */
    private volatile PlaylistBuilder expander;

    // Cancellation flags
    private volatile boolean cancelled;
    
    // The current playlist
    private static Playlist currentPlaylist;

	// ===========================================================
	// CONSTANTS
	// ===========================================================

    // Intent actions
	public static final String ACTION_CANCEL = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.action.CANCEL";	
    /**
     * LOAD needs EXTRA_FILENAME and may carry EXTRA_MAX_AGE_MILLISECS; EXPAND reads four
     * resource-id extras plus an optional filename and save flag; SAVE needs EXTRA_FILENAME and
     * writes the shared playlist.
     */
    public static final String ACTION_LOAD = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.action.SAVE";
    
    // Broadcast actions
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_LOADED";
    /**
     * NOT_LOADED and ERROR include EXTRA_STATUS with the PlaylistStatus name so receivers can
     * distinguish STALE, NOT_FOUND, ERROR_LOADING and cancellations; LOADED and SAVED include the
     * filename, EXPANDED the playlist id.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_ERROR = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.ERROR";
	
	// Extra keys
    public static final String EXTRA_STATUS = "com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILENAME = "com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID";	    
    /**
     * Maximum file age in milliseconds; zero or negative disables the staleness check, and LOAD
     * falls back to one day when it is absent.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS";    
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * SharedPreferences file holding the last status under the key STATUS.
     */
    public static final String STORE_NAME = "com.mivorio.dev260045.app480538.Radio106852.PlaylistManager";
    
	// ===========================================================
	// Constructor
	// ===========================================================
	
	public Radio106852_PlaylistManager() {
        // The name is given to the worker thread IntentService starts for onHandleIntent.
        super("Radio106852_PlaylistManager");
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		// Reads the status last saved by setStatus, so it can be queried outside this instance or
		// after the service has stopped; UNKNOWN when nothing has been stored. A stored string
		// matching no PlaylistStatus constant makes valueOf throw IllegalArgumentException.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences storage = contextWrapper.getSharedPreferences(Radio106852_PlaylistManager.STORE_NAME, Context.MODE_PRIVATE);
		
		if (storage != null && storage.contains("STATUS"))
		{
			result = PlaylistStatus.valueOf(storage.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		
		return(result);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		// Being static and given only a context, these checks use the persisted status rather than
		// the status field.
		return((getStatus(contextWrapper) == PlaylistStatus.EXPANDING));
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = getStatus(contextWrapper);
		// The non-short-circuit | between two booleans yields the same result as || here.
		return((status == PlaylistStatus.LOADING | status == PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = getStatus(contextWrapper);
		return((status == PlaylistStatus.SAVING | status == PlaylistStatus.EXPANDING));
	}

	/**
	 * Playlist shared across service instances in the process; LOAD and EXPAND replace it only
	 * when they succeed, and EXPAND and SAVE read it.
	 */
	static Playlist getPlaylist() { 
		return(currentPlaylist);		
	}
	
	static void setPlaylist(Playlist playlist) {
		currentPlaylist = playlist; 
	}
	
	// ===========================================================
	// Utility methods
	// ===========================================================

	private void setStatus(PlaylistStatus newStatus) {
		// The field is used by broadcastError and onDestroy, the stored copy by the static
		// getters; commit writes synchronously, so the status is stored before the caller
		// broadcasts.
		status = newStatus;
	    SharedPreferences storage = getSharedPreferences(Radio106852_PlaylistManager.STORE_NAME, Context.MODE_PRIVATE);
	    if (storage != null) {
	    	SharedPreferences.Editor storeEditor = storage.edit();
	        if (storeEditor != null) {
	        	// Remember status between instances
	            storeEditor.putString("STATUS", newStatus.name());
	            storeEditor.commit();
        	}
        }
    }
	
	/**
	 * Returns a playlist only when the file loaded, was not cancelled and is fresh enough;
	 * otherwise returns null with the reason in status, or with status still LOADING if the load
	 * was cancelled.
	 */
	private Playlist loadPlaylist(String filename, long staleTime) {
		Playlist playlist = null;
		
		// Assigned to the field before loading so onStartCommand or onDestroy can cancel it by
		// setting its state.
		storage = new PlaylistStorage();
		if (storage != null) {
			try {
				// Read before loading so the time spent reading is not counted in the file's age.
				long now = System.currentTimeMillis();
		    	storage.load(this, filename);
		    	if (!storage.isCancelled() && !storage.isFailed()) {
		    		// If file was loaded then build the internal data structures
		    		long age = now - storage.timestamp;
		    		// Stale when a positive limit is set and the timestamp lies in the future or
		    		// beyond the limit. Example: staleTime 86,400,000 and age 90,000,000 gives
		    		// STALE; staleTime 0 disables the test and the file is used.
		    		if (staleTime > 0 & (age < 0 || age > staleTime)) {
		    			// Too old, so the file is not used
		    			setStatus(PlaylistStatus.STALE);
		    		} else {
		    			playlist = storage.getPlaylist(this);
		    			setStatus(PlaylistStatus.FRESH);
		    		}
		    	} else if (storage.isFailed()) {
		    		// Only an actual failure is recorded here; a cancelled load keeps LOADING
		    		// until the caller sets CANCELLED_LOADING.
		    		setStatus(PlaylistStatus.ERROR_LOADING);
		    	}
			} catch (FileNotFoundException fnfe) {
				// A missing file gets its own status so receivers of NOT_LOADED can separate it
				// from other read errors.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
    	return(playlist);
	}
	
	/**
	 * Writes the playlist via a new PlaylistStorage and broadcasts SAVED with the filename; a null
	 * playlist, a null or empty filename, or an IOException during the write sets ERROR_SAVING and
	 * broadcasts an error instead.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
    	if (playlist == null || filename == null || "".equals(filename)) {
	    	setStatus(PlaylistStatus.ERROR_SAVING);
	    	broadcastError(filename, null);
    		return;
    	}
    	
   		// Set before writing so onDestroy does not cancel the storage task during the write.
   		setStatus(PlaylistStatus.SAVING);
   		
    	// Create a new playlist storage container containing the playlist
    	storage = new PlaylistStorage(playlist);

    	if (storage != null) {
        	try {
        		// And save it to disk
				storage.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				
				Intent broadcastIntent = new Intent();
            	broadcastIntent.setAction(Radio106852_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
            	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            	broadcastIntent.putExtra(EXTRA_FILENAME, filename);
            	sendBroadcast(broadcastIntent);
			} catch (IOException ioe) {
				ioe.printStackTrace();
		    	setStatus(PlaylistStatus.ERROR_SAVING);
		    	broadcastError(filename, null);
			}
    	}
	}
	
	/**
	 * Every error broadcast includes the current status name; filename and playlist id are added
	 * only when non-null, so receivers must handle either being absent.
	 */
	private void broadcastError(String filename, String playlistId) {
    	Intent broadcastIntent = new Intent();
    	broadcastIntent.setAction(Radio106852_PlaylistManager.BROADCAST_PLAYLIST_ERROR);
    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	broadcastIntent.putExtra(EXTRA_STATUS, status.name());
    	if (filename != null) {
    		broadcastIntent.putExtra(Radio106852_PlaylistManager.EXTRA_FILENAME, filename);
    	}
    	if (playlistId != null) {
    		broadcastIntent.putExtra(Radio106852_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
    	}
    	sendBroadcast(broadcastIntent);
	}
	
	// ===========================================================
	// Service methods
	// ===========================================================

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Called when the service stops, including after stopSelf on cancel. A pending or running
	 * storage task is cancelled unless the status is SAVING, and a pending or running expansion is
	 * always cancelled.
	 */
	@Override
	public void onDestroy() {
    	// If saving then must be left to complete
    	if (status != PlaylistStatus.SAVING) {
	    	if (storage != null) {
		    	// Cancel loading process if running
		    	if (storage.isPending() || storage.isRunning()) {
			    	// The storage task is cancelled by assigning its state field directly rather
			    	// than through a method.
			    	storage.state = TaskState.CANCELLED;
		    	}
	    	}
    	}
    	
    	// Cancel expanding and cleanup
    	if (expander != null) {
		    // Abort expansion
    		if (expander.isPending() || expander.isRunning()) {
    			expander.cancel();
    		}
    	}
	    
        super.onDestroy();
	}

	/**
	 * Runs on the worker thread, one intent at a time in arrival order, so sequential LOAD, EXPAND
	 * and SAVE intents each see the shared playlist and status left by the one before.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
	        final String action = intent.getAction();
	        if (Radio106852_PlaylistManager.ACTION_LOAD.equals(action)) {
	        	setStatus(PlaylistStatus.LOADING);
	        	final String filename = intent.getStringExtra(EXTRA_FILENAME);
	        	// 3600000 * 24 is 86,400,000 ms, one day; the product fits in an int before it
	        	// widens to long.
	        	final long staleTime = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 3600000 * 24);

	        	Playlist playlist = null;
	        	// A missing or empty filename skips loading and is reported as ERROR_LOADING.
	        	if (filename != null && !"".equals(filename)) { 
	        		playlist = loadPlaylist(filename, staleTime);
		        	
		        	// Cancellation from the service flag, the storage task or an earlier builder
		        	// overrides a loaded result, so a cancelled load never replaces the shared
		        	// playlist.
		        	if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
		        		setStatus(PlaylistStatus.CANCELLED_LOADING);	        		
		        		broadcastError(filename, null);
		        	} else if (playlist != null) {
		        		if (playlist != null) {
					    	Intent broadcastIntent = new Intent();
					    	broadcastIntent.setAction(Radio106852_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
					    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					    	// The shared playlist is set before the broadcast, so a receiver
					    	// calling getPlaylist gets the new one.
					    	setPlaylist(playlist);
					    	broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					    	sendBroadcast(broadcastIntent);
		        		}
		        	} else {
		        		// Playlist was stale, missing or could not be read
				    	Intent broadcastIntent = new Intent();
				    	broadcastIntent.setAction(Radio106852_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
				    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				    	// Carries the status loadPlaylist left, such as STALE, NOT_FOUND or
				    	// ERROR_LOADING.
				    	broadcastIntent.putExtra(Radio106852_PlaylistManager.EXTRA_STATUS, status.name());
				    	broadcastIntent.putExtra(Radio106852_PlaylistManager.EXTRA_FILENAME, filename);
				    	sendBroadcast(broadcastIntent);
		        	}
	        	} else {
		    		// This is if filename was missing
		    		setStatus(PlaylistStatus.ERROR_LOADING);
	        		broadcastError(filename, null);
	        	}
		    } else if (Radio106852_PlaylistManager.ACTION_EXPAND.equals(action)) {
		    	// Set at the start so isExpanding and the combined checks return true during the
		    	// whole expansion.
		    	setStatus(PlaylistStatus.EXPANDING);

		    	Playlist playlist = getPlaylist();
		    	String playlistId = null;
		    	if (playlist != null) {
		    		playlistId = playlist.getId();
			    	// All four resource ids are expected; an omitted one defaults to 0, and
			    	// getStringArray throws Resources.NotFoundException for it.
			    	final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			    	final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			    	final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			    	final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			    	final String filename = intent.getStringExtra(EXTRA_FILENAME);
			    	
			    	Boolean saveAfterExpanding = false;
			    	// Only an empty filename disables the save; a null filename passes here, and
			    	// savePlaylist then reports ERROR_SAVING.
			    	if (!"".equals(filename)) {
			    		saveAfterExpanding = intent.getBooleanExtra(Radio106852_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);
			    	}

			    	// A cancel received before this point ends the intent with
			    	// CANCELLED_EXPANDING, leaving the shared playlist unchanged.
			    	if (cancelled) {
			    		// If cancelled before expanding then stop here
			    		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		        		broadcastError(null, playlist.getId());
			    		playlist = null;
			    		return;
			    	} else if (playlist != null) {
			    		final Resources resources = getResources();
			    		if (resources != null) {
			    			// Kept in a field so that it can be cancelled
			    			expander = new PlaylistBuilder(playlist.getId(), playlist.getName());
			    			if (expander != null) {
			    				// Expand the playlist
			    				final String[] files = resources.getStringArray(filesResId);
			    				final String[] titles = resources.getStringArray(titlesResId);
			    				final String[] descriptions = resources.getStringArray(descriptionsResId);
			    				final String[] trackTypes = resources.getStringArray(trackTypesResId);
			    				playlist = expander
			    						.setDescription(playlist.getDescription())
			    						.setTracks(playlist.getTracks())
			    						.addTracks(files, titles, descriptions, trackTypes)
			    						.build();
			    			} else {
			    				playlist = null;
			    			}
			    		} else {
			    			playlist = null;
			    		}
			    	}
			    	
			    	// Report a cancellation instead of a result if the expander was aborted
			    	if (expander != null && expander.isCancelled()) {
			    		// A builder cancelled during the build is reported as cancelled regardless
			    		// of what build returned.
			    		setStatus(PlaylistStatus.CANCELLED_EXPANDING);		    		
		        		broadcastError(null, playlistId);
			    	} else if (playlist != null) {
						// EXPANDED comes before the broadcast and before any save, which then
						// changes the status to SAVING and then SAVED or ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null) {
					    	Intent broadcastIntent = new Intent();
					    	broadcastIntent.setAction(Radio106852_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
					    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					    	// Replacing the shared playlist here means a later SAVE writes the
					    	// expanded version.
					    	setPlaylist(playlist);
					    	broadcastIntent.putExtra(Radio106852_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.getId());
					    	sendBroadcast(broadcastIntent);
						}
						
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
			    	} else {
			    		setStatus(PlaylistStatus.ERROR_EXPANDING);
		        		broadcastError(null, playlistId);
			    	}
		    	} else {
		    		// No data to expand so just stop here
		    		setStatus(PlaylistStatus.ERROR_EXPANDING);		    		
	        		// Nothing has been loaded, so the error has neither a playlist id nor a
	        		// filename.
	        		broadcastError(null, null);
		    	}
		    } else if (Radio106852_PlaylistManager.ACTION_SAVE.equals(action)) {
			    // Set to SAVING before savePlaylist checks its arguments, so from here onDestroy
			    // does not cancel the storage task.
			    setStatus(PlaylistStatus.SAVING);
            	final String filename = intent.getStringExtra(EXTRA_FILENAME);
			    savePlaylist(getPlaylist(), filename);
		    } else if (Radio106852_PlaylistManager.ACTION_CANCEL.equals(action)) {
		        // Cancellation is handled in onStartCommand
		    }
		}
	}
	
	/**
	 * Runs on the main thread when each intent arrives, before queuing, so a CANCEL can act while
	 * the worker is still handling an earlier intent. It sets the flag, cancels the storage task
	 * and the builder, and stops the service; the CANCEL intent still goes to the queue, where
	 * onHandleIntent does nothing with it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
	        final String action = intent.getAction();
	        if (Radio106852_PlaylistManager.ACTION_CANCEL.equals(action)) {
	        	// Abort task
	        	cancelled = true;

	        	if (storage != null) {
			    	// Abort storage access if running
	        		storage.state = TaskState.CANCELLED;
	        	}
	        	if (expander != null) {
			    	// Abort expansion
		    		expander.cancel();
	        	}
	        	
			    // stopSelf without a start id stops the service even when other intents remain
			    // queued.
			    stopSelf();
	        }
		}

	    // The superclass puts the intent on the worker queue and returns the restart mode.
	    return super.onStartCommand(intent, flags, startId);
	} 
}
