/*
 * Shows the radio playlist in a list and drives an AudioService from it, with play, pause and stop
 * buttons, a context menu per row and an options menu. onCreate either builds the playlist from
 * the Radio106932 resource arrays and binds it at once, or asks Radio106932_PlaylistManager to
 * load or expand it, with the answer arriving later through Radio106932$PlaylistManagerReceiver.
 * onStart binds the service and registers three receivers that write back into package-visible
 * fields such as playlist, seekBar, timer and statusText; onStop saves, unbinds and unregisters
 * them. Playlist mode, repeat mode and list scroll position persist in preferences. The track info
 * dialogs (ids 2 and 3) start metadata tasks whose results are posted back through the handler.
 */
package com.mivorio.dev260045.app480538;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Radio106932
        extends SherlockListActivity
        implements View.OnClickListener
{
    /**
     * -1 means not resolved yet; onCreate fills it from ActivityHelper.getActivityIndex, and it
     * then styles the action bar and supplies the activity title used in share text.
     */
    int themeId = -1;
    /**
     * Refreshed from PodcastPreferences.getDeliveryMode in each onStart.
     */
    private DeliveryMode playerType = DeliveryMode.STREAM;
    
    /**
     * Registered in onStart and cleared in onStop; the null check in onStart keeps it from being
     * registered twice.
     */
    private Radio106932$PlaylistManagerReceiver playlistReceiver;
    private PlaylistCacheSyncTaskAlt syncTask;
    /**
     * One Toast reused by showToast, so a new message replaces the text of the previous one
     * instead of queueing a second toast.
     */
    private Toast toast = null;
    private ImageButton stopButton;
    private ImageButton playButton;
    private ImageButton pauseButton;
    
    /**
     * The last text passed to setTitleText, kept even when the title view is missing; the
     * receivers compare it with the no_track string, and it survives recreation under
     * "StatusText".
     */
    String statusText;
    /**
     * Decides in onCreateOptionsMenu whether the refresh item stays in the menu.
     */
    private boolean needRefresh;
    /**
     * Records a showRefreshProgress call made before the refresh menu item existed, so
     * onCreateOptionsMenu can start the spinner once it does.
     */
    private boolean progressPending;
    /**
     * Saved across recreation; onCreate and onRestart load or expand the playlist through the
     * manager only when it is set, and onStop saves the playlist only when it is set.
     */
    private boolean playlistExpandable;
    /**
     * When set, the next bindPlaylist may start track 0 and then clears it, so the restore happens
     * at most once.
     */
    boolean pendingRestore;

    /**
     * Together with serviceBinding, keeps onStart and playTrack from binding twice; onStop unbinds
     * when either flag is set and clears both.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    boolean serviceConnected;
    /** Set while the cache service is connected (Radio106932CacheServiceConnection). */
    boolean cacheServiceBound;
    private boolean retaining;
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;

    private boolean showShareHistory = false;
    
    /** Flipped by Radio106932BlinkRunnable while the paused time blinks; not read by this class. */
    boolean hasExtra = false;
    /**
     * Created with the activity on its thread; metadata task callbacks post their runnables here
     * so dialog work runs on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Null until the service connection fills it and again after onDestroy, so callers here check
     * it before use.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;
    /**
     * The activity's own playlist; the service may hold a different object, which isSamePlaylist
     * is used to match against.
     */
    Playlist playlist;
    CacheStore audioTask;

    private ServiceConnection audioConnection = new PlaybackServiceConnection(this);
    private ServiceConnection cacheConnection = new Radio106932CacheServiceConnection(this);
    private Radio106932$AudioServiceReceiver audioServiceReceiver;
    private Radio106932$SetRingtoneReceiver ringtoneReceiver;

    private MenuItem refreshItem;
    private View trackInfoView;
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;

    /**
     * True while the track info dialog (id 2) is showing its contents; saved and restored so a
     * recreated activity can show it again.
     */
    boolean showingTrackInfo;
    private static ActionBarStyler actionBarStyler = new ActionBarStyler();
    /**
     * Scroll offset of the track info dialog's scroll view, saved in onSaveInstanceState and
     * restored in onCreate.
     */
    int scrollY;
    /**
     * The item whose track info is being fetched for dialog 3; onPrepareDialog starts the fetch
     * for it, and it is saved under "GettingTrackInfo" so a fetch in progress counts as restoring.
     */
    AudioItem pendingItem;
    /**
     * The metadata task now running, cancelled in onDestroy; showTrackInfo clears it when a result
     * arrives.
     */
    Cancelable activeTask;
    /**
     * Volatile so a write from another thread is seen by isNewHtml on the UI thread; a stream URI
     * equal to this value skips the metadata fetch.
     */
    volatile String lastBadHtml;
    /**
     * Added to adapter positions to turn them into playlist indexes in onListItemClick and both
     * context menu methods.
     */
    private int positionOffset;

    /**
     * List scroll state captured in onSaveInstanceState, then applied and cleared once in onResume
     * after the list has been rebuilt.
     */
    private Parcelable listState;

    private int rotation = -1;
    private static boolean enabled = true;
    /**
     * Runs the blink runnable that flashes the current time while playback is paused; the
     * receivers start it on Paused and stop it on the other states.
     */
    RepeatingTask timer = new RepeatingTask(new Radio106932BlinkRunnable(this));
    private ImageView frostImage;
    SeekBar seekBar;
    TextView timeCurrentView;
    /**
     * Posted one second ahead by refreshNowPlaying while the service is playing.
     */
    Runnable progressRunnable = new Radio106932ProgressUpdateRunnable(this);
    private TextView trackTitleView;

    /**
     * Builds "title (artist, album, year)", leaving out empty parts and the brackets when all
     * three are empty, and adds the URI when the item asks for it. Without a title the URI alone
     * is used. Example: title "Song", no artist, album "A", year "1999" gives "Song (A, 1999)".
     * The label is always wrapped in the listening_to format string.
     */
    private String buildTrackLabel(AudioItem item) {
        String label = "";
        
        if (item != null) {
            String itemTitle = item.getTitle();
            if (itemTitle != null && itemTitle.length() > 0) {
                label = itemTitle;

                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    label += " (";
                    if (hasArtist) {
                        label += artist;
                        if (hasAlbum) {
                            label += ", " + album;
                        }
                        if (hasYear) {
                            label += ", " + year;
                        }
                    } else if (hasAlbum) {
                        label += album;
                        if (hasYear) {
                            label += ", " + year;
                        }
                    } else if (hasYear) {
                        label += year;
                    }
                    
                    label += ")";
                }
                
                // This is inside the titled branch, so the label is never empty here and the URI
                // always follows a space.
                if (item.shareIncludesUri()) {
                    label = (label.length() > 0 ? label + " " : "") + item.getUri();
                }
            } else {
                itemTitle = item.getUri();
                if (itemTitle != null && itemTitle.length() > 0) {
                    label = item.getUri();
                }
            }
        }
        
        return 
            this.getString(R.string.listening_to, label);
    }
    
    
    /**
     * Starts SetRingtoneService only after every check passes: external storage mounted, a
     * playlist, a valid index, a track that isn't a live stream, and telephony when the target is
     * the ringtone. Each failed check shows its own toast. The type must be one of the three
     * RingtoneManager types, or getTypeLabel throws while building a message.
     */
    private void setSoundAs(int position, int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();
                    } else {
                        if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            // The service gets the item, the playlist folder and the type; its
                            // result comes back as RINGTONE_SET or ERROR to SetRingtoneReceiver.
                            Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                            ringtoneIntent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
                            ringtoneIntent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            ringtoneIntent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(ringtoneIntent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager to load the saved playlist file, passing maxAgeMillis as MAX_AGE_MILLISECS;
     * the outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED in PlaylistManagerReceiver.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.action.LOAD",
                null, this, Radio106932_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106932_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);  
    }
    
    /**
     * Creates the adapter on the first call and later only swaps its playlist, so the list view
     * keeps one adapter. It then restores the scroll position written by savePosition. Does
     * nothing when there is no list view.
     */
    void bindPlaylist(ListView list) {
        if (list != null) {
            if (this.getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_radio106932));
            } else {
                PlaylistAdapter adapter = 
                    (PlaylistAdapter)this.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            
            SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int selection = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(selection, top);
            }
            
            // Automatic start of track 0 happens only when the service is stopped, or paused on
            // some other playlist; a service paused on this playlist is left for the user to
            // resume.
            if (pendingRestore && playlist != null && audioService != null) {
                boolean currentlyPlayingPlaylist = 
                    playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() ||
                        (audioService.isPaused() && !currentlyPlayingPlaylist)) {
                    playTrack(0);
                }
                pendingRestore = false;
            }
        }
    }

    /**
     * Clears the task and pending item before posting, so onSaveInstanceState no longer records a
     * fetch once a result has arrived; the dialog work itself runs later on the handler's thread.
     */
    void showTrackInfo(AudioItem item, TrackMetadata info) {
        this.activeTask = null;
        this.pendingItem = null;
        
        if (handler != null) {
            handler.post(new TrackReadyRunnable(this, item, info));
        }
    }

    /**
     * Fills the fields that onPrepareDialog shows in dialog 2. With metadata the song title goes
     * under the item title after a blank line, and the stream block lists online status, listeners
     * and bitrate. A status of 0 reads as offline. TrackMetadata.empty() is matched by identity
     * and treated like null. item must not be null.
     */
    void fillTrackInfo(AudioItem item, TrackMetadata info) {
        if (info != null && info != TrackMetadata.empty()) {
            String separator = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                trackTitle = item.getTitle() + separator + separator + info.getSongTitle();
            } else {
                trackTitle = item.getTitle();
            }
            trackShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(info.getPeakListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(info.getMaxListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(info.getBitrate())))
                    .toString();
        } else {
            trackTitle = item.getTitle();
            trackShoutcast = "";
        }
        // Artist, album and year are always blanked here, so onPrepareDialog hides those three
        // sections for any track shown through this path.
        trackArtist = "";
        trackAlbum = "";
        trackYear = "";
        trackDescription = item.getDescription();
    }
    
    /**
     * The mode goes to both the activity's playlist and the service's playlist, since they may be
     * different objects. It is also stored under PLAYLIST_MODE, where currentPlaylistMode reads it
     * first. The toast appears only for a non-empty message, so the menu paths that pass null stay
     * silent.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
        }
        
        SharedPreferences prefs = this.getSharedPreferences(
                "com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }
    
    /**
     * Same pattern as setPlaylistMode for the repeat mode. The stored REPEAT_MODE value is what
     * the repeat indicator in onClick cycles from.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        
        SharedPreferences prefs = this.getSharedPreferences(
                "com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }

    /**
     * Pause shows only when the caller says playback is active and the service is on this
     * activity's playlist; in every other case play shows. The buttons are looked up lazily so
     * this works before onCreate has cached them.
     */
    void setPlayPauseVisibility(boolean isPlaying) {
        boolean listening = false;
        if (isPlaying && this.isPlayingPlaylist()) {
            listening = true;
        }

        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (listening) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (listening) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs the cache service connection; without it every URI counts as not cached.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPathFor(uri)).exists();
    }

    /**
     * False for null, and for a URI equal to lastBadHtml, which onPrepareDialog then answers with
     * empty metadata instead of fetching.
     */
    boolean isNewHtml(String html) {
        return (html != null && !html.equals(lastBadHtml));
    }
    
    /**
     * Needs a list adapter, since the item is read from it without a null check; a null item does
     * nothing. The service gets this playlist, auto-resume is turned off, and a play intent
     * carries the index. Nulling trackTitleView makes refreshNowPlaying rewrite the title, and the
     * activity binds with the same intent if it isn't bound yet.
     */
    void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        
        AudioItem item = 
            (AudioItem)this.getListAdapter().getItem(index);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                
                audioService.notifyPlaylistChanged();
                audioService.setAutoResume(false);
                
                Intent startServiceIntent = new Intent(audioService.getPlayAction(), null, 
                        this, audioService.getClass());
                startServiceIntent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", index);
                startService(startServiceIntent);
                
                trackTitleView = null;
                if (!serviceBound) {
                    serviceBinding = true;
                    bindService(startServiceIntent, audioConnection, Context.BIND_AUTO_CREATE);
                } else {
                    refreshNowPlaying();
                }
            }
        }
    }

    // Hands the playlist to the service, keeping its current track where possible.
    void syncServicePlaylist(Playlist newPlaylist) {
        // If the service already holds a different playlist, for instance another activity's list,
        // nothing is handed over. When both are versions of the same playlist, the service's
        // current track is located in the new one. The service index is used if it still points at
        // the service's current item; otherwise the item is found by identity, then by URI.
        // Example: service index 3 points at another item, the current item sits at index 5 in
        // newPlaylist, so index 5 is selected. A service with no playlist just receives the new
        // one.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkState();
                if (!servicePlaylist.equals((Object)playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int position = servicePlaylist.getCurrentIndex();
                    if (position == -1 || !AudioItem.isSame(
                            servicePlaylist.getItem(position), 
                            audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            position = newPlaylist.indexOf(item);
                            if (position == -1) {
                                position = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            position = -1;
                        }
                    }
                    
                    // An index of -1, or one past the end, leaves the new playlist's current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(position)) {
                        newPlaylist.setCurrentIndex(position);
                    }
                }
                // Copies the service's playback state so rows drawn from the new playlist show the
                // right play or pause marker.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            
            audioService.setPlaylist(newPlaylist);
            audioService.notifyPlaylistChanged();
        }
    }

    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }
    
    /**
     * Only the three RingtoneManager types have labels; any other value throws
     * IllegalArgumentException.
     */
    private String getTypeLabel(int type) {
        String label = null;
        switch (type) {
        case RingtoneManager.TYPE_RINGTONE: 
            label = this.getString(R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION: 
            label = this.getString(R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM: 
            label = this.getString(R.string.alarm_sound);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: "+type);
        }
        return label;
    }
    
    void setTimeText(String text) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        
        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }

    /**
     * statusText is updated even when the view can't be found, so the text still survives
     * recreation.
     */
    final void setTitleText(String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Registers a freshly built, empty playlist with the manager, then asks it to fill that
     * playlist from the four resource arrays and save it to the playlist file. The result arrives
     * as PLAYLIST_EXPANDED or ERROR, and the refresh spinner runs until then. If the builder
     * returns null, the current playlist is rebound instead.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Radio106932_PlaylistManager.class);
        Playlist playlist = new PlaylistBuilder(this).
                setId("Radio106932/radio_playlist_480538_260045_106932").
                setExpandMode(ExpandMode.AUTOMATIC).
                setPlaylistMode(currentPlaylistMode()).
                setRepeatMode(RepeatMode.OFF).
                setOwner(this.getClass().getName()).
                build();
        if (playlist != null) {
            Radio106932_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106932_track_files);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106932_track_titles);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106932_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106932_track_types);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106932_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            bindPlaylist(this.getListView());
        }
    }

    /**
     * Order of precedence: the value stored under PLAYLIST_MODE, then the activity's playlist,
     * then the service, then SEQUENTIAL. A stored name that isn't a PlaylistMode constant makes
     * valueOf throw.
     */
    final PlaylistMode currentPlaylistMode() {
        String storedMode = this.getSharedPreferences(
                "com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", null);
        PlaylistMode mode = (storedMode != null) ? PlaylistMode.valueOf(storedMode) : null;
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Saves the first visible row and its pixel offset from the top, which bindPlaylist restores
     * through setSelectionFromTop. The playback state and current track go into the same
     * preferences.
     */
    private void savePosition() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        // Save index & top position
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True whenever the service holds the same playlist, whether it is playing, paused or stopped;
     * the receivers and the prev and next buttons use it as their guard.
     */
    final boolean isPlayingPlaylist() {
        return (audioService != null && playlist != null &&
                playlist.isSamePlaylist(audioService.getPlaylist()));
    }
    
    /**
     * A missing TelephonyManager counts as telephony present; only PHONE_TYPE_NONE disables the
     * ringtone option.
     */
    private boolean hasTelephony() {
        boolean result = false;
        
        TelephonyManager telephonyManager = 
            (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || 
                telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * The share text comes from the service's now-playing text plus the URI when the item allows
     * it. Failing that it uses buildTrackLabel for the playlist's current item, and as a last
     * resort "listening to" the activity title.
     */
    private Intent buildShareIntent() {
        String label = "";
        
        if (audioService != null && audioService.hasCurrentTrack()) {
            String playerTitle = audioService.getNowPlayingText();
            if (playerTitle != null && playerTitle.length() > 0 && 
                    !playerTitle.equals(
                            this.getString(R.string.no_track))) {
                label = this.getString(R.string.listening_to, playerTitle);
            }
            
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null) {
                if (audioItem.shareIncludesUri()) {
                    if (label.length() > 0) {
                        label += " ";
                    }
                    label += audioItem.getUri();
                }
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            label = buildTrackLabel(playlist.getCurrentItem());
        }

        if (label.length() == 0) {
            label = this.getString(R.string.listening_to, 
                    ActivityHelper.getActivityTitle(this, themeId));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, label);
        return intent;
    }
    
    
    /**
     * onCreate can run before the options menu exists; in that case the request is remembered in
     * progressPending and replayed by onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }
    
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressPending = false;
    }
    
    /**
     * Acts only while the service is on this playlist. The title is rewritten only when
     * trackTitleView is null, as after playTrack or onStop, so a title set by a receiver isn't
     * overwritten. A position of -1 shows "0:00".
     */
    final void refreshNowPlaying() {
        if (audioService != null && isPlayingPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                if (trackTitleView == null) {
                    setTitleText(audioService.getNowPlayingText());
                }

                int seekSecs = audioService.getPosition();
                if (seekSecs != -1) {
                    setTimeText(TimeFormatter.formatTime(seekSecs));
                } else {
                    setTimeText("0:00");
                }
                
                if (audioService.isPlaying()) {
                    if (timeCurrentView != null) {
                        // Starts the periodic time update one second from now, and only while the
                        // service is playing.
                        timeCurrentView.postDelayed(progressRunnable, 1000);
                    }
                }
            } else {
                setTimeText("0:00");
            }
            
            setPlayPauseVisibility(audioService.isPlaying());
        }
    }
    
    /**
     * The manager's current playlist is set before the SAVE intent, because the intent carries
     * only the file name.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.action.SAVE",
                null, this, Radio106932_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106932_playlist.json");
        Radio106932_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // LifecycleHelper is told before the default back handling finishes the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                // Play hands this playlist to the service and asks it to play the current index,
                // or 0 without a playlist.
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    
                    intent = new Intent(audioService.getPlayAction(), null, 
                            this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    intent = new Intent(audioService.getPauseAction(), null, 
                            Radio106932.this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    intent = new Intent(audioService.getStopAction(), null, 
                            Radio106932.this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // Prev and next go to the service only when it is on this playlist; otherwise they
                // just move this playlist's cursor and redraw the rows, without starting playback.
                boolean handled = false;

                if (isPlayingPlaylist()) {
                    if (audioService != null) {
                        handled = true;
                        intent = new Intent(audioService.getPreviousAction(), null, 
                                Radio106932.this, audioService.getClass());
                        startService(intent);
                    }
                }
                
                if (!handled) {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                boolean handled = false;
                
                if (this.isPlayingPlaylist()) {
                    if (audioService != null) {
                        handled = true;
                        intent = new Intent(audioService.getNextAction(), null, 
                                Radio106932.this, audioService.getClass());
                        startService(intent);
                    }
                }
    
                if (!handled) {
                    if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                PlaylistMode mode = currentPlaylistMode();
                // Any mode other than SEQUENTIAL counts as shuffled, so the indicator toggles to
                // SEQUENTIAL.
                if (mode == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(
                        PlaylistMode.SHUFFLE,
                        this.getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(
                        PlaylistMode.SEQUENTIAL,
                        this.getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF, starting from the stored
                // REPEAT_MODE, which defaults to OFF.
                RepeatMode mode = RepeatMode.valueOf(this.getSharedPreferences(
                        "com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
                switch (mode) {
                case OFF:
                    setRepeatMode(
                            RepeatMode.ONE_TRACK,
                            this.getString(R.string.repeating_current_song));
                    break;
                    
                case ONE_TRACK:
                    setRepeatMode(
                            RepeatMode.ALL_TRACKS,
                            this.getString(R.string.repeating_all_songs));
                    break;
                    
                case ALL_TRACKS:
                    setRepeatMode(
                            RepeatMode.OFF,
                            this.getString(R.string.repeat_is_off));
                    break;

                default:
                    break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = true;
        
        // The menu item id is the list position given in onCreateContextMenu, and the group id
        // picks the action; positionOffset turns the position back into a playlist index.
        if (item.getItemId() != -1) {
            int position = positionOffset + item.getItemId();
            
            switch (item.getGroupId()) {
            // The ringtone, notification and alarm entries check their flags again here, so they
            // do nothing while a flag is off.
            case 1: // ringtone
                if (ringtoneEnabled) {
                    setSoundAs(position, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2: // notification sound
                if (notificationEnabled) {
                    setSoundAs(position, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3: // alarm sound
                if (alarmEnabled) {
                    setSoundAs(position, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 6: // track info
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        boolean isLiveBroadcast = audioItem.getTrackType().isLiveStream();
                        // Only records the item; showing dialog 3 makes onPrepareDialog start the
                        // metadata fetch for it.
                        pendingItem = audioItem;
                        showDialog(3);
                    }
                }
                break;
            case 4: // share
                if (shareEnabled) {
                    Intent shareIntent = null;
                    
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            String label = buildTrackLabel(audioItem);

                            // Falls back to the activity title when the built label is empty.
                            if (label.length() == 0) {
                                label = this.getString(R.string.listening_to,
                                        ActivityHelper.getActivityTitle(this, themeId));
                            }

                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, label);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            case 14: // play
                playTrack(position);
                break;
            case 15: // play now
                playTrack(position);
                break;
            case 16: // pause
                // Pause and stop act only if the row is the current track of the playlist the
                // service is playing.
                if (audioService != null && playlist != null &&
                        playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                    audioService.notifyPlaylistChanged();
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getPauseAction(), null, 
                            Radio106932.this, audioService.getClass()));
                }
                break;
            case 17: // stop
                if (audioService != null && playlist != null &&
                        playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                    audioService.notifyPlaylistChanged();
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getStopAction(), null, 
                            Radio106932.this, audioService.getClass()));
                }
                break;
            case 18: // reset the resume position
                // Clears the saved cache progress of the row's URI in either case. The service's
                // own position is reset too when the row is the track it is playing. The rows
                // redraw only when something changed.
                if (audioService != null && playlist != null) {
                    boolean changed = false;
                    if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);

                        audioService.resetPosition();
                        
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(position), 0);
                        }
                        changed = true;
                    } else {
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(position), 0);
                            changed = true;
                        }
                    }
                    if (changed) {
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 11: // cache and play
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    // Live streams and items that can't be downloaded are skipped. Without a cache
                    // service connection a DOWNLOAD intent goes to AudioCacheService with AUTOPLAY
                    // true, so playback follows the download.
                    if (audioItem != null && audioItem.isDownloadable() && 
                            !audioItem.getTrackType().isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(audioItem.getUri(), false, true);
                        } else {
                            Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", 
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
                            intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                    }
                }
                break;
            case 12: // download
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null && audioItem.isDownloadable() && 
                            !audioItem.getTrackType().isLiveStream()) {
                        if (audioCacheService != null) {
                            // Same as the previous case but without autoplay.
                            audioCacheService.download(audioItem.getUri(), false, false);
                        } else {
                            Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", 
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
                            intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                }
                break;
            case 13: // stop download
                // Cancelling needs the connected cache service; there is no intent fallback here.
                if (playlist != null && audioCacheService != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        audioCacheService.cancelDownload(audioItem.getUri());
                    }
                }
                break;
            case 19: // remove cached file
                if (playlist != null) {
                    AudioItem audioItem = playlist.getItem(position);
                    if (audioItem != null) {
                        // Without a cache connection the delete is sent to AudioCacheService as a
                        // DELETE intent.
                        if (audioCacheService != null) {
                            audioCacheService.deleteCachedFile(audioItem.getUri());
                        } else {
                            Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", 
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            default:
                handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.audio_list);
        
        // Inflates the radio control layout into the stub. The title colour is parsed at runtime,
        // and a parse failure keeps the layout's default colour.
        ViewStub controls = (ViewStub)findViewById(R.id.music_controls);
        if (controls != null) {
            controls.setLayoutResource(R.layout.radio_controls);
            controls.setInflatedId(-1);
            View controlsView = controls.inflate();
            if (controlsView == null) {
                controls.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView)controlsView.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }
        
        // Only play, pause and stop get this activity as their click listener here.
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        if (stopButton == null) {
            stopButton = (ImageButton)findViewById(R.id.stop);
        }
        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        if (this.themeId == -1) {
            this.themeId = ActivityHelper.getActivityIndex(this);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            ActivityHelper.applyActionBarStyle(bar, false, 
                    actionBarStyler.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, bar, themeId);
        }
        
        // Registering the list makes a long press build the per-row menu in onCreateContextMenu.
        ListView list = getListView();
        this.registerForContextMenu(list);
        
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(0x7f333333);
        }

        boolean restoring = false;
        // Restores dialog and refresh state. A pending fetch or an open track info dialog counts
        // as restoring, which later forces a zero max age on the playlist load.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            String logMsg = "got mLastBad7Html: "+lastBadHtml;
            
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            restoring = (pendingItem != null) || showingTrackInfo;
            
            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackYear = savedInstanceState.getString("TrackInfoYear");
            trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackDescription = savedInstanceState.getString("TrackInfoDescription");

            scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            
            if (statusText != null) {
                setTitleText(statusText);
            }
            progressPending = savedInstanceState.getBoolean(
                    "StartProgressWhenActionReady");
            needRefresh = savedInstanceState.getBoolean(
                    "NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean(
                    "PlaylistIsExpandable");
        }

        // If the manager is already loading or expanding, no new request is sent, since its
        // broadcast will reach PlaylistManagerReceiver. Expandability is only recomputed on a
        // fresh start, and the spinner is shown while an expansion runs.
        pendingRestore = false;
        if (Radio106932_PlaylistManager.isLoadingOrExpanding(this)) {
            if (savedInstanceState == null) {
                needRefresh = playlistExpandable = Playlist.isExpandable(this,
                    R.array.Radio106932_track_types, R.array.Radio106932_track_files);
            }
            
            if (Radio106932_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Radio106932_track_types, R.array.Radio106932_track_files);
            if (playlistExpandable) {
                needRefresh = true;
                
                // A fresh start accepts a saved playlist up to 86400000 ms old, which is one day.
                // A restore passes 0.
                long maxAgeMillis = (!showingTrackInfo && !restoring) ?
                        86400000L : 0L;
                loadPlaylist(maxAgeMillis);
            } else {
                // A playlist that can't be expanded is built straight from the resource arrays and
                // bound without going through the manager.
                PlaylistBuilder builder = new PlaylistBuilder(this).setId("Radio106932/radio_playlist_480538_260045_106932");
                playlist = builder.
                    addTracks(this,
                            R.array.Radio106932_track_files, R.array.Radio106932_track_titles, 
                            R.array.Radio106932_track_descriptions, R.array.Radio106932_track_types).
                    setExpandMode(ExpandMode.AUTOMATIC).
                    setPlaylistMode(currentPlaylistMode()).
                    setRepeatMode(RepeatMode.OFF).
                    setOwner(this.getClass().getName()).
                    build();
                bindPlaylist(list);
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout rootView = (LinearLayout)findViewById(R.id.contentLayout);
        LifecycleHelper.onActivityCreated(this, rootView);

        ScreenHelper.applyDefaults(this);
            
        Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // info.position is the adapter position; it is stored as each item's id and offset again
        // in onContextItemSelected.
        int index = info.position + positionOffset;

        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry is added only when the device has telephony, matching the check
            // in setSoundAs.
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        // onCreateDialog runs once per id; contents are filled in onPrepareDialog on every show,
        // so dialog 2 keeps its inflated view in trackInfoView.
        switch (id) {
        case 0: // about
            dialog = AboutDialog.createAboutDialog(this);
            break;
        case 2: // track info
            {
                LayoutInflater li = LayoutInflater.from(this);
                trackInfoView = li.inflate(R.layout.audio_track_info, null);
                AlertDialog.Builder builder = 
                    new AlertDialog.Builder(this).
                    setTitle(R.string.track_info_dialog_title).
                    setView(trackInfoView).
                    setPositiveButton(android.R.string.ok, new DialogClickListener(this)).
                    setOnCancelListener(new Radio106932DialogCancelListener(this));
                dialog = builder.create();
            }
            break;
        case 3: // loading track info
            {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new LoadCancelListener(this));
            }
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);
        // With share history the share item gets a ShareActionProvider built from the current
        // track; otherwise the item is removed and sharing goes through the onOptionsItemSelected
        // share case.
        if (showShareHistory) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = 
                        (ShareActionProvider)shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);

        // refreshItem is kept only while the refresh item is in the menu; a spinner requested
        // before the menu existed is started now.
        if (needRefresh) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);
        
        super.onDestroy();
        
        AudioService service = audioService;
        // Cancelling the task and clearing the service reference stops a late metadata result or
        // receiver from touching the destroyed activity through these fields.
        if (activeTask != null) {
            activeTask.cancel(true);
            activeTask = null;
        }
        pendingItem = null;
        audioService = null;
        
        if (frostImage != null) {
            frostImage.setImageDrawable(null);
            frostImage.setBackgroundDrawable(null);
            frostImage = null;
        }
    }
    
    @Override
    protected void onListItemClick(ListView list, View view, int index, long id) {
        int trackIndex = positionOffset + index;
        // Negative indexes are ignored before playing.
        if (trackIndex >= 0) {
            playTrack(trackIndex);
        }
        
        super.onListItemClick(list, view, index, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        
        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, Radio106932.this, audioService.getClass()));
            }
            handled = true;
            break;
        case R.id.refresh:
            // Saves the scroll position first so bindPlaylist can restore it after the expanded
            // playlist arrives.
            savePosition();
            expandPlaylist();
            handled = true;
            break;
        case R.id.share:
            startActivity(buildShareIntent());
            handled = true;
            break;
        // The shuffle cases leave handled false, so the item still reaches ActivityHelper and
        // super afterwards.
        case R.id.shuffle_mode_on:
            setPlaylistMode(PlaylistMode.SHUFFLE, null);
            break;
        case R.id.shuffle_mode_off:
            setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
            break;
        case R.id.repeat_mode_off:
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                handled = true;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
            }
            break;
        case R.id.goto_current_track:
            if (playlist != null) {
                AudioService service = audioService;
            }
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            handled = true;
            break;
        }
        
        return handled || ActivityHelper.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();
        // Saving here is what bindPlaylist later reads to restore the list position.
        savePosition();
        retaining = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        
        // Each section of dialog 2, namely artist, album, year, stream status and description,
        // shows its heading, divider and text only when its field is non-empty. A missing title
        // shows track_has_no_title instead.
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView = 
                    (TextView)trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackTitle != null && trackTitle.length() > 0) {
                        textView.setText(trackTitle);
                    } else {
                        textView.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                
                View heading = 
                    trackInfoView.findViewById(R.id.artist_heading);
                View line = 
                    trackInfoView.findViewById(R.id.artist_line);
                textView = 
                    (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackArtist != null && trackArtist.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = 
                    trackInfoView.findViewById(R.id.album_heading);
                line = 
                    trackInfoView.findViewById(R.id.album_line);
                textView = 
                    (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackAlbum != null && trackAlbum.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                
                heading = 
                    trackInfoView.findViewById(R.id.year_heading);
                line = 
                    trackInfoView.findViewById(R.id.year_line);
                textView = 
                    (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackYear != null && trackYear.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = 
                    trackInfoView.findViewById(R.id.shoutcast_heading);
                line = 
                    trackInfoView.findViewById(R.id.shoutcast_line);
                textView = 
                    (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackShoutcast != null && trackShoutcast.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = 
                    trackInfoView.findViewById(R.id.description_heading);
                line = 
                    trackInfoView.findViewById(R.id.description_line);
                textView = 
                    (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackDescription != null && trackDescription.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackDescription);
                        textView.setVisibility(View.VISIBLE);
                        ScrollView scrollView =
                            (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted to the scroll view's queue rather than run inline, so it runs
                            // after the description text has been set.
                            scrollView.post(new ScrollToRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            if (pendingItem != null) {
                // Live streams fetch stream metadata from the URI, assets are read from the
                // package, and anything else goes to MetadataTask by URI. The running task is
                // stored in activeTask so onDestroy can cancel it.
                boolean liveBroadcast = pendingItem.getTrackType().isLiveStream();
                if (liveBroadcast) {
                    if (isNewHtml(pendingItem.getUri())) {
                        AudioItem item = pendingItem;
                        pendingItem = item;
                        
                        MetadataFetchTask task = 
                            new MetadataFetchTask(new TrackLoadListener(this, item));
                        activeTask = task;
                        final String urlToLoad = item.getUri();

                        task.execute(urlToLoad);
                    } else {
                        showTrackInfo(pendingItem, TrackMetadata.empty());
                    }
                } else {
                    AudioItem item = pendingItem;
                    pendingItem = item;
                    TrackInfoListener listener = new TrackInfoListener(this, item);
                    // Asset paths get the playlist folder in front when there is one. Example:
                    // folder "audio" and URI "a.mp3" open "audio/a.mp3".
                    if (item.isAsset()) {
                        MetadataExtractTask task = 
                            new MetadataExtractTask(listener);
                        activeTask = task;
                        try {
                            String urlToLoad = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                urlToLoad = folder + "/" + urlToLoad;
                            }
                            AssetFileDescriptor afd = 
                                this.getAssets().openFd(urlToLoad);
                            task.execute(afd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            activeTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new TrackPreparedRunnable(this, item));
                            }
                        }
                    } else {
                        MetadataTask task = 
                            new MetadataTask(listener);
                        activeTask = task;
                        
                        task.execute(item.getUri());
                    }
                }
            } else {
                // Dialog 3 shown with nothing pending, for instance after a restore that lost the
                // item, posts the error runnable.
                if (handler != null) {
                    handler.post(new Radio106932TrackInfoErrorRunnable(this));
                }
            }
        }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only when the playlist can be expanded: a manager status of EXPANDED re-expands, and
        // SAVED reloads the file with the one-day age limit.
        if (playlistExpandable) {
            LifecycleHelper.onActivityRestarted();
            PlaylistStatus status = Radio106932_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume, when the list has its data again.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied once and cleared, so a later resume doesn't jump back to an old scroll position.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        
        LifecycleHelper.onActivityResumed(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration-change restart; onPause clears it again.
        retaining = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads back, including "LastBad7Html" and
        // "StartProgressWhenActionReady".
        super.onSaveInstanceState(outState);
        
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView =
                        trackInfoView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    scrollY = scrollView.getScrollY();
                    outState.putInt("TrackInfoScrollY", scrollY);
                }
            }
        }
        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);
        outState.putBoolean("StartProgressWhenActionReady",
                progressPending);
        outState.putBoolean("NeedRefreshAction",
                needRefresh);
        outState.putBoolean("PlaylistIsExpandable",
                playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        LifecycleHelper.onActivityStarted(this);
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeId);
        
        playerType = PodcastPreferences.getDeliveryMode(this);
        
        Intent intent;
        
        // Binds with the START action and player type 3 unless a bind is done or in progress;
        // until the connection arrives audioService stays null and refreshNowPlaying below does
        // nothing.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null,
                    this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(intent, audioConnection, 
                    Context.BIND_AUTO_CREATE);
        }
        
        // Each receiver is registered only if its field is null, and onStop clears the fields so
        // the next onStart registers them again. TRACK_CHANGED has no branch in
        // AudioServiceReceiver, so it is ignored there.
        if (this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio106932$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                this.registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (this.ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio106932$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                this.registerReceiver(ringtoneReceiver, filter);
            }
        }
        
        if (this.playlistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio106932$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                this.registerReceiver(playlistReceiver, intentFilter);
            }
        }
        
        refreshNowPlaying();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // Saves the playlist unless the manager is already saving or expanding, which avoids a
        // second concurrent write.
        if (playlistExpandable && !Radio106932_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
        
        // Unbinds when a bind finished or is still pending, then clears both flags so onStart
        // binds afresh.
        if (serviceBound || serviceBinding) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBinding = false;
        }

        if (audioServiceReceiver != null) {
            this.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            this.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            this.unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        
        // Nulling the cached views makes setTitleText, refreshNowPlaying and the Stopped state
        // look them up again after the activity restarts.
        trackTitleView = null;
        seekBar = null;

        // Clears the spinner and any pending request, so a restart only shows it if onCreate or an
        // expansion asks again.
        hideRefreshProgress();
        
        LifecycleHelper.onActivityStopped(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
