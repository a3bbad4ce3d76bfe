/*
 * Bound and started Android service that owns an audio download cache map and drives three helper
 * services through intents: a loader and a saver that read and write the map to a named file, and
 * a file downloader. Their results come back as broadcasts to the three receiver classes, which
 * update this service's package-visible fields and call its broadcast helpers to re-announce
 * events under the AudioCache actions. One cache file is loaded at a time. Switching files saves
 * the current one, parks the new name in pendingFile, and loads it once the save ends. The
 * CacheStore methods forward to the map and return defaults while it is null after onDestroy.
 */
package com.mivorio.dev260045.app480538;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore {
	private final Handler							handler	= new Handler( );
	boolean																		loading;
	/**
	 * This is the file the loader service is reading. The loader receiver accepts replies only for
	 * this name, and loadCache will not restart it. It is set to "" in onCreate and after each
	 * outcome.
	 */
	String																		loadingFile;
	/**
	 * This is the file whose contents are in cache. It is written back by saveCache on a switch
	 * and in onDestroy. Empty means nothing is loaded yet, so requestItem loads the next file
	 * directly.
	 */
	String																		loadedFile	= "";
	private AudioCacheService$AudioCacheLoaderReceiver	loaderReceiver;
	/**
	 * A file requested while a different one was loaded. The saver receiver loads it after the
	 * save of loadedFile ends, whether that save succeeded or not. Empty means nothing is queued.
	 */
	String																		pendingFile	= "";
	/**
	 * Holds the one listener given to addStateListener; a later call replaces it.
	 */
	CacheStateListener							listener;
	boolean																		saving;								
	/**
	 * The file handed to the saver service. The saver receiver accepts replies only for this name,
	 * and saveCache will not start a second save of it.
	 */
	String																		savingFile;
	private AudioCacheService$AudioCacheSaverReceiver		saverReceiver;
	/**
	 * This starts as a new map and is replaced by the loader receiver with each loaded file.
	 * onDestroy sets it to null, which is why every forwarding method checks it.
	 */
	CacheStore																	cache				= new AudioCacheMap();
	private AudioCacheService$FileDownloaderReceiver							downloaderReceiver;

	/**
	 * The three-argument overload with RECEIVER_NOT_EXPORTED exists from TIRAMISU on and limits
	 * delivery to broadcasts from this app; older versions use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Hands the whole map to the saver service inside the intent and marks the save as in
	 * progress; the saver receiver applies the outcome. Empty names, a null map and a name already
	 * being saved are skipped. The cast requires cache to hold an AudioCacheMap.
	 */
	private void saveCache(String filename) {
		if (filename!=null&&filename.length()>0&&cache!=null&&!filename.equals(savingFile)) {
			final Intent intent = new Intent(this, AudioCacheSaver.class);
			intent.putExtra("com.mivorio.dev260045.app480538.extra.AUDIO_CACHE", (AudioCacheMap) cache);
			intent.putExtra("com.mivorio.dev260045.app480538.extra.FILENAME", filename);
			saving = true;
			savingFile = filename;
			startService(intent);
		}
	}
	
	/**
	 * Like the other CacheStore overrides below, this forwards to the map and returns a neutral
	 * value, here CacheItem.empty(), when the map is null.
	 */
	@Override
	public final CacheItem getItem(String uri) {
		if (cache!=null) {
			return cache.getItem(uri);
		}
		return CacheItem.empty();
	}
	
	@Override
	public final String getCurrentState() {
		if (cache!=null) {
			return cache.getCurrentState();
		}
		return "";
	}
	
	@Override
	public final void addStateListener(CacheStateListener l) {
		// The listener is only stored in the field and is not passed to the map.
		listener = l;
	}
	
	@Override
	public final void setProgress(String uri, int progress) {
		if (cache!=null) {
			cache.setProgress(uri, progress);
		}
	}
	
	@Override
	public final void setStateWithProgress(String uri, int progress, CacheState state) {
		if (cache!=null) {
			cache.setStateWithProgress(uri, progress, state);
		}
	}
	
	@Override
	public final void setState(String uri, CacheState state) {
		if (cache!=null) {
			cache.setState(uri, state);
		}
	}
	
	@Override
	public final void setPath(String uri, String path) {
		if (cache!=null) {
			cache.setPath(uri, path);
		}
	}
	
	/**
	 * Called by the downloader receiver to re-announce a finished download with its source, its
	 * target path and whether playback should start.
	 */
	final void broadcastDownloaded(String from, String to, boolean play) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.DOWNLOADED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", from);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.TO_PATH", to);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", play);
		sendBroadcast(broadcastIntent);
	}
	
	@Override
	public final void setFlag(String uri, boolean flag) {
		if (cache!=null) {
			cache.setFlag(uri, flag);
		}
	}
	
	/**
	 * Returns true when a download was handed to the downloader or the file was found already on
	 * disk. Returns false for a null map, an empty uri, or when CachePrefs.isEnabled() is false.
	 * Without overwrite, an item the map reports isDeleted whose file still exists is set to READY
	 * and announced as ALREADY_IN_CACHE instead of being fetched again.
	 */
	public final boolean download(String uri, boolean overwrite, boolean play) {
		if (cache!=null) {
			if (uri==null||uri.length()==0) {
				return false;
			}
			if (!overwrite) {
				if (cache.isDeleted(uri)) {
					final String tofile = cache.getPathFor(uri);
					final File checkFile = new File(tofile);
					if (checkFile.exists()) {
						cache.setState(uri, CacheState.READY);
						
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.ALREADY_IN_CACHE");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", uri);
						broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.TO_PATH", tofile);
						broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", play);
						sendBroadcast(broadcastIntent);
						return true;
					}
				}
			}
			if (CachePrefs.isEnabled()) {
				cache.setState(uri, CacheState.QUEUED);
				
				// getCurrentState supplies the cache directory path. mkdirs creates any missing
				// parents and returns false without throwing if the directory already exists.
				final File cachedir = new File(cache.getCurrentState());
				cachedir.mkdirs();
				final String filename = cache.getTitleFor(uri);
				cache.setPath(uri, filename);
				final Intent intent = new Intent(this, FileDownloader.class);
				intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", uri);
				// TO_PATH is read back from the map after setPath, so the downloader writes to
				// whatever path the map derives for the stored title.
				intent.putExtra("com.mivorio.dev260045.app480538.extra.TO_PATH", cache.getPathFor(uri));
				// If the file is text/html then it is considered bad
				intent.putExtra("com.mivorio.dev260045.app480538.extra.ACCEPT_HEADER", "audio/*");
				intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", play);
				// OVERWRITE is always sent as false. The overwrite argument only decides whether
				// the on-disk check above runs.
				intent.putExtra("com.mivorio.dev260045.app480538.extra.OVERWRITE", false);
				final ArrayList<String> unacceptable = new ArrayList<String>();
				unacceptable.add("text/html");
				intent.putStringArrayListExtra("com.mivorio.dev260045.app480538.extra.UNACCEPTABLE_MIME_TYPES", unacceptable);
				startService(intent);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same ERROR action as broadcastError, but with an empty FILE extra and no message.
	 * It serves failures that have no file or text to report.
	 */
	final void broadcastGenericError() {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FILE", "");
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Sends the state as its enum name, so receivers compare strings; state must not be null.
	 */
	final void broadcastStatusChange(String uri, CacheState state) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.STATUS_CHANGE");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.STATUS", state.name());
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FILE", uri);
		sendBroadcast(broadcastIntent);
	}
	
	final void broadcastDownloading(String from, String to) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.DOWNLOADING");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", from);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.TO_PATH", to);
		sendBroadcast(broadcastIntent);
	}
	
	@Override
	public final boolean isCached(String uri) {
		if (cache!=null) {
			return cache.isCached(uri);
		}
		return false;
	}
	
	final void broadcastDeleted(String from, String to) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.DELETED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", from);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.TO_PATH", to);
		sendBroadcast(broadcastIntent);
	}
	
	@Override
	public final boolean isDeleted(String uri) {
		if (cache!=null) {
			return cache.isDeleted(uri);
		}
		return false;
	}
	
	@Override
	public final CacheState getStateFor(String uri) {
		if (cache!=null) {
			return cache.getStateFor(uri);
		}
		return CacheState.NONE;
	}
	
	/**
	 * Unlike broadcastError, this carries both the message in ERROR_MESSAGE and the uri in FILE.
	 */
	final void broadcastErrorMessage(String uri, String message) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE", message);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FILE", uri);
		sendBroadcast(broadcastIntent);
	}
	
	@Override
	public final String getPathFor(String uri) {
		if (cache!=null) {
			return cache.getPathFor(uri);
		}
		return "";
	}
	
	@Override
	public final String getUrlFor(String uri) {
		if (cache!=null) {
			return cache.getUrlFor(uri);
		}
		return "";
	}
	
	@Override
	public final String getTitleFor(String uri) {
		if (cache!=null) {
			return cache.getTitleFor(uri);
		}
		return "";
	}
	
	/**
	 * Starts the loader service for filename and records it in loadingFile; the loader receiver
	 * applies the result. A name already being loaded is not restarted. A pending request for the
	 * same name is dropped because this load covers it.
	 */
	final void loadCache(String filename) {
		if (filename!=null&&filename.length()>0&&cache!=null&&!filename.equals(loadingFile)) {
			final Intent intent = new Intent(this, AudioCacheLoader.class);
			intent.putExtra("com.mivorio.dev260045.app480538.extra.FILENAME", filename);
			loading = true;
			loadingFile = filename;
			startService(intent);
			if (filename.equals(pendingFile)) {
				pendingFile = "";
			}
		}
	}
	
	/**
	 * Picks one of three cases by comparing filename with loadedFile. If nothing is loaded,
	 * "b.dat" loads at once. If "a.dat" is loaded and "b.dat" is asked, pendingFile becomes
	 * "b.dat" and "a.dat" is saved; the saver receiver then loads "b.dat". If "a.dat" is asked
	 * again, any pending name is cleared.
	 */
	public final void requestItem(String filename) {
		if (filename!=null&&filename.length()>0) {
			if (loadedFile==null||loadedFile.length()==0) {
				loadCache(filename);
			} else if (!filename.equals(loadedFile)) {
				pendingFile = filename;
				saveCache(loadedFile);
			} else {
				pendingFile = "";
			}
		}
	}
	
	/**
	 * Only an item in DOWNLOADING gets a CANCEL intent; QUEUED and other states are left as they
	 * are. The downloader's CANCELLED broadcast later sets the state through the receiver.
	 */
	public final void cancelDownload(String uri) {
		if (cache!=null) {
			if (uri==null||uri.length()==0) {
				return;
			}
			final CacheState state = cache.getStateFor(uri);
			if (state!=CacheState.QUEUED&&state==CacheState.DOWNLOADING) {
				final Intent intent = new Intent("com.mivorio.dev260045.app480538.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
				intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", uri);
				startService(intent);
			}
		}
	}
	
	/**
	 * Acts only when caching is enabled and the map reports isDeleted for uri. An existing file is
	 * removed by a FileDeleteTask whose callback receives the uri and path. For a missing file,
	 * the flag is cleared and the state set to READY at once. Returns true once these checks pass,
	 * even when the path is empty and nothing happens.
	 */
	public final boolean deleteCachedFile(String uri) {
		if (cache!=null&&uri!=null&&uri.length()>0&&CachePrefs.isEnabled()&&cache.isDeleted(uri)) {
			final String filename = cache.getPathFor(uri);
			if (filename!=null&&filename.length()>0) {
				final File datafile = new File(filename);
				if (datafile.exists()) {
					final FileDeleteTask filedeleteTask = new FileDeleteTask(new CacheDeleteCallback(this, uri, filename));
					filedeleteTask.execute(filename);
				} else {
					cache.setFlag(uri, false);
					cache.setState(uri, CacheState.READY);
				}
			}
			return true;
		}
		return false;
	}
	
	final void broadcastSaved(String filename) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.SAVED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FILENAME", filename);
		sendBroadcast(broadcastIntent);
	}
	
	final void broadcastLoaded(String filename) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.LOADED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FILENAME", filename);
		sendBroadcast(broadcastIntent);
	}
	
	final void broadcastCancelled(String filename) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.CANCELLED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FILENAME", filename);
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * The downloader receiver passes its error text here, so that text travels in the FILE extra.
	 */
	final void broadcastError(String filename) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev260045.app480538.AudioCache.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev260045.app480538.extra.FILE", filename);
		sendBroadcast(broadcastIntent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind when clients bind again after all have
		// unbound.
		return true;
	}
	
	@Override
	public void onCreate() {
		if (cache==null||cache==AudioCacheMap.EMPTY) {
			cache = new AudioCacheMap();
		}
		cache.addStateListener(new ServiceCacheStateListener(this));
		if (downloaderReceiver==null) {
			final IntentFilter downloaderFilter = new IntentFilter("com.mivorio.dev260045.app480538.FileDownloader.broadcast.DOWNLOADED");
			downloaderFilter.addAction("com.mivorio.dev260045.app480538.FileDownloader.broadcast.DOWNLOADING");
			downloaderFilter.addAction("com.mivorio.dev260045.app480538.FileDownloader.broadcast.CANCELLED");
			downloaderFilter.addAction("com.mivorio.dev260045.app480538.FileDownloader.broadcast.ERROR");
			downloaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
			if (downloaderReceiver!=null) {
				registerAppReceiver(downloaderReceiver, downloaderFilter);
			}
		}
		if (saverReceiver==null) {
			final IntentFilter saverFilter = new IntentFilter("com.mivorio.dev260045.app480538.AudioCacheSaver.broadcast.SAVED");
			saverFilter.addAction("com.mivorio.dev260045.app480538.AudioCacheSaver.broadcast.CANCELLED");
			saverFilter.addAction("com.mivorio.dev260045.app480538.AudioCacheSaver.broadcast.ERROR");
			saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
			if (saverReceiver!=null) {
				registerAppReceiver(saverReceiver, saverFilter);
				saving = false;
				savingFile = "";
			}
		}
		if (loaderReceiver==null) {
			final IntentFilter loaderFilter = new IntentFilter("com.mivorio.dev260045.app480538.AudioCacheLoader.broadcast.LOADED");
			loaderFilter.addAction("com.mivorio.dev260045.app480538.AudioCacheLoader.broadcast.CANCELLED");
			loaderFilter.addAction("com.mivorio.dev260045.app480538.AudioCacheLoader.broadcast.ERROR");
			loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
			if (loaderReceiver!=null) {
				registerAppReceiver(loaderReceiver, loaderFilter);
				loading = false;
				loadingFile = "";
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if (downloaderReceiver!=null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver!=null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}
		if (loaderReceiver!=null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		saveCache(loadedFile);
		if (cache!=null) {
			cache.addStateListener(null);
		}
		cache = null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// SAVE_CACHE and LOAD_CACHE fall back to a default cache file name when FILENAME is
		// missing or empty. START and SET_ITEM do nothing beyond starting the service.
		// START_NOT_STICKY means the system does not recreate the service after killing it until
		// another start request arrives.
		final String action = intent.getAction();
		if (action.equals("com.mivorio.dev260045.app480538.AudioCache.action.START")) {
			// No work needed for this action
		} else if (action.equals("com.mivorio.dev260045.app480538.AudioCache.action.SAVE_CACHE")) {
			String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
			if (filename==null||filename.length()==0) {
				filename = "com.mivorio.dev260045.app480538_cache.dat";
			}
			this.saveCache(filename);
		} else if (action.equals("com.mivorio.dev260045.app480538.AudioCache.action.LOAD_CACHE")) {
			String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
			if (filename==null||filename.length()==0) {
				filename = "com.mivorio.dev260045.app480538_cache.dat";
			}
			this.loadCache(filename);
		} else if (action.equals("com.mivorio.dev260045.app480538.AudioCache.action.SET_ITEM")) {
			// No work needed for this action
		} else if (action.equals("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD")) {
			final String from = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FROM_URI");
			final boolean overwrite = intent.getBooleanExtra("com.mivorio.dev260045.app480538.extra.OVERWRITE", false);
			final boolean play = intent.getBooleanExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
			this.download(from, overwrite, play);
		} else if (action.equals("com.mivorio.dev260045.app480538.AudioCache.action.DELETE")) {
			final String from = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FROM_URI");
			deleteCachedFile(from);
		}
		return START_NOT_STICKY;
	}
	
}
