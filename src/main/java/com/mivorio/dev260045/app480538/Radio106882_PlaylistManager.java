/*
 * Handles load, expand and save requests for a playlist in order on the IntentService worker
 * thread, choosing the job from the intent action. Progress is written by setStatus into both the
 * status field and a private SharedPreferences entry that the static readStatus helpers read.
 * Outcomes are sent as broadcasts carrying the current status, so each one follows its setStatus
 * call. Loaded or expanded playlists are put into the static currentPlaylist before broadcasting,
 * and EXPAND and SAVE read it from there. A CANCEL intent is handled in onStartCommand on the main
 * thread by flagging the running job through volatile fields.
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
 * {@link Radio106882_PlaylistManager} is a subclass of {@link IntentService} that loads, expands and saves
 * instances of {@link Playlist}.
 *
 * The current status of the service is kept in SharedPreferences and results are sent as broadcasts.
 */
public class Radio106882_PlaylistManager extends IntentService
{
	/*
	 * Keys
	 */
	private static final String STATUS_KEY = "STATUS";

	/*
	 * Instance fields
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a CANCEL intent and never reset, so each LOAD or EXPAND handled afterwards by
	 * this instance reports a cancelled status.
	 */
	private volatile boolean cancelled;
	/**
	 * Replaced by each load or save and read by the cancel paths in onStartCommand and onDestroy.
	 */
	private volatile PlaylistStorage playlistStore;						// volatile allows var to be cancelled by another thread
	/**
	 * Kept after an EXPAND ends; LOAD also checks it for cancellation.
	 */
	private volatile PlaylistBuilder playlistExpander;				// volatile allows var to be cancelled by another thread

	/*
	 * Static fields
	 */
	private static Playlist currentPlaylist;


	/* ========================================
	 * Static methods
	 * ======================================== */
	static Playlist getCurrentPlaylist()
	{
		// Holds the last playlist loaded or expanded by any instance; a null value makes EXPAND
		// report ERROR_EXPANDING and SAVE report ERROR_SAVING.
		return currentPlaylist;
	}


