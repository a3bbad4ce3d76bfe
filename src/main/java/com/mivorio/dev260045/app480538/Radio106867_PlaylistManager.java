/*
 * Handles playlist work on the IntentService worker thread. LOAD reads a stored playlist and
 * checks its age, EXPAND rebuilds the current playlist from four string-array resources, and SAVE
 * writes the current playlist to a file. The playlist being worked on lives in the static
 * currentPlaylist, so EXPAND and SAVE act on whatever the last successful LOAD, EXPAND or
 * setCurrentPlaylist left there. Each step records a PlaylistStatus in a field and in private
 * SharedPreferences, where the static helpers read it back, and ends by sending a broadcast whose
 * extras carry the filename, playlist id or status. A CANCEL intent is acted on in onStartCommand,
 * on the main thread, by setting a flag and cancelling any storage or builder task.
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

public class Radio106867_PlaylistManager extends IntentService
{

	/**
	 * Last status passed to setStatus; broadcastError and the PLAYLIST_NOT_LOADED broadcast read
	 * this field, so it must be set before they run.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Written by onStartCommand on the main thread and read by onHandleIntent on the worker
	 * thread, hence volatile; once set it stays true for this service instance.
	 */
	private volatile boolean cancelled;

	/**
	 * Storage task of the current load or save, kept in a field so onStartCommand and onDestroy
	 * can mark it CANCELLED while it runs.
	 */
	private volatile PlaylistStorage store;

	/**
	 * Builder of the current expansion, held so onStartCommand and onDestroy can cancel it.
	 */
	private volatile PlaylistBuilder expander;

	/**
	 * Shared by every instance and by the static accessors; LOAD and EXPAND replace it on success,
	 * EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist;

	public Radio106867_PlaylistManager()
	{
		super("Radio106867_PlaylistManager");
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns the playlist only when loading was neither cancelled nor failed and the file is
	 * fresh enough; otherwise it returns null and leaves the reason in status. The store is
	 * published to the field before load so a CANCEL arriving meanwhile can mark it.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis)
	{
		store = new PlaylistStorage();
		Playlist playlist = null;
		if (store != null)
		{
			try
			{
				// The age is measured from the moment just before loading starts.
				long loadingTime = System.currentTimeMillis();
				store.load(this, filename);
				// On cancel no status is set here and null is returned.
				if (!store.isCancelled() && !store.isFailed())
				{
					long playlistAge = loadingTime - store.timestamp;					
					// A maxAgeMillis of zero or less turns the age check off. With the default
					// 86400000, a timestamp 90000000 ms before loadingTime gives age 90000000 >
					// 86400000, so STALE and null; a timestamp later than loadingTime gives a
					// negative age and is also STALE.
					if (maxAgeMillis > 0L && (playlistAge < 0L || playlistAge > maxAgeMillis))
					{
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						playlist = store.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
				else if (store.isFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException fnfex)
			{
				// A missing file is kept apart from other I/O errors so receivers can tell
				// NOT_FOUND from ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioex)
			{
				ioex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Reads the persisted status, so any caller sees the last value written by any instance, or
	 * UNKNOWN if none was ever written. valueOf throws IllegalArgumentException if the stored text
	 * is not a PlaylistStatus constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS"))
		{
			String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusName);
		}
		return status;
	}

	/**
	 * Seeds the playlist that a later EXPAND or SAVE will use.
	 */
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * Saves and broadcasts PLAYLIST_SAVED. A null playlist, a null or empty filename, or an
	 * IOException from save all end in ERROR_SAVING and an ERROR broadcast that carries the
	 * filename when it is not null.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		boolean saved = false;
		if (playlist != null && filename != null && ! "".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistStorage(playlist);
			if (store != null)
			{
				try
				{
					store.save(this, filename);
					saved = true;
					setStatus(PlaylistStatus.SAVED);
					Intent localIntent = new Intent();
					localIntent.setAction("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_SAVED");
					localIntent.addCategory("android.intent.category.DEFAULT");
					localIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(localIntent);
				}
				catch (IOException ioex)
				{
					ioex.printStackTrace();
				}
			}
		}
		if (! saved)
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Updates both the field and the stored copy; commit writes synchronously, so readStatus sees
	 * the new value once this returns.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * The STATUS extra comes from the status field, so callers set the error status first; a null
	 * filename or id leaves that extra out.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent localIntent = new Intent();
		localIntent.setAction("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.ERROR");
		localIntent.addCategory("android.intent.category.DEFAULT");
		localIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
		{
			localIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null)
		{
			localIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(localIntent);		
	}

	/**
	 * Checks whether this IntentService is currently expanding a playlist.
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Checks whether this IntentService is currently loading or expanding a
	 * playlist.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		// These checks read the persisted value, which stays as written until the next setStatus.
		PlaylistStatus readStatus = readStatus(context);
		return readStatus == PlaylistStatus.LOADING || readStatus == PlaylistStatus.EXPANDING;
	}

	/**
	 * Checks whether this IntentService is currently saving or expanding a
	 * playlist.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus readStatus = readStatus(context);
		return readStatus == PlaylistStatus.SAVING || readStatus == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// A save in progress is left to finish; a pending or running load is marked CANCELLED.
		if (status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning()))
		{
			store.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.action.LOAD".equals(action))
			{
				// Persisted before the filename is checked, so isLoadingOrExpanding reports true
				// for the whole request.
				setStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
				// Defaults to 86400000 ms, which is 24 hours, when the intent carries no max age.
				long maxAge = intent.getLongExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (fileName != null && ! "".equals(fileName))
				{
					Playlist loadedPlaylist = loadPlaylist(fileName, maxAge);
					// Checked after loadPlaylist returns, so a cancel during loading replaces any
					// status loadPlaylist set with CANCELLED_LOADING.
					if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
					else if (loadedPlaylist != null)
					{					    
						if (loadedPlaylist != null)
						{
							Intent localIntent = new Intent();
							localIntent.setAction("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_LOADED");
							localIntent.addCategory("android.intent.category.DEFAULT");
							// currentPlaylist is replaced before the broadcast goes out, so
							// receivers can fetch it through getCurrentPlaylist.
							currentPlaylist = loadedPlaylist;
							localIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", fileName);
							sendBroadcast(localIntent);
						}
					}
					else
					{						
						// STATUS is whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
						Intent localIntent = new Intent();
						localIntent.setAction("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						localIntent.addCategory("android.intent.category.DEFAULT");
						localIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
						localIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", fileName);
						sendBroadcast(localIntent);						
					}
				}
				else
				{
					// A null filename also lands here; broadcastError then omits the FILENAME
					// extra.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
			}
			else if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = currentPlaylist;
				Playlist expandedPlaylist = null;
				String playlistId = null;
				if (playlist != null)
				{
					playlistId = playlist.getId();
					// A missing id defaults to 0, which names no resource, so the getStringArray
					// call below would throw Resources.NotFoundException.
					int filesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String fileName = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
					// "".equals(null) is false, so a missing filename still lets saveAfter be
					// true; savePlaylist then rejects the null name and reports ERROR_SAVING.
					boolean saveAfter = !"".equals(fileName)
							&& intent.getBooleanExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					// A cancel seen here stops the expansion before any resources are read.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					}
					else if (playlist != null)
					{
						Resources resources = getResources();
						if (resources != null)
						{
							expander = new PlaylistBuilder(playlist.getId(), playlist.getName());
							if (expander != null)
							{
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// The new playlist keeps the id, name and description of the
								// current one and takes its tracks from the four arrays.
								expandedPlaylist = expander.setDescription(playlist.getDescription())
										.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					if (status == PlaylistStatus.CANCELLED_EXPANDING)
					{
						// Already reported above.
					}
					else if (expander != null && expander.isCancelled())
					{
						// Only the builder's own cancel state is consulted after building; if it
						// reports cancelled, the expanded result is dropped.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null)
						{
							Intent localIntent = new Intent();
							localIntent.setAction("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							localIntent.addCategory("android.intent.category.DEFAULT");
							// The expanded playlist replaces currentPlaylist before
							// PLAYLIST_EXPANDED is sent.
							currentPlaylist = expandedPlaylist;
							localIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(localIntent);
						}
						if (saveAfter)
						{
							// Runs on the same worker thread after the broadcast, moving status
							// from EXPANDED to SAVING and then SAVED or ERROR_SAVING.
							savePlaylist(expandedPlaylist, fileName);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}					
				}
				else
				{
					// No current playlist is set, so the error carries neither filename nor id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.action.SAVE".equals(action))
			{
				// If currentPlaylist is null, savePlaylist turns this SAVING into ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = currentPlaylist;
				String fileName = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
				savePlaylist(playlist, fileName);
			}
			else if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.action.CANCEL".equals(action))
			{
				// do nothing
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			// Handled here on the main thread because onHandleIntent works through queued intents
			// one at a time and would reach CANCEL only after the work it is meant to stop.
			if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.action.CANCEL".equals(action))
			{
				cancelled = true;
				if (store != null)
				{
					store.state = TaskState.CANCELLED;
				}
				if (expander != null)
				{
					expander.cancel();
				}
				// The flags are set first; stopSelf then asks the system to stop the service.
				stopSelf();
			}
		}
		// super still queues the CANCEL intent, which onHandleIntent ignores.
		return super.onStartCommand(intent, flags, startId);
	}
}
