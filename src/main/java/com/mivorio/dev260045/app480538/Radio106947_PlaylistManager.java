/*
 * Manages one station's playlist on an IntentService worker thread: loading it from a file with an
 * age limit, expanding the shared playlist with tracks from string-array resources, and saving it.
 * Progress is kept as a PlaylistStatus in a field and in private SharedPreferences, and the static
 * status helpers read it back for other components. Outcomes are announced by default-category
 * broadcasts, while the playlist object is passed through the static currentPlaylist. A CANCEL
 * intent is handled in onStartCommand on the main thread, so it can flag work that the worker
 * thread is still doing.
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

public class Radio106947_PlaylistManager extends IntentService {
	/**
	 * Preferences file storing the last status under the key STATUS, shared by setStatus and
	 * readStatus.
	 */
	private static final String SHARED_PREFS = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager";

	/**
	 * Actions handled here; CANCEL takes effect in onStartCommand, and the others run in
	 * onHandleIntent.
	 */
	private static final String ACTION_LOAD_PLAYLIST = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE_PLAYLIST = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL_TASK = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.action.CANCEL";

	/**
	 * Outcome broadcasts, each sent with Intent.CATEGORY_DEFAULT.
	 */
	private static final String ACTION_BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_BROADCAST_PLAYLIST_ERROR = "com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.ERROR";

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
	 * Default age limit for a LOAD intent without the extra: 24 h × 3,600,000 ms = 86,400,000 ms.
	 */
	private static final long DAY_AGE_MILLIS = 86400000L;

	/**
	 * Volatile because the main thread (onStartCommand, onDestroy) and the worker thread both
	 * touch these.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStorage storage;
	private volatile PlaylistBuilder expander;
	/**
	 * Becomes true on CANCEL and stays true, so any later LOAD or EXPAND in this instance reports
	 * a cancel.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Shared playlist set by a successful load or expand or by setCurrentPlaylist; EXPAND and SAVE
	 * take it as input.
	 */
	private static Playlist currentPlaylist;
	static Playlist getCurrentPlaylist() { return currentPlaylist; }

	/**
	 * IntentService names its worker thread with this string.
	 */
	public Radio106947_PlaylistManager() {
		super("Radio106947_PlaylistManager");
	}
	
	/**
	 * Returns the loaded playlist when the read was neither cancelled nor failed and the file is
	 * within maxAge; otherwise it returns null with the reason in the status. After a cancelled
	 * read the status stays LOADING, and the caller detects the cancel.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		// Stored in the field first so that a CANCEL during the read can reach it.
		storage = new PlaylistStorage();
		Playlist playlist = null;
		
		try {
			if(storage != null) {
				// Sampled before the read, so age counts from the start of loading.
				long timeNow = System.currentTimeMillis();
				storage.load(this, filename);
				if(!storage.isCancelled() && !storage.isFailed()) {
					long storageAge = timeNow - storage.timestamp;
					// A non-positive maxAge disables the limit, and a negative age from a future
					// timestamp counts as stale. Example: with the one-day default, a file
					// 100,000,000 ms old is STALE, while a file 60,000 ms old is turned into a
					// playlist with status FRESH.
					if(maxAge > 0 && (storageAge < 0 || storageAge > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = storage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if(storage.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
		} catch(FileNotFoundException ex) {
			// A missing file gets NOT_FOUND; this catch has to precede the IOException one, its
			// superclass.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch(IOException ex) {
			ex.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * Writes the playlist and announces PLAYLIST_SAVED with the filename. Invalid arguments or an
	 * IOException lead to ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if(playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// Held in the field so that onDestroy, seeing the SAVING status, lets this write
			// finish.
			storage = new PlaylistStorage(playlist);
			if(storage == null) return;
			
			try {
				storage.save(this, filename);
				setStatus(PlaylistStatus.SAVED);

				// Broadcast that the playlist was saved
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcastIntent);
				// Skips the error report below on success.
				return;

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Sets the field and persists the name with a synchronous commit, so another component polling
	 * readStatus sees it immediately.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Reports the current status, so callers set the failure status before calling; filename and
	 * playlist id are attached only when not null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if(filename != null) broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		if(playlistId != null) broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(broadcastIntent);		
	}

	/**
	 * Read the persisted status, so any app context can query progress without a service instance.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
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
	 * UNKNOWN when no status was ever stored. valueOf throws IllegalArgumentException for text
	 * that names no PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		if(prefs != null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	/**
	 * Supplies the playlist that later EXPAND and SAVE intents use.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * On stop, a pending or running expand, and a pending or running load, are marked cancelled. A
	 * storage task is spared while the status is SAVING so the file write can complete.
	 */
	@Override
	public void onDestroy() {
		if(status != PlaylistStatus.SAVING &&
			storage != null &&
			(storage.isPending() || storage.isRunning()))
			storage.state = TaskState.CANCELLED;
		
		if(expander != null && (expander.isPending() || expander.isRunning())) expander.cancel();
		super.onDestroy();
	}
	
	/**
	 * Runs intents one by one in arrival order on the worker thread; each branch sets a starting
	 * status, works, then reports a final status and broadcast.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null) {
			final String action = intent.getAction();
			if(ACTION_LOAD_PLAYLIST.equals(action)) {
				// Set before validating the filename so pollers see LOADING immediately.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, files older than one day are stale.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DAY_AGE_MILLIS);
				if(filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Checked after the read because CANCEL can land on the main thread at any
					// time; a cancel wins over any outcome.
					if(cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null); 
					} else if(playlist != null) {
				if(playlist != null) {
					// Broadcast loaded playlist
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// Receivers get the playlist from getCurrentPlaylist, so the field is set
					// before the broadcast.
					currentPlaylist = playlist; 
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);						}
					} else {
						// Broadcast that no playlist was loaded
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Here the status is STALE, NOT_FOUND or ERROR_LOADING.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcastIntent);						
					}
				} else {
					// A null or empty filename fails without trying a read.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null); 
				}
			} else if(ACTION_EXPAND_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Read once so that setCurrentPlaylist during the expand cannot swap the input.
				final Playlist playlist = currentPlaylist;
				if(playlist != null) {
					String playlistId = playlist.getId();
					int resIdFiles = 0, resIdTitles = 0, resIdDescs = 0, resIdTracksTypes = 0;
					String filename;
					boolean saveAfterExpanding = false;
					
					resIdFiles = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					resIdTitles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					resIdDescs = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					resIdTracksTypes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

					filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename disables saving. A null filename still reads the flag, and
					// savePlaylist then ends in ERROR_SAVING.
					if(!"".equals(filename)) saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false); 
							
					Playlist expandedPlaylist = null;
					if(cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					} else if(playlist != null) {
						Resources res = getResources();
						if(res != null) {
							// Field assignment lets CANCEL and onDestroy cancel the build.
							expander = new PlaylistBuilder(playlist.getId(), playlist.getName());
							if(expander != null) {
								String[] files, titles, descs, trackTypes;

								files = res.getStringArray(resIdFiles);
								titles = res.getStringArray(resIdTitles);
								descs = res.getStringArray(resIdDescs);
								trackTypes = res.getStringArray(resIdTracksTypes);
								// The new playlist keeps the existing tracks and description, with
								// the four resource arrays added as tracks.
								expandedPlaylist = expander
										.setTracks(playlist.getTracks())
										.setDescription(playlist.getDescription())
										.addTracks(files, titles, descs, trackTypes)
										.build();
							}
						}
					}	

					// Only the early-cancel branch above sets CANCELLED_EXPANDING before this
					// point, since the status was EXPANDING on entry. Checks run in this order:
					// early cancel, cancel during the build, success, and otherwise an error.
					if(status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Already reported above.
					} else if(expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if(expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
					
						if(expandedPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
							//Set category, specify playlist
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replacing the shared playlist before broadcasting lets receivers
							// read the expanded one.
							currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(broadcastIntent);
						}
						
						// Runs after the EXPANDED broadcast, so the final status is SAVED or
						// ERROR_SAVING.
						if(saveAfterExpanding) savePlaylist(expandedPlaylist, filename);
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// There is no current playlist to expand.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if(ACTION_SAVE_PLAYLIST.equals(action)) {
				// SAVING is set here and again in savePlaylist when the arguments are valid.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if(ACTION_CANCEL_TASK.equals(action)) {
				// The cancel already took effect in onStartCommand when this intent arrived.
				;
			}
		}
	}
	
	/**
	 * Called on the main thread before IntentService queues the intent, so a CANCEL reaches
	 * running work. It sets the flag, marks both tasks cancelled and asks the service to stop, and
	 * still passes the intent to super.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			final String action = intent.getAction();
			if(ACTION_CANCEL_TASK.equals(action)) {
				cancelled = true;
				if(storage != null) storage.state = TaskState.CANCELLED;
				if(expander != null) expander.cancel();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