	/**
	 * Called by the broadcast helpers before they send, so receivers can read the new playlist at
	 * once.
	 */
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}


	/**
	 * Read the current status of the PlaylistManager service.
	 * 
	 * @return the current Playlist status, or {@link PlaylistStatus#UNKNOWN} if no status is available
	 * 
	 * @param contextWrapper the context wrapper needed for shared preferences
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// The file name is shared with setStatus; both must match for readers to see the status.
		SharedPreferences preferences = contextWrapper.getSharedPreferences("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager", Context.MODE_PRIVATE);
		if (preferences != null && preferences.contains(STATUS_KEY)) {
			// The key exists, so the stored name is used; valueOf throws IllegalArgumentException
			// if it matches no PlaylistStatus constant.
			status = PlaylistStatus.valueOf(preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}


	/**
	 * Works from the persisted value, so any component with a context can call it without a
	 * reference to the service.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}


	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}


	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}


	/* ========================================
	 * Constructor
	 * ======================================== */
	public Radio106882_PlaylistManager()
	{
		// IntentService gives this name to its worker thread.
		super("Radio106882_PlaylistManager");
	}


	/* ========================================
	 * Public methods
	 * ======================================== */
	@Override
	public void onCreate()
	{
		super.onCreate();
	}


	@Override
	public void onDestroy()
	{
		// Make sure any playlist store operations are cancelled
		if (status != PlaylistStatus.SAVING)
		{
			// Not done while status is SAVING, so an active write is never marked CANCELLED.
			if (playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning()))
			{
				playlistStore.state = TaskState.CANCELLED;
			}
		}

		// Make sure any playlist expansion operations are cancelled
		if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending()))
		{
			playlistExpander.cancel();
		}

		super.onDestroy();
	}


	// Called by the Android system automatically
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.action.LOAD".equals(action)) {
				// LOADING is recorded first, so it is visible even if the name check then fails.
				setStatus(PlaylistStatus.LOADING);

				String fileName = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
				// When absent, the maximum age defaults to 86,400,000 ms, one day; a value of zero
				// or less accepts a file of any age.
				long maxAgeInMillisecs = intent.getLongExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (fileName != null && !"".equals(fileName)) {
					// loadPlaylist returns null for a cancelled, failed, stale or missing file;
					// the check below separates a cancelled store from the other cases.
					Playlist playlist = loadPlaylist(fileName, maxAgeInMillisecs);

					// A cancelled store is reported as CANCELLED_LOADING, not as
					// PLAYLIST_NOT_LOADED.
					if (!cancelled && (playlistStore == null || !playlistStore.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled()))
					{
						if (playlist != null) {
							broadcastPlaylistLoaded(playlist, fileName);
						}
						else {
							// Sent when nothing was read; the STATUS extra says why, and it is
							// ERROR_LOADING for a corrupt file.
							broadcastPlaylistNotLoaded(fileName);
						}
					}
					else
					{
						// Reached even when a playlist was read, if any cancel flag is set.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
				}
				else {
					// A null or empty name gives ERROR_LOADING; a null name is left out of the
					// broadcast, while an empty one is sent.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
			}
			else if ("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				// The queue runs jobs in order, so a LOAD queued earlier has already finished and
				// may have put its playlist here.
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					String currentPlaylistId = playlist.getId();
					// A resource ID whose extra is absent stays 0.
					int filesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String fileName = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
					// A null file name passes the emptiness test, so with the flag set,
					// savePlaylist later reports ERROR_SAVING.
					boolean saveAfterExpanding = (!"".equals(fileName)) && intent.getBooleanExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

					Playlist expandedPlaylist = null;
					// The early return means a cancelled job reports only CANCELLED_EXPANDING and
					// skips the checks below.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					}
					else if (playlist != null)
					{
						// Get handles to resources
						Resources resources = this.getResources();
						if (resources != null)
						{
							// Create playlist builder
							playlistExpander = new PlaylistBuilder(playlist.getId(), playlist.getName());
							// The builder is published in the volatile field before build, so
							// onStartCommand can cancel it mid-build from the main thread.
							if (playlistExpander != null)
							{
								// Load string arrays from resources
								String[] filesArray = resources.getStringArray(filesResId);
								// The four arrays become tracks through addTracks, and the
								// source's description and owner are copied; the new playlist
								// keeps the source's ID and name.
								String[] titlesArray = resources.getStringArray(titlesResId);
								String[] descriptionsArray = resources.getStringArray(descriptionsResId);
								String[] trackTypesArray = resources.getStringArray(trackTypesResId);

								// Do expansion
								expandedPlaylist = playlistExpander
										.setDescription(playlist.getDescription())
										.setOwner(playlist.getOwner())
										.addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
										.build();
							}
						}
					}

					// Final check for cancellation
					if (playlistExpander != null && playlistExpander.isCancelled())
					{
						// A cancel seen after build discards any result, so currentPlaylist is not
						// replaced.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylistId);
					}
					else if (expandedPlaylist != null)
					{
						// EXPANDED is recorded before broadcasting, and the broadcast puts the new
						// playlist into currentPlaylist before a save reads it.
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							broadcastPlaylistExpanded(expandedPlaylist);
						}

						// Do a save of the new playlist
						if (saveAfterExpanding)
						{
							// Runs after the broadcast on the same thread; the SAVED or
							// ERROR_SAVING it sets replaces EXPANDED.
							savePlaylist(expandedPlaylist, fileName);
						}
					}
					else
					{
						// Covers a null build result or missing resources; cancelled jobs already
						// returned, so no guard is needed here.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, currentPlaylistId);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					// No current playlist exists, so neither a file name nor an ID is sent.
					broadcastError(null, null);
				}
			}
			else if ("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.action.SAVE".equals(action))
			{
				// Recorded before savePlaylist runs, so status is SAVING for the whole job, even
				// if the input is then rejected.
				setStatus(PlaylistStatus.SAVING);

				String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
				// Works on whatever currentPlaylist holds at this moment.
				savePlaylist(currentPlaylist, filename);
			}
			else if ("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.action.CANCEL".equals(action))
			{
				// Cancellation is handled in onStartCommand
			}
		}
	}
	// Called by the Android system automatically
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Check for action
		if (intent != null && "com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
			// Runs on the main thread while the worker may be mid-job, so it only changes volatile
			// state that the job checks.
			cancelled = true;

			if (playlistStore != null) {
				playlistStore.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}

			// The CANCEL intent still goes to super below, and onHandleIntent ignores it.
			stopSelf();
		}

		// Complete processing for this start of the service
		return super.onStartCommand(intent, flags, startId);
	}


	/* ========================================
	 * Private methods
	 * ======================================== */
	private Playlist loadPlaylist(String fileName, long maxAgeInMillisecs)
	{
		// Gives a playlist only if the store loads without being cancelled or failing and the file
		// is young enough; in all other cases it returns null.
		Playlist playlist = null;

		// Stored before load, so a CANCEL can mark this store while it is loading.
		playlistStore = new PlaylistStorage();
		try {
			if (playlistStore != null) {
				// Read before loading, so the file's age is measured from the start of the
				// request.
				long startTime = System.currentTimeMillis();
				playlistStore.load(this, fileName);
				// A cancelled store leaves status at LOADING and a failed one sets ERROR_LOADING;
				// both return null.
				if (!playlistStore.isCancelled())
				{
					if (!playlistStore.isFailed()) {
						// Example: startTime 5,000,000 and timestamp 2,000,000 give fileAge
						// 3,000,000, fresh under the one-day default. A timestamp after startTime
						// gives a negative age, so the file is STALE unless maxAge is zero or
						// less.
						long fileAge = startTime - playlistStore.timestamp;
						if (maxAgeInMillisecs <= 0 || (fileAge >= 0 && fileAge <= maxAgeInMillisecs)) {
							// If getPlaylist throws an IOException, FRESH is never set and the
							// catch below records ERROR_LOADING.
							playlist = playlistStore.getPlaylist(this);
							setStatus(PlaylistStatus.FRESH);
						}
						else {
							setStatus(PlaylistStatus.STALE);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				}
			}
		}
		catch (FileNotFoundException fileNotFoundEx)
		{
			// This catch comes before the IOException catch because FileNotFoundException is a
			// subclass of IOException.
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return playlist;
	}


	private void savePlaylist(Playlist playlist, String fileName)
	{
		// A null playlist, a null or empty name, or a failed save ends in ERROR_SAVING with an
		// error broadcast; success returns right after SAVED.
		if (playlist != null && fileName != null && !"".equals(fileName)) {
			setStatus(PlaylistStatus.SAVING);
			// Published in the volatile field so onStartCommand can mark it cancelled during a
			// save.
			playlistStore = new PlaylistStorage(playlist);
			if (playlistStore != null)
			{
				try
				{
					playlistStore.save(this, fileName);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(fileName);
					return;
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				return;
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}


	/**
	 * The field feeds the broadcast extras and the preferences feed readStatus; commit writes
	 * synchronously, so the new status is stored before this returns.
	 */
	private void setStatus(PlaylistStatus newStatus)
	{
		// Update status on the service
		status = newStatus;

		// Update through shared prefs
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager", Context.MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString(STATUS_KEY, newStatus.name());
				editor.commit();
			}
		}
	}


	private void broadcastPlaylistSaved(String fileName)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", fileName);
		sendBroadcast(intent);
	}


	/**
	 * Only the file name goes in the intent; the playlist itself is shared through
	 * currentPlaylist.
	 */
	private void broadcastPlaylistLoaded(Playlist playlist, String fileName)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Put the playlist into the current playlist holder
		Radio106882_PlaylistManager.setCurrentPlaylist(playlist);

		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", fileName);
		sendBroadcast(intent);
	}


	private void broadcastPlaylistNotLoaded(String fileName)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries whatever loadPlaylist left in status, for example NOT_FOUND, STALE or
		// ERROR_LOADING.
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", fileName);
		sendBroadcast(intent);
	}


	private void broadcastPlaylistExpanded(Playlist playlist)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Put the playlist into the current playlist holder
		Radio106882_PlaylistManager.setCurrentPlaylist(playlist);

		// Receivers use this ID and fetch the playlist through getCurrentPlaylist.
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
		sendBroadcast(intent);
	}


	/**
	 * Copies the current status into the broadcast, so the failing status must be set first; a
	 * null argument leaves out its extra.
	 */
	private void broadcastError(String fileName, String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
		if (fileName != null) {
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", fileName);
		}
		if (playlistId != null) {
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}

}
