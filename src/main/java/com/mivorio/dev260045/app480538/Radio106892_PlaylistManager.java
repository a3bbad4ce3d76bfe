/*
 * Serves LOAD, EXPAND and SAVE requests for playlists through an IntentService queue, so each is
 * handled in turn off the main thread and answered with a broadcast named after this service.
 * Progress is kept as a PlaylistStatus both in a field and in its own SharedPreferences file,
 * letting other components poll it through readStatus and the is...Expanding helpers. The static
 * currentPlaylist links the actions: LOAD or setCurrentPlaylist fills it, EXPAND rebuilds it from
 * resources and SAVE writes it out. A CANCEL intent is caught in onStartCommand on the main
 * thread, which is why the shared fields are volatile.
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

public class Radio106892_PlaylistManager extends IntentService {
    /**
     * Most recent builder from EXPAND; a field so cancellation from the main thread or onDestroy
     * can reach it.
     */
    private volatile PlaylistBuilder expander;
	/**
	 * Raised only by CANCEL and never reset, so once set it affects every request this instance
	 * handles afterwards.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStorage storage;
    /**
     * Mirrors the last value persisted by setStatus; the ERROR and PLAYLIST_NOT_LOADED broadcasts
     * report its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Static, so it outlives a single instance; set after a successful load or expand and read by
     * EXPAND and SAVE.
     */
    private static Playlist currentPlaylist;

    public Radio106892_PlaylistManager() {
		super("Radio106892_PlaylistManager");
	}
    
    static Playlist getCurrentPlaylist() {
    	return currentPlaylist;
    }
    
    /**
     * Opens a new storage task on filename and hands back its playlist only when the file is fresh
     * enough; otherwise null, with a status telling why unless the load was cancelled, which
     * onHandleIntent turns into CANCELLED_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
    	Playlist p = null;
    	storage = new PlaylistStorage();
		if (storage != null) {
	    	try {
		    	long now = System.currentTimeMillis();
		    	storage.load(this, filename);

		    	// A cancelled load returns without changing status; a failed one reports ERROR_LOADING.
		    	if (storage.isCancelled()) return null;
		    	if (storage.isFailed()) {
		    		setStatus(PlaylistStatus.ERROR_LOADING);
		    		return null;
		    	}
		    	
		    	long fileAge = now - storage.timestamp;
		    	// Zero or negative maxAge disables the check, and a future timestamp also counts
		    	// as stale. Example: maxAge 3,600,000 and a file saved 2 hours ago gives age
		    	// 7,200,000, so STALE is set and null is returned.
		    	if (( maxAge > 0) && ((fileAge < 0) || (fileAge > maxAge))) {
		    		setStatus(PlaylistStatus.STALE);
		    	} else {
		    		p = storage.getPlaylist(this);
		    		setStatus(PlaylistStatus.FRESH);
		    	}
		    	
	    	} catch (FileNotFoundException e) {
	    		// Caught ahead of IOException, its superclass, so a missing file reports NOT_FOUND
	    		// rather than ERROR_LOADING.
	    		setStatus(PlaylistStatus.NOT_FOUND);
	        } catch (IOException e) {
	    		e.printStackTrace();
	    		setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
    	return p;
    }
    
    /**
     * Reads the status stored by setStatus in the same preferences file, so callers need only a
     * context, not the service; gives UNKNOWN when no status has been stored.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = context.getSharedPreferences(
				"com.mivorio.dev260045.app480538.Radio106892.PlaylistManager",
				Context.MODE_PRIVATE);
		if ((sp != null) && (sp.contains("STATUS"))) {
			status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
    }
    
    static void setCurrentPlaylist(Playlist playlist) {
    	currentPlaylist = playlist;
    }

    /**
     * Turns away a null playlist or a null or empty filename with ERROR_SAVING before creating
     * storage.
     */
    private void savePlaylist(Playlist playlist, String filename) {
    	if ((playlist == null) || (filename == null) || ("".equals(filename)) ) {

    		setStatus(PlaylistStatus.ERROR_SAVING);
    		broadcastError(filename, null);
    		
    		return;
    	}
    	
		// Repeated because EXPAND reaches this method directly; the SAVING status also stops
		// onDestroy from cancelling the write.
		setStatus(PlaylistStatus.SAVING);
		storage = new PlaylistStorage(playlist);
		
		if (storage != null) {
			try {
				storage.save(this, filename);
	    		setStatus(PlaylistStatus.SAVED);

	    		Intent msg = new Intent();
	    		msg.setAction("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_SAVED");
	    		msg.addCategory(Intent.CATEGORY_DEFAULT);
	    		msg.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
	    		sendBroadcast(msg);
	
			} catch (IOException e) {
				e.printStackTrace();
	    		setStatus(PlaylistStatus.ERROR_SAVING);
	    		broadcastError(filename, null);
			}	
		}    	
    }

    /**
     * commit() is synchronous, so the persisted value is visible to readStatus as soon as this
     * returns.
     */
    private void setStatus(PlaylistStatus status) {
    	this.status = status;
		SharedPreferences sp = getSharedPreferences(
				"com.mivorio.dev260045.app480538.Radio106892.PlaylistManager",
				Context.MODE_PRIVATE);
		if (sp != null) {
			android.content.SharedPreferences.Editor e = sp.edit();
			if (e != null) {
				e.putString("STATUS", status.name());
				e.commit();
			}
		}
    }
    

    /**
     * The STATUS extra comes from the field, so callers must call setStatus before this; filename
     * and playlist id are added only if non-null.
     */
    private void broadcastError(String filename, String playlistUuid) {
		Intent msg = new Intent();
		msg.setAction("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.ERROR");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			msg.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistUuid != null) {
			msg.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlistUuid);
		}
		sendBroadcast(msg);
    }
    
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
    	// An unfinished load is cancelled unless the status is SAVING, which lets a save finish;
    	// an unfinished expand is cancelled in any status.
    	if ((status != PlaylistStatus.SAVING) && (storage != null) && ((storage.isPending()) || (storage.isRunning())) ) 
    		storage.state = TaskState.CANCELLED;
    	    	
    	if ((expander != null) && ((expander.isRunning()) || (expander.isPending()))) {
    		expander.cancel();
    	}
    	
    	super.onDestroy();
    }

    /**
     * Worker-thread handler, one queued intent at a time; every branch writes a starting status
     * first so the static checks can see work in progress.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
		if (intent == null) return;

		String action = intent.getAction();

		if ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.action.LOAD".equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			
			String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
			long maxAge = intent.getLongExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", 24*60*60*1000); /* 24 hours */

    		if ((filename == null) || ("".equals(filename))) {
    			setStatus(PlaylistStatus.ERROR_LOADING);
	    		broadcastError(filename, null);
    			return;
    		}
    		
    		Playlist playlist = loadPlaylist(filename, maxAge);
			// A load that came back while storage reports cancelled is treated like an
			// explicit CANCEL.
			if ( (cancelled) 
			  || ((storage != null) && (storage.isCancelled())) 
			  || ((expander != null) && (expander.isCancelled())) 
			) {
				// Cancellation wins over any result, so a playlist that did load is discarded and
				// not made current.
				setStatus(PlaylistStatus.CANCELLED_LOADING);
	    		broadcastError(filename, null);
			} else if (playlist != null) {
				if (playlist != null) {
					Intent msg = new Intent();
					msg.setAction("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_LOADED");
					msg.addCategory(Intent.CATEGORY_DEFAULT);
					currentPlaylist = playlist;
					msg.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(msg);
				}
	    	} else {
				// Sent when loadPlaylist gave null without cancellation; the STATUS extra carries
				// its reason, such as STALE, NOT_FOUND or ERROR_LOADING.
				Intent msg = new Intent();
				msg.setAction("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				msg.addCategory(Intent.CATEGORY_DEFAULT);
				msg.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
	    		msg.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(msg);
	    	}
			
		} else if ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.action.EXPAND".equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);

			Playlist playlist = null;
			String playlistUuid = null;

			// EXPAND needs a current playlist; without one it ends in ERROR_EXPANDING and the
			// error carries no id.
			if (currentPlaylist != null) {
				playlistUuid = currentPlaylist.getId();
					
				int titles_resid = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",0);
				int descriptions_resid = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",0);
				int tracktypes_resid = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",0);
				int files_resid = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",0);
				
				String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
				// Requires the SAVE_AFTER_EXPANDING extra to be true and filename not empty; a
				// null filename still passes, and savePlaylist then fails it with ERROR_SAVING.
				boolean save = (("".equals(filename)==false) && (intent.getBooleanExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)==true));

				if (cancelled) {

					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, currentPlaylist.getId());
				
				} else if (currentPlaylist != null) {
					
					Resources resources = getResources();
					if (resources != null) {
						// The new playlist copies the current id, name and description, and takes
						// its tracks from four string-array resources whose ids default to 0 when
						// missing.
						expander = new PlaylistBuilder(currentPlaylist.getId(), currentPlaylist.getName());
						if (expander != null) {
							String[] files = resources.getStringArray(files_resid);
							String[] titles = resources.getStringArray(titles_resid);
							String[] descriptions = resources.getStringArray(descriptions_resid);
							String[] types = resources.getStringArray(tracktypes_resid);
						    
							playlist = expander
									.setDescription(currentPlaylist.getDescription())
									.addTracks(files, titles, descriptions, types)
									.build();
						}
					}
				}
				
				// Tested first so a cancellation already broadcast above is not broadcast again.
				if (status == PlaylistStatus.CANCELLED_EXPANDING) {
					// Already reported as cancelled above.
				} else if ((expander != null) && (expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    			broadcastError(null, playlistUuid);
				} else if (playlist != null) {
	    			// Set before the optional save, which then replaces it with SAVED or
	    			// ERROR_SAVING.
	    			setStatus(PlaylistStatus.EXPANDED);
					if (playlist != null) {
						
		        		Intent msg = new Intent();
		        		msg.setAction("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		        		msg.addCategory(Intent.CATEGORY_DEFAULT);
		        		// Updated before the broadcast so a receiver calling getCurrentPlaylist
		        		// sees the expanded playlist.
		        		currentPlaylist = playlist;
		        		msg.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
		        		sendBroadcast(msg);
					}
		        		
		        	if (save) {
	        			savePlaylist(playlist, filename);
		        	}
				} else {
	        		setStatus(PlaylistStatus.ERROR_EXPANDING);
	        		broadcastError(null, playlistUuid);
				}
			} else {
    			setStatus(PlaylistStatus.ERROR_EXPANDING);
	    		broadcastError(null, null);
			}
			
		} else if ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.action.SAVE".equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
			// Writes whatever currentPlaylist holds; if it is null, savePlaylist reports
			// ERROR_SAVING.
			savePlaylist(currentPlaylist, filename);
			
		} else if ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.action.CANCEL".equals(action)) {
			// Cancellation is handled in onStartCommand
		}
    }

    
    /**
     * Called on the main thread for each incoming intent, so CANCEL reaches a request already
     * running on the worker; the intent is still queued through super, where its branch does
     * nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		if ((intent != null) && ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
			cancelled = true;
			if (storage != null) {
				storage.state = TaskState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();
		}
        return super.onStartCommand(intent, flags, startId);
    }
}
