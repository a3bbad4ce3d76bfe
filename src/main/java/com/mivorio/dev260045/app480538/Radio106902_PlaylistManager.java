package com.mivorio.dev260045.app480538;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Playlist management, including loading, expanding and saving playlists.
 */
public class Radio106902_PlaylistManager extends IntentService
{
  /**
   * The fields are volatile because onStartCommand runs on the main thread while onHandleIntent
   * runs on the IntentService worker thread. Cancel requests write them on one thread and the work
   * reads them on the other.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private volatile PlaylistBuilder builder;
  private volatile PlaylistStorage storage;
  private volatile boolean cancelled;
  
  /**
   * This is static so the playlist outlives each service instance, which stops itself once its
   * queue is empty. Other components read it through getCurrentPlaylist.
   */
  private static Playlist currentPlaylist;
  
  /**
   * Static reference to the current playlist.
   * 
   * @return The current playlist
   */
  static Playlist getCurrentPlaylist ()
  {
    return currentPlaylist;
  }
  

  /**
   * Load a new current playlist from storage.
   * 
   * @return The loaded playlist, or null if it is missing, stale or could not be read
   */
  private Playlist loadPlaylist (String filename, long maxAgeMillis)
  {
    Playlist playlist = null;
    storage = new PlaylistStorage();
    
    if (storage != null) {
      // FileNotFoundException is caught before IOException, its superclass, so a missing file
      // reports NOT_FOUND rather than ERROR_LOADING.
      try {
        // The clock is read before opening storage, so opening time counts toward the age. With a
        // maximum age of 86,400,000 ms and a file modified 25 hours earlier, the age is 90,000,000
        // ms and the playlist is STALE.
        long now = System.currentTimeMillis();
        
        storage.load(this, filename);
        
        // Cancelled storage sets no status, so the caller's LOADING remains and null is
        // returned. Failed storage sets ERROR_LOADING.
        if (storage.isFailed() && !storage.isCancelled())
          setStatus (PlaylistStatus.ERROR_LOADING);
        else if (!storage.isCancelled() && !storage.isFailed())
        {
          long age = now - storage.timestamp;
          
          // The stored playlist is stale when it is older than the maximum age
          // or dated in the future; a maximum age of 0 or less never expires.
          if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
            setStatus (PlaylistStatus.STALE);
          else
          {
            playlist = storage.getPlaylist(this);
            setStatus (PlaylistStatus.FRESH);
          }
        }
      }
      catch (FileNotFoundException e) { setStatus (PlaylistStatus.NOT_FOUND); }
      catch (IOException e) { e.printStackTrace(); setStatus (PlaylistStatus.ERROR_LOADING); }
    }

    return playlist;
  }
  
  
  /**
   * Read the current service status.
   * @param ctxWrapper A context wrapper to use
   * @return The current service status
   */
  static PlaylistStatus readStatus (ContextWrapper ctxWrapper)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    // The preference file name and the STATUS key must match those used by setStatus. setStatus
    // stores status.name(), which valueOf accepts; any other stored string makes valueOf throw
    // IllegalArgumentException.
    SharedPreferences prefs = ctxWrapper.getSharedPreferences("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager", MODE_PRIVATE);
    if (prefs != null && prefs.contains("STATUS"))
      status = PlaylistStatus.valueOf (prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    
    return status;
  }
  
  
  /**
   * Static method for setting the current playlist to hang on to.
   * 
   * @param playlist The playlist to store
   */
  static void setCurrentPlaylist (Playlist playlist)
  {
    currentPlaylist = playlist;
  }
  
  
  /**
   * Save a playlist to storage.
   * @param playlist The playlist to save
   */
  private void savePlaylist (Playlist playlist, String filename)
  {
    // A null playlist, or a null or empty filename, skips writing and falls through to
    // ERROR_SAVING. broadcastError then leaves out the filename extra when it is null.
    if (playlist != null && filename != null && !"".equals(filename))
    {
      setStatus (PlaylistStatus.SAVING);
      
      storage = new PlaylistStorage (playlist);
      if (storage == null)
        return;
      try {        
        // PLAYLIST_SAVED is sent only after the write returns. An IOException skips it and ends in
        // the error broadcast below.
        storage.save(this, filename);
        setStatus (PlaylistStatus.SAVED);
        
        // Broadcast the playlist storage state
        Intent broadcast = new Intent();
        broadcast.setAction ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_SAVED");
        broadcast.addCategory (Intent.CATEGORY_DEFAULT);
        broadcast.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
        sendBroadcast(broadcast);
        return;
      }
      catch (IOException e) { e.printStackTrace(); }
    }
    
    // If we got here, either the playlist or filename was missing or writing failed
    setStatus (PlaylistStatus.ERROR_SAVING);
    broadcastError (filename, null);
  }
  
  
  /**
   * Change the current service status and store it in shared preferences.
   * @param status The new service status
   */
  private void setStatus (PlaylistStatus status)
  {
    // The status is persisted so the static query methods can read it from other components
    // without a service instance. commit writes synchronously, so the value is readable as soon as
    // this returns.
    this.status = status;
    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager", MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor edit = prefs.edit();
      if (edit != null) {
        edit.putString ("STATUS", status.name());
        edit.commit();
      }
    }
  }
  
  
  /**
   * Broadcast an error message which includes the current status.
   * @param filename Filename (for load/save errors)
   * @param playlistId Playlist ID (for expand errors)
   */
  private void broadcastError (String filename, String playlistId)
  {
    Intent broadcast = new Intent();
    broadcast.setAction ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.ERROR");
    broadcast.addCategory (Intent.CATEGORY_DEFAULT);
    // The extra carries the current status field, so callers set the error status before calling
    // this.
    broadcast.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
    if (filename != null)
      broadcast.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
    if (playlistId != null)
      broadcast.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    sendBroadcast(broadcast);
  }
  

  /**
   * Find out whether the service is busy expanding a playlist
   * @param ctxWrapper A context wrapper to use
   * @return <B>true</B> if the service is busy expanding a playlist, <B>false</B> otherwise
   */
  static boolean isExpanding (ContextWrapper ctxWrapper)
  {
    return readStatus(ctxWrapper) == PlaylistStatus.EXPANDING;
  }
  
  /**
   * Find out whether the service is busy loading or expanding a playlist
   * @param ctxWrapper A context wrapper to use
   * @return <B>true</B> if the service is busy loading or expanding a playlist, <B>false</B> otherwise
   */
  static boolean isLoadingOrExpanding (ContextWrapper ctxWrapper)
  {
    PlaylistStatus status = readStatus(ctxWrapper);
    return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
  }
  
  /**
   * Find out whether the service is busy saving or expanding a playlist
   * @param ctxWrapper A context wrapper to use
   * @return <B>true</B> if the service is busy saving/expanding a playlist, <B>false</B> otherwise
   */
  static boolean isSavingOrExpanding (ContextWrapper ctxWrapper)
  {
    PlaylistStatus status = readStatus(ctxWrapper);
    return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
  }


  /**
   * Constructor. Required by an IntentService.
   */
  public Radio106902_PlaylistManager ()
  {
    // The name passed to IntentService names its worker thread.
    super("Radio106902_PlaylistManager");
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // Cancel any storage access or expansion still in progress, unless saving
    if (status != PlaylistStatus.SAVING && storage != null && (storage.isPending() || storage.isRunning()))
      storage.state = TaskState.CANCELLED;
    if (builder != null && (builder.isRunning() || builder.isPending()))
      builder.cancel();
    super.onDestroy();
  }
  
  @Override
  protected void onHandleIntent (Intent intent) 
  {
    if (intent != null)
    {
      final String action = intent.getAction();

      // Loading a playlist: Simply loading a playlist from the given storage.
      if ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.action.LOAD".equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
        // Without the extra, the maximum age defaults to AlarmManager.INTERVAL_DAY, 86,400,000 ms.
        // A value of 0 or less accepts any age.
        long maxAge = intent.getLongExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", AlarmManager.INTERVAL_DAY);
        
        if (filename == null || "".equals(filename))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError (filename, null);
        }
        else
        {
          Playlist playlist = loadPlaylist (filename, maxAge);
          // Cancelled storage is reported as CANCELLED_LOADING, not as
          // PLAYLIST_NOT_LOADED. The cancelled flag may be set by onStartCommand while the load
          // runs.
          if (cancelled || (storage != null && storage.isCancelled()) || (builder != null && builder.isCancelled())) {
            setStatus (PlaylistStatus.CANCELLED_LOADING);
            broadcastError (filename, null);
          }
          else if (playlist != null)
          {
            if (playlist != null) {
              Intent broadcast = new Intent();
              broadcast.setAction ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_LOADED");
              broadcast.addCategory (Intent.CATEGORY_DEFAULT);
              // The static playlist is replaced before the broadcast, so receivers can fetch it
              // with getCurrentPlaylist.
              Radio106902_PlaylistManager.currentPlaylist = playlist;
              broadcast.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
              sendBroadcast (broadcast);
            }
          }
          else
          {
            Intent broadcast = new Intent();
            broadcast.setAction ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            broadcast.addCategory (Intent.CATEGORY_DEFAULT);
            // The STATUS extra says why nothing loaded: STALE, NOT_FOUND or ERROR_LOADING.
            broadcast.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS", status.name());
            broadcast.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast (broadcast);
          }
        }
      }

      // Expanding a playlist: Expanding the internally stored playlist.
      else if ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.action.EXPAND".equals(action))
      {
        // Start expanding
        setStatus(PlaylistStatus.EXPANDING);
        // The static is read once, so a setCurrentPlaylist call during the build does not change
        // which playlist is expanded.
        final Playlist curPlaylist = currentPlaylist;
        String playlistId = null;
        if (curPlaylist != null) {
          playlistId = curPlaylist.getId();
        // Each resource ID must name a string array; Resources.getStringArray throws
        // Resources.NotFoundException otherwise, including for the default 0.
        final int filesRes = intent.getIntExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", 0);
        final int titlesRes = intent.getIntExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", 0);
        final int descRes = intent.getIntExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
        final int trackTypesRes = intent.getIntExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
        final String filename = intent.getStringExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME");
        // Saving after expansion is honoured only with a non-empty filename; savePlaylist reports
        // ERROR_SAVING for a null one.
        final boolean saveAfterExpanding = (!"".equals(filename) ? intent.getBooleanExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) : false);
        Playlist playlist = null;
        
        if (cancelled)
        {
          setStatus (PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError (null, curPlaylist.getId());
        }
        else if (curPlaylist != null)
        {
          Resources res = getResources();
          if (res != null)
          {
            builder = new PlaylistBuilder (curPlaylist.getId(), curPlaylist.getName());
            if (builder != null) {
              String[] files = res.getStringArray(filesRes);
              String[] titles = res.getStringArray(titlesRes);
              String[] descriptions = res.getStringArray(descRes);
              String[] trackTypes = res.getStringArray(trackTypesRes);
              // The build runs on the worker thread and can be cancelled from onStartCommand
              // through builder.cancel(), which the check below detects.
              playlist = builder.setDescription(curPlaylist.getDescription()).setTracks(curPlaylist.getTracks()).addTracks(files, titles, descriptions, trackTypes).build();
            }
          }
        }
        
        // Check whether the user cancelled building the playlist; otherwise wrap up
        if (status == PlaylistStatus.CANCELLED_EXPANDING) {
          // Already reported above.
        }
        else if (builder != null && builder.isCancelled()) {
          setStatus (PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError (null, playlistId);
        }
        else if (playlist != null)
        {
          setStatus(PlaylistStatus.EXPANDED);
          if (playlist != null) {
            Intent broadcast = new Intent();
            broadcast.setAction ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            broadcast.addCategory (Intent.CATEGORY_DEFAULT);
            // The static playlist is replaced before the broadcast, so receivers see the expanded
            // one.
            Radio106902_PlaylistManager.currentPlaylist = playlist;
            broadcast.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
            sendBroadcast (broadcast);
          }
          // Saving runs after the EXPANDED broadcast, so receivers may see PLAYLIST_EXPANDED
          // before the file exists. The status then moves from EXPANDED to SAVING and then to
          // SAVED or ERROR_SAVING.
          if (saveAfterExpanding)
            savePlaylist (playlist, filename);
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError (null, playlistId);
        }
        
        } else {
          // Cannot proceed; tell listeners
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError (null, null);
        }
      }

      // Saving a playlist: Saving the internally stored playlist to storage.
      else if ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.action.SAVE".equals(action))
      {
        // Setting SAVING here makes isSavingOrExpanding true even when savePlaylist rejects its
        // inputs.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist (currentPlaylist, intent.getStringExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME"));
      }
      
      // Cancel requests are handled in onStartCommand
      else if ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.action.CANCEL".equals(action))
      {
      }
    }
  }
  
  @Override
  public int onStartCommand (Intent intent, int flags, int startId)
  {
    // A cancel request stops any ongoing loading or expanding and the service itself.
    if (intent != null && "com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.action.CANCEL".equals(intent.getAction()))
    {
      // This runs on the main thread when the intent arrives, ahead of queued work, so a running
      // load or expansion sees it. The flag is never cleared, so every later LOAD or EXPAND this
      // instance handles reports as cancelled.
      cancelled = true;
      if (storage != null)
        storage.state = TaskState.CANCELLED;
      if (builder != null)
        builder.cancel();
      stopSelf();
    }
    
    // super must still be called; it queues the intent for onHandleIntent, where CANCEL does
    // nothing.
    return super.onStartCommand(intent, flags, startId);
  }
}
