/*
 * Drives a list screen for a fixed radio playlist. It builds or loads the playlist, shows it in a
 * list, and forwards play, pause, stop, skip, share, ringtone and cache requests to services
 * through Intents. Playback runs in AudioService, which is bound in onStart and unbound in onStop.
 * Its state comes back as broadcasts to the three receivers registered in onStart, and these call
 * back into this activity's package-private helpers. Playlist loading, expanding and saving go
 * through Radio106937_PlaylistManager, and the playlist is handed over through that class's static
 * current-playlist slot before each request. Track info is fetched asynchronously while progress
 * dialog 3 shows, and the result is stored in the trackInfo fields that dialog 2 displays.
 */
package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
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

public class Radio106937 extends SherlockListActivity
    implements View.OnClickListener
{
    private static boolean sAlwaysTrue = true;
    /**
     * Shared by all instances. It is built once in the static initializer and asked for the
     * classic action bar style in onCreate.
     */
    private static ActionBarStyler styler;
    private Radio106937$PlaylistManagerReceiver playlistManagerReceiver;
    private Radio106937CacheSyncTask statusTask;
    private View trackInfoView;
    /**
     * Vertical scroll of the track-info dialog. It is saved in onSaveInstanceState and read back
     * in onCreate, and resetTrackInfoScroll sets it to zero.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo texts are shown by dialog 2. applyTrackMetadata fills them, the instance-state
     * bundle carries them across recreation, and a null or empty value hides that section of the
     * dialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose track info is being fetched. It is saved as GettingTrackInfo so onCreate can
     * tell that a fetch was under way.
     */
    AudioItem pendingItem;
    /**
     * The running metadata task. loadTrackInfo clears it when the result arrives, and onDestroy
     * cancels it if it is still set.
     */
    Cancelable pendingTask;
    /**
     * The value hasNewHtml compares against. It is volatile, so a write on any thread is visible
     * to the main thread that reads it here and in onSaveInstanceState.
     */
    volatile String lastHtml;
    /**
     * True when the playlist comes through the manager rather than being built in onCreate. It
     * gates the save in onStop and the reload in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * When set, the next updateListAdapter may start track 0 on the service. That one check clears
     * it.
     */
    boolean needsPlaylistSync;
    private boolean retainingInstance;
    /**
     * List scroll state held from onRestoreInstanceState until onResume applies it once.
     */
    private Parcelable listState;
    /**
     * The refresh action item. It is null when needRefreshAction is false or the menu has not been
     * created yet, and showProgress and hideProgress swap its action view.
     */
    private MenuItem refreshItem;
    /**
     * Records a spinner request made before the refresh item exists, so onCreateOptionsMenu can
     * show the spinner once the menu is built.
     */
    private boolean progressPending;
    /**
     * Decides whether the options menu keeps the refresh item. Only expandable playlists set it.
     */
    private boolean needRefreshAction;
    /**
     * Saved across recreation. onCreate combines it with pendingItem to choose the max age passed
     * to loadPlaylist.
     */
    boolean showingTrackInfo;
    /**
     * Added to list positions to turn them into playlist indexes in the click and context-menu
     * handlers.
     */
    private int listOffset;
    /**
     * The playlist shown in the list. The playlist manager receiver replaces it, and
     * isPlayingThisPlaylist compares it with the service's playlist.
     */
    Playlist playlist;
    CacheStore pendingOperation;
    /**
     * Looked up lazily by resetProgress and nulled in onStop. The service receiver writes to it
     * directly and null-checks it first.
     */
    SeekBar seekBar;
    TextView timeCurrent;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * The last text passed to setTrackTitle. It is saved in the bundle and compared with the
     * no-track text to decide whether a title may be blanked.
     */
    String statusText;
    /**
     * The playback service reference. In this class only onDestroy assigns it, setting it to null,
     * so every use null-checks it first.
     */
    AudioService audioService;
    private Radio106937$AudioServiceReceiver audioServiceReceiver;
    boolean serviceFlag;
    /**
     * Cache service reference. When it is null, download and delete actions go out as Intents to
     * AudioCacheService instead of direct calls.
     */
    AudioCacheService audioCacheService;
    private Radio106937$SetRingtoneReceiver setRingtoneReceiver;
    /**
     * Position of this screen, used for titles and theming. onCreate looks it up once while it is
     * still -1.
     */
    int lastPosition = -1;
    private DeliveryMode playbackMode = DeliveryMode.STREAM;
    private Toast toast = null;
    /**
     * serviceBound is true while the service is bound. bindRequested stops onStart from binding
     * again before the connection reports back, and onStop clears both after unbinding.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Per-action switches for the list context menu. onCreateContextMenu adds an entry only when
     * its switch is on, and onContextItemSelected checks the switch again.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;
    /**
     * When false, onCreateOptionsMenu removes the share action provider item.
     */
    private boolean shareMenuEnabled = false;
    /**
     * Flipped by BlinkRunnableAlt while the paused time blinks; not read by this class.
     */
    boolean stateFlag = false;
    /**
     * Created with the activity, so runnables posted to it run on the looper of the thread that
     * built the activity.
     */
    private final Handler handler = new Handler ();
    private int displayRotation = -1;
    /**
     * The same connection instance must go to bindService and unbindService, so it is held for the
     * activity's whole life.
     */
    private ServiceConnection audioConnection = new PlaybackServiceConnectionAlt (this);
    private ServiceConnection cacheConnection = new CacheServiceConnectionAlt (this);
    /**
     * progressUpdater repeats the blink runnable while this playlist is paused. positionUpdater is
     * posted one second ahead by refreshPlaybackUi while playing. Both are built in the
     * constructor because they take this activity.
     */
    RepeatingTask progressUpdater;
    Runnable positionUpdater;

    static 
    {
        styler = new ActionBarStyler ();
    }

    public Radio106937 ()
    {
        progressUpdater = new RepeatingTask (new BlinkRunnableAlt (this));
        positionUpdater = new ProgressUpdateRunnableAlt (this);
    }

    /**
     * Delegates to TimeFormatter. The service receiver uses it to format broadcast seek positions.
     */
    static String formatTime (int position)
    {
        return TimeFormatter.formatTime (position);
    }

    /**
     * Builds share text for an item: the title, then artist, album and year in parentheses,
     * comma-joined and skipping empty parts, then the URI if the item asks for it, all wrapped in
     * listening_to. For example, title News, artist Band, no album and year 1999 give News (Band,
     * 1999). A null item puts an empty string inside listening_to.
     */
    private String formatTrackText (AudioItem audioitem)
    {
        String s;
        if (audioitem != null)
        {
            s = audioitem.getTitle ();
            if (s != null && s.length () > 0)
            {
                String s1 = audioitem.getArtist ();
                String s2 = audioitem.getAlbum ();
                String s3 = audioitem.getYear ();
                boolean flag;
                boolean flag1;
                boolean flag2;
                if (s1 != null && s1.length () > 0)
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                if (s2 != null && s2.length () > 0)
                {
                    flag1 = true;
                } else
                {
                    flag1 = false;
                }
                if (s3 != null && s3.length () > 0)
                {
                    flag2 = true;
                } else
                {
                    flag2 = false;
                }
                if (flag || flag1 || flag2)
                {
                    s = s + " (";
                    if (flag)
                    {
                        s = s + s1;
                        if (flag1)
                        {
                            s = s + ", " + s2;
                        }
                        if (flag2)
                        {
                            s = s + ", " + s3;
                        }
                    } else
                    if (flag1)
                    {
                        s = s + s2;
                        if (flag2)
                        {
                            s = s + ", " + s3;
                        }
                    } else
                    if (flag2)
                    {
                        s = s + s3;
                    }
                    s = s + ")";
                }
                // Appended only in the titled branch, because an untitled item's text already is
                // its URI.
                if (audioitem.shareIncludesUri ())
                {
                    if (s.length () > 0)
                    {
                        s = s + " ";
                    }
                    s = s + audioitem.getUri ();
                }
            } else
            {
                // Without a title, the URI stands for the whole text, or an empty string when the
                // URI is missing too.
                String s1 = audioitem.getUri ();
                if (s1 != null && s1.length () > 0)
                {
                    s = audioitem.getUri ();
                } else
                {
                    s = "";
                }
            }
        } else
        {
            s = "";
        }
        return getString (R.string.listening_to, s);
    }

    /**
     * Hands one playlist item to SetRingtoneService. i is the playlist index, and j is the type
     * code 1, 2 or 4, which getTypeLabel names and which equal RingtoneManager's ringtone,
     * notification and alarm constants. Each failed check shows a long toast and returns without
     * starting the service.
     */
    private void setAsRingtone (int i, int j)
    {
        // External storage is checked before anything else. getTypeLabel throws
        // IllegalArgumentException for any type other than 1, 2 or 4, so every toast that names
        // the type needs a valid j.
        if (!"mounted".equals (Environment.getExternalStorageState ()))
        {
            Toast.makeText (this, getString (R.string.unable_to_set_no_external_storage, getTypeLabel (j)), 1).show ();
            return;
        }
        if (playlist != null)
        {
            AudioItem audioitem;
            if (playlist.isValidIndex (i))
            {
                audioitem = playlist.getItem (i);
            } else
            {
                audioitem = null;
            }
            if (audioitem != null)
            {
                // Live-stream items are refused, with the type named in the toast.
                if (audioitem.getTrackType ().isLiveStream ())
                {
                    Toast.makeText (this, getString (R.string.unable_to_set_live_stream, getTypeLabel (j)), 1).show ();
                    return;
                }
                // Only the ringtone type is refused on a device without telephony. Notification
                // and alarm sounds pass.
                if (!isPhoneAvailable () && j == 1)
                {
                    Toast.makeText (this, R.string.unable_to_set_ringtone_on_wifi, 1).show ();
                    return;
                }
                // The service receives the item, the playlist's folder and the type code. Its
                // RINGTONE_SET or ERROR broadcasts reach the ringtone receiver.
                Intent intent = new Intent (this, SetRingtoneService.class);
                intent.putExtra ("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", audioitem);
                intent.putExtra ("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder ());
                intent.putExtra ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", j);
                startService (intent);
                return;
            } else
            {
                Toast.makeText (this, R.string.error_could_not_get_selected_item, 1).show ();
                return;
            }
        } else
        {
            Toast.makeText (this, R.string.error_no_playlist, 1).show ();
            return;
        }
    }

    /**
     * Asks the playlist manager to read the saved JSON file. l is the maximum age in milliseconds,
     * chosen by onCreate and onRestart, and the playlist receiver handles the LOADED and
     * NOT_LOADED broadcasts that follow.
     */
    private void loadPlaylist (long l)
    {
        Intent intent = new Intent ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.action.LOAD", null, this, Radio106937_PlaylistManager.class);
        intent.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106937_playlist.json");
        intent.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", l);
        startService (intent);
    }

    /**
     * Binds the current playlist to the list, creating the adapter on the first call and reusing
     * it afterwards. It then restores the scroll position written by savePlaybackState and
     * consumes needsPlaylistSync. A null list view makes it do nothing.
     */
    void updateListAdapter (ListView listview)
    {
        if (listview != null)
        {
            if (getListAdapter () == null)
            {
                setListAdapter (new PlaylistAdapter (this, playlist, R.layout.audio_list_row_radio106937));
            } else
            {
                PlaylistAdapter playlistadapter = (PlaylistAdapter)getListAdapter ();
                if (playlistadapter != null)
                {
                    playlistadapter.setPlaylist (playlist);
                }
            }
            SharedPreferences sharedpreferences = getPreferences (0);
            if (sharedpreferences != null)
            {
                // listIndex and listTop are the first visible row and its pixel offset. Both read
                // as 0 before anything has been saved.
                int i = sharedpreferences.getInt ("listIndex", 0);
                int j = sharedpreferences.getInt ("listTop", 0);
                getListView ().setSelectionFromTop (i, j);
            }
            // This is a one-shot check. Track 0 starts when the service is stopped, or when it is
            // paused on a different playlist, and the request is cleared either way.
            if (needsPlaylistSync && playlist != null && audioService != null)
            {
                boolean flag = playlist.isSamePlaylist (audioService.getPlaylist ());
                if (audioService.isStopped () || audioService.isPaused () && !flag)
                {
                    playTrackAt (0);
                }
                needsPlaylistSync = false;
            }
        }
    }

    /**
     * Result hook for the metadata fetch. It clears the pending task and item, then posts the
     * result through the handler so the UI work runs on the handler's thread, not the caller's.
     */
    void loadTrackInfo (AudioItem audioitem, TrackMetadata trackmetadata)
    {
        pendingTask = null;
        pendingItem = null;
        if (handler != null)
        {
            handler.post (new TrackReadyRunnableAlt (this, audioitem, trackmetadata));
        }
    }

    /**
     * Fills the dialog fields from a fetch result. With real metadata, the stream's song title
     * follows the item title after a blank line, and the shoutcast text lists status, listeners,
     * peak, max and bitrate one per line. With null or the instance from TrackMetadata.empty(),
     * only the item title is kept. Artist, album and year are always blanked, so those dialog
     * sections stay hidden.
     */
    void applyTrackMetadata (AudioItem audioitem, TrackMetadata trackmetadata)
    {
        if (trackmetadata != null && trackmetadata != TrackMetadata.empty ())
        {
            String property = System.getProperty ("line.separator");
            if (trackmetadata.getSongTitle ().length () > 0)
            {
                trackInfoTitle = audioitem.getTitle () + property + property + trackmetadata.getSongTitle ();
            } else
            {
                trackInfoTitle = audioitem.getTitle ();
            }
            // A status of zero reads as offline, and any other value reads as online.
            trackInfoShoutcast = new StringBuilder ()
                .append (trackmetadata.getStatus() != 0
                    ? getString (R.string.metadata_status_online)
                    : getString (R.string.metadata_status_offline))
                .append (property)
                .append (getString (R.string.metadata_current_listeners,
                    Integer.valueOf (trackmetadata.getCurrentListeners ()), Integer.valueOf (trackmetadata.getUniqueListeners ())))
                .append (property)
                .append (getString (R.string.metadata_peak_listeners, Integer.valueOf (trackmetadata.getPeakListeners ())))
                .append (property)
                .append (getString (R.string.metadata_max_listeners, Integer.valueOf (trackmetadata.getMaxListeners ())))
                .append (property)
                .append (getString (R.string.metadata_bitrate, Integer.valueOf (trackmetadata.getBitrate ())))
                .toString ();
        } else
        {
            trackInfoTitle = audioitem.getTitle ();
            trackInfoShoutcast = "";
        }
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = audioitem.getDescription ();
    }

    /**
     * Applies the mode to both the activity's and the service's playlists, which may be different
     * objects. It also stores the mode under PLAYLIST_MODE so getPlaylistMode can fall back to it
     * when neither playlist exists. The toast is skipped for null or empty text, which is what the
     * options menu passes.
     */
    private void setPlaylistMode (PlaylistMode playlistmode, String s)
    {
        if (playlist != null)
        {
            playlist.setPlaylistMode (playlistmode);
        }
        Playlist playlist1;
        SharedPreferences sharedpreferences;
        if (audioService != null)
        {
            playlist1 = audioService.getPlaylist ();
        } else
        {
            playlist1 = null;
        }
        if (playlist1 != null)
        {
            playlist1.setPlaylistMode (playlistmode);
        }
        sharedpreferences = getSharedPreferences ("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
        if (sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit ();
            if (editor != null)
            {
                editor.putString ("PLAYLIST_MODE", playlistmode.name ());
                // commit writes the preference synchronously on the calling thread.
                editor.commit ();
            }
        }
        if (s != null && s.length () > 0)
        {
            showToast (s);
        }
    }

    /**
     * Follows the same pattern for repeat mode, but the service receives it through setRepeatMode
     * rather than through its playlist. The REPEAT_MODE value stored here is what the repeat
     * toggle in onClick reads to pick the next mode.
     */
    private void setRepeatMode (RepeatMode repeatmode, String s)
    {
        if (audioService != null)
        {
            audioService.setRepeatMode (repeatmode);
        }
        if (playlist != null)
        {
            playlist.setRepeatMode (repeatmode);
        }
        SharedPreferences sharedpreferences = getSharedPreferences ("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
        if (sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit ();
            if (editor != null)
            {
                editor.putString ("REPEAT_MODE", repeatmode.name ());
                editor.commit ();
            }
        }
        if (s != null && s.length () > 0)
        {
            showToast (s);
        }
    }

    /**
     * Shows one of play and pause and hides the other. Pause shows only when flag is true and the
     * service holds this screen's playlist. The buttons are looked up lazily, and a layout without
     * them is skipped.
     */
    void updatePlayPauseButtons (boolean flag)
    {
        boolean flag1;
        if (flag && isPlayingThisPlaylist ())
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        if (playButton == null)
        {
            playButton = (ImageButton)findViewById (R.id.play);
        }
        if (playButton != null)
        {
            if (flag1)
            {
                playButton.setVisibility (8);
            } else
            {
                playButton.setVisibility (0);
            }
        }
        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById (R.id.pause);
        }
        if (pauseButton != null)
        {
            if (flag1)
            {
                pauseButton.setVisibility (0);
            } else
            {
                pauseButton.setVisibility (8);
            }
        }
    }

    /**
     * True only when the cache service reference is set, the URI is non-empty and a file exists at
     * the cache path. The existence check touches the disk on the caller's thread.
     */
    boolean isCached (String s)
    {
        return audioCacheService != null && s != null && s.length () > 0 && new File (audioCacheService.getPathFor (s)).exists ();
    }

    /**
     * True for a non-null value that differs from lastHtml. onPrepareDialog passes it a
     * live-stream URI to choose between a fresh fetch and delivering empty metadata.
     */
    boolean hasNewHtml (String s)
    {
        return s != null && !s.equals (lastHtml);
    }

    /**
     * Starts playback of index i. It marks i current in the playlist, hands the playlist to the
     * service and sends the service's play action with TRACK_INDEX. The item is read from the list
     * adapter, so i must be a valid adapter position, and a null item or a missing service means
     * nothing is sent.
     */
    private void playTrackAt (int i)
    {
        if (playlist != null)
        {
            playlist.setCurrentIndex (i);
        }
        AudioItem audioitem = (AudioItem)getListAdapter ().getItem (i);
        if (audioitem != null && audioService != null)
        {
            audioService.setPlaylist (playlist);
            audioService.notifyPlaylistChanged ();
            audioService.setAutoResume (false);
            Intent intent = new Intent (audioService.getPlayAction (), null, this, audioService.getClass ());
            intent.putExtra ("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", i);
            startService (intent);
            // Nulling the cached title view makes refreshPlaybackUi reset the title from the
            // service's now-playing text.
            trackTitleView = null;
            // The start Intent doubles as the bind Intent when the service is not yet bound.
            // bindRequested blocks a second bind from onStart in the meantime, and flag 1 is
            // BIND_AUTO_CREATE.
            if (!serviceBound)
            {
                bindRequested = true;
                bindService (intent, audioConnection, 1);
            } else
            {
                refreshPlaybackUi ();
            }
        }
    }

    /**
     * Passes newplaylist to the service while carrying over what is playing. If the service
     * already holds a playlist that is not equal to the activity's, isSamePlaylist must match or
     * the method returns and the service keeps its own. The service's current index is kept if it
     * still points at the current item; otherwise that item is looked up in newplaylist. The
     * playback state is copied whenever the service had a playlist.
     */
    void syncServicePlaylist (Playlist newplaylist)
    {
        if (audioService != null && newplaylist != null)
        {
            Playlist playlist1 = audioService.getPlaylist ();
            if (playlist1 != null)
            {
                Playlist.checkState ();
                if (!playlist1.equals (playlist))
                {
                    if (!playlist1.isSamePlaylist (newplaylist))
                    {
                        return;
                    }
                    int j = playlist1.getCurrentIndex ();
                    if (j == -1 || !AudioItem.isSame (playlist1.getItem (j), audioService.getCurrentItem ()))
                    {
                        AudioItem audioitem = audioService.getCurrentItem ();
                        if (audioitem != null)
                        {
                            j = newplaylist.indexOf (audioitem);
                            // If indexOf fails, the lookup falls back to a URI match. For example,
                            // service index -1 with current item X, and X at 5 in newplaylist,
                            // sets index 5.
                            if (j == -1)
                            {
                                j = newplaylist.indexOfUri (audioitem.getUri ());
                            }
                        } else
                        {
                            j = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves newplaylist's own current index as
                    // it was.
                    if (newplaylist.isValidIndex (j))
                    {
                        newplaylist.setCurrentIndex (j);
                    }
                }
                newplaylist.setPlaybackState (audioService.getPlaybackState ());
            }
            audioService.setPlaylist (newplaylist);
            audioService.notifyPlaylistChanged ();
        }
    }

    /**
     * One Toast is reused, so quick successive messages replace each other instead of queueing up.
     * Null or empty text is ignored.
     */
    private void showToast (String s)
    {
        if (s != null)
        {
            if (s.length () > 0)
            {
                if (toast == null)
                {
                    toast = Toast.makeText (this, "", 0);
                }
                if (toast != null)
                {
                    toast.setText (s);
                    toast.show ();
                    return;
                }
            }
        }
    }

    /**
     * Maps type codes 1, 2 and 4 to their labels. Any other value throws IllegalArgumentException
     * with the value in the message; for example, 3 gives Invalid type: 3.
     */
    private String getTypeLabel (int i)
    {
        switch (i)
        {
        default:
            throw new IllegalArgumentException ((new StringBuilder ()).append ("Invalid type: ").append (i).toString ());

        case 1:
            return getString (R.string.ringtone);

        case 2:
            return getString (R.string.notification_sound);

        case 4:
            return getString (R.string.alarm_sound);
        }
    }

    /**
     * Finds the time view on first use and skips the update when the layout has none.
     */
    void setTimeText (String s)
    {
        if (timeCurrent == null)
        {
            timeCurrent = (TextView)findViewById (R.id.time_current);
        }
        if (timeCurrent != null)
        {
            timeCurrent.setText (s);
        }
    }

    int resetTrackInfoScroll ()
    {
        trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Records the text in statusText even when no title view exists, so the receivers' no-track
     * comparisons and the saved state still see it.
     */
    final void setTrackTitle (String s)
    {
        statusText = s;
        if (trackTitleView == null)
        {
            trackTitleView = (TextView)findViewById (R.id.track_title);
        }
        if (trackTitleView != null)
        {
            trackTitleView.setText (s);
        }
    }

    AudioItem clearPendingItem ()
    {
        pendingItem = null;
        return null;
    }

    /**
     * Returns OFF in every case. The playlist receiver applies this to each playlist it installs.
     */
    static RepeatMode getRepeatMode ()
    {
        return RepeatMode.OFF;
    }

    Cancelable clearPendingTask ()
    {
        pendingTask = null;
        return null;
    }

    /**
     * Builds a playlist with this screen's id, automatic expansion, the current playlist mode and
     * repeat OFF, without adding tracks. It parks the playlist in the manager's static slot and
     * asks the manager to fill it from the four resource arrays and save it to the JSON file. The
     * spinner runs until PLAYLIST_EXPANDED or an ERROR_EXPANDING status hides it. If the builder
     * returns null, a toast is shown and the list is rebound to the playlist already held.
     */
    final void expandPlaylist ()
    {
        Intent intent = new Intent ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.action.EXPAND", null, getApplicationContext (), Radio106937_PlaylistManager.class);
        Playlist playlist1 = (new PlaylistBuilder (this)).setId ("Radio106937/radio_playlist_480538_260045_106937").setExpandMode (ExpandMode.AUTOMATIC).setPlaylistMode (getPlaylistMode ()).setRepeatMode (RepeatMode.OFF).setOwner (getClass ().getName ()).build ();
        if (playlist1 != null)
        {
            // The playlist travels through this static slot, not the Intent, so it is set before
            // the service is started.
            Radio106937_PlaylistManager.setCurrentPlaylist (playlist1);
            intent.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106937_track_files);
            intent.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106937_track_titles);
            intent.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106937_track_descriptions);
            intent.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106937_track_types);
            intent.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106937_playlist.json");
            intent.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService (intent);
            showProgress ();
            return;
        } else
        {
            Toast.makeText (this, R.string.unable_to_expand_playlist, 1).show ();
            updateListAdapter (getListView ());
            return;
        }
    }

    /**
     * Takes the mode from the activity's playlist first, then from the service, then from the
     * PLAYLIST_MODE preference, and defaults to SEQUENTIAL when nothing is stored. A stored name
     * outside PlaylistMode makes valueOf throw.
     */
    final PlaylistMode getPlaylistMode ()
    {
        PlaylistMode playlistmode = null;
        if (playlistmode == null)
        {
            if (playlist != null)
            {
                playlistmode = playlist.getPlaylistMode ();
            } else
            if (audioService != null)
            {
                playlistmode = audioService.getPlaylistMode ();
            } else
            {
                String s = getSharedPreferences ("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE).getString ("PLAYLIST_MODE", null);
                playlistmode = s != null ? PlaylistMode.valueOf (s) : PlaylistMode.SEQUENTIAL;
            }
        }
        return playlistmode;
    }

    /**
     * Stores the first visible row, its top offset and the playlist's state name and current
     * index. The offset comes from the list's first child and is 0 when the list has no children.
     * These values go to the activity's own preferences, not the AudioActivity file that holds the
     * modes, and updateListAdapter reads the two list values back.
     */
    private void savePlaybackState ()
    {
        int i = getListView ().getFirstVisiblePosition ();
        View view = getListView ().getChildAt (0);
        int j;
        if (view == null)
        {
            j = 0;
        } else
        {
            j = view.getTop ();
        }
        SharedPreferences sharedpreferences = getPreferences (0);
        if (sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit ();
            if (editor != null)
            {
                editor.putInt ("listIndex", i);
                editor.putInt ("listTop", j);
                if (playlist != null)
                {
                    editor.putString ("playerState", playlist.getPlaybackState ().name ());
                    editor.putInt ("currentTrack", playlist.getCurrentIndex ());
                }
                editor.commit ();
            }
        }
    }

    /**
     * The shared test for whether a broadcast or button state concerns this screen. The service
     * must exist and hold a playlist that isSamePlaylist matches with this one.
     */
    final boolean isPlayingThisPlaylist ()
    {
        return audioService != null && playlist != null && playlist.isSamePlaylist (audioService.getPlaylist ());
    }

    /**
     * Stops the blink task and forces the time visible, so a blink cannot leave it hidden. Before
     * timeCurrent has been looked up it does nothing, because it never looks the view up itself.
     */
    void stopTimeBlink ()
    {
        if (progressUpdater != null && timeCurrent != null)
        {
            progressUpdater.stop ();
            timeCurrent.setVisibility (0);
        }
    }

    /**
     * A missing TelephonyManager counts as a phone. Otherwise any type other than 0,
     * PHONE_TYPE_NONE, counts.
     */
    private boolean isPhoneAvailable ()
    {
        TelephonyManager telephonymanager = (TelephonyManager)getSystemService ("phone");
        return telephonymanager == null || telephonymanager.getPhoneType () != 0;
    }

    /**
     * Builds a plain-text SEND Intent. While the service has a current track, the text is
     * listening_to with the now-playing text, unless that is the no-track text, plus the item's
     * URI when the item asks for it. Otherwise the playlist's current item is formatted by
     * formatTrackText. An empty result falls back to listening_to with this screen's title.
     */
    private Intent buildShareIntent ()
    {
        String s = "";
        if (audioService != null && audioService.hasCurrentTrack ())
        {
            String s1 = audioService.getNowPlayingText ();
            if (s1 != null && s1.length () > 0 && !s1.equals (getString (R.string.no_track)))
            {
                s = getString (R.string.listening_to, s1);
            }
            AudioItem audioitem = audioService.getCurrentItem ();
            if (audioitem != null && audioitem.shareIncludesUri ())
            {
                if (s.length () > 0)
                {
                    s = s + " ";
                }
                s = s + audioitem.getUri ();
            }
        } else
        if (playlist != null && playlist.getCurrentIndex () != -1)
        {
            s = formatTrackText (playlist.getCurrentItem ());
        }
        String s2 = s.length () == 0 ? getString (R.string.listening_to, ActivityHelper.getActivityTitle (this, lastPosition)) : s;
        Intent intent = new Intent ("android.intent.action.SEND");
        intent.setType ("text/plain");
        intent.putExtra ("android.intent.extra.TEXT", s2);
        return intent;
    }

    /**
     * If the refresh item exists, its action view becomes the indeterminate spinner. Otherwise the
     * request is kept in progressPending for onCreateOptionsMenu, which matters because onCreate
     * can call this before the menu exists.
     */
    private void showProgress ()
    {
        if (refreshItem != null)
        {
            refreshItem.setActionView (R.layout.actionbar_indeterminate_progress);
            progressPending = false;
            return;
        } else
        {
            progressPending = true;
            return;
        }
    }

    /**
     * Unlike stopTimeBlink, this looks up its view itself before zeroing the seek bar and the time
     * text.
     */
    void resetProgress ()
    {
        if (seekBar == null)
        {
            seekBar = (SeekBar)findViewById (R.id.seekbar);
        }
        if (seekBar != null)
        {
            seekBar.setProgress (0);
        }
        setTimeText ("0:00");
    }

    /**
     * Clears the spinner and any pending request, so a request made before the menu existed is
     * dropped as well.
     */
    final void hideProgress ()
    {
        if (refreshItem != null)
        {
            refreshItem.setActionView (null);
        }
        progressPending = false;
    }

    /**
     * Pulls state from the service instead of waiting for a broadcast, and acts only when the
     * service holds this playlist. It sets the title only while no title view is cached, shows the
     * position or 0:00 when getPosition returns -1, and posts positionUpdater one second ahead on
     * the time view while playing.
     */
    final void refreshPlaybackUi ()
    {
        if (audioService != null && isPlayingThisPlaylist ())
        {
            if (audioService.hasCurrentTrack ())
            {
                if (trackTitleView == null)
                {
                    setTrackTitle (audioService.getNowPlayingText ());
                }
                int i = audioService.getPosition ();
                if (i != -1)
                {
                    setTimeText (TimeFormatter.formatTime (i));
                } else
                {
                    setTimeText ("0:00");
                }
                if (audioService.isPlaying () && timeCurrent != null)
                {
                    timeCurrent.postDelayed (positionUpdater, 1000L);
                }
            } else
            {
                setTimeText ("0:00");
            }
            updatePlayPauseButtons (audioService.isPlaying ());
        }
    }

    /**
     * Parks the activity's playlist in the manager's static slot and asks the manager to write the
     * JSON file. The playlist receiver ignores the SAVED broadcast that follows.
     */
    final void savePlaylist ()
    {
        Intent intent = new Intent ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.action.SAVE", null, this, Radio106937_PlaylistManager.class);
        intent.putExtra ("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106937_playlist.json");
        Radio106937_PlaylistManager.setCurrentPlaylist (playlist);
        startService (intent);
    }

    /**
     * Starts the repeating blink. The receivers call this when this playlist is paused.
     */
    void startTimeBlink ()
    {
        if (progressUpdater != null)
        {
            progressUpdater.start ();
        }
    }

    void playFirstTrack ()
    {
        playTrackAt (0);
    }

    /**
     * Like clearPendingItem and clearPendingTask, it resets its field and returns the cleared
     * value.
     */
    boolean clearPlaylistSync ()
    {
        needsPlaylistSync = false;
        return false;
    }

    CacheStore clearPendingOperation ()
    {
        pendingOperation = null;
        return null;
    }

    @Override
    protected void onActivityResult (int i, int j, Intent intent)
    {
        super.onActivityResult (i, j, intent);
    }

    @Override
    public void onBackPressed ()
    {
        LifecycleHelper.onBackPressed (this);
        super.onBackPressed ();
    }

    /**
     * Dispatches the control buttons and the shuffle and repeat indicators by view id. A null view
     * is ignored.
     */
    @Override
    public void onClick (View view)
    {
        if (view == null)
        {
            return;
        }
        int i = view.getId ();
        // Play re-sends the activity's playlist and starts it at the playlist's current index, or
        // at 0 when there is no playlist. PLAYER_TYPE 3 is the same value onStart binds with.
        if (i == R.id.play)
        {
            if (audioService != null)
            {
                audioService.setPlaylist (playlist);
                audioService.notifyPlaylistChanged ();
                Intent intent = new Intent (audioService.getPlayAction (), null, this, audioService.getClass ());
                intent.putExtra ("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex () : 0);
                intent.putExtra ("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                startService (intent);
            }
        } else
        if (i == R.id.pause)
        {
            if (audioService != null)
            {
                startService (new Intent (audioService.getPauseAction (), null, this, audioService.getClass ()));
            }
        } else
        if (i == R.id.stop)
        {
            if (audioService != null)
            {
                startService (new Intent (audioService.getStopAction (), null, this, audioService.getClass ()));
            }
        } else
        if (i == R.id.prev)
        {
            // When the service is not on this playlist, prev and next only move the playlist's
            // current index and redraw the list, without starting playback. With no playlist, a
            // toast says so.
            if (isPlayingThisPlaylist ())
            {
                startService (new Intent (audioService.getPreviousAction (), null, this, audioService.getClass ()));
            } else
            if (playlist != null)
            {
                playlist.previous ();
                BaseAdapter baseadapter = (BaseAdapter)getListAdapter ();
                if (baseadapter != null)
                {
                    baseadapter.notifyDataSetChanged ();
                }
            } else
            {
                Toast.makeText (this, R.string.error_no_playlist, 1).show ();
            }
        } else
        if (i == R.id.next)
        {
            if (isPlayingThisPlaylist ())
            {
                startService (new Intent (audioService.getNextAction (), null, this, audioService.getClass ()));
            } else
            if (playlist != null)
            {
                playlist.next (AdvanceReason.MANUAL);
                BaseAdapter baseadapter = (BaseAdapter)getListAdapter ();
                if (baseadapter != null)
                {
                    baseadapter.notifyDataSetChanged ();
                }
            } else
            {
                Toast.makeText (this, R.string.error_no_playlist, 1).show ();
            }
        } else
        if (i == R.id.indicator_shuffle_box)
        {
            // Shuffle toggles between the two modes. Any mode other than SEQUENTIAL counts as on
            // and switches to SEQUENTIAL.
            if (getPlaylistMode () == PlaylistMode.SEQUENTIAL)
            {
                setPlaylistMode (PlaylistMode.SHUFFLE, getString (R.string.audio_shuffle_is_on));
            } else
            {
                setPlaylistMode (PlaylistMode.SEQUENTIAL, getString (R.string.audio_shuffle_is_off));
            }
        } else
        if (i == R.id.indicator_repeat_box)
        {
            // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF. The current mode is read
            // from the REPEAT_MODE preference, not from the playlist or the service, and an absent
            // preference counts as OFF.
            RepeatMode repeatmode = RepeatMode.valueOf (getSharedPreferences ("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE).getString ("REPEAT_MODE", RepeatMode.OFF.name ()));
            switch (repeatmode)
            {
            case OFF:
                setRepeatMode (RepeatMode.ONE_TRACK, getString (R.string.repeating_current_song));
                break;

            case ONE_TRACK:
                setRepeatMode (RepeatMode.ALL_TRACKS, getString (R.string.repeating_all_songs));
                break;

            case ALL_TRACKS:
                setRepeatMode (RepeatMode.OFF, getString (R.string.repeat_is_off));
                break;

            default:
                break;
            }
        }
    }

    /**
     * Handles context menu picks by group id and turns the item id, which carries the list
     * position, into a playlist index by adding listOffset. Groups 1 to 3 set sounds with codes 1,
     * 2 and 4, group 4 shares, and group 6 opens track info. Groups 11 to 13 download or cancel
     * through the cache, 14 and 15 play, 16 to 18 pause, stop or rewind the current track, and 19
     * deletes a cached file. Unknown groups go to the superclass, and handled groups return true
     * even when nothing was done.
     */
    @Override
    public boolean onContextItemSelected (android.view.MenuItem menuitem)
    {
        int itemId = menuitem.getItemId ();
        // An id of -1 carries no list position, so the superclass handles it.
        if (itemId == -1)
        {
            return super.onContextItemSelected (menuitem);
        }
        int j = listOffset + itemId;
        switch (menuitem.getGroupId ())
        {
        case 1:
            // The permission switches are checked again here, not only when the menu is built.
            if (ringtoneAllowed)
            {
                setAsRingtone (j, 1);
            }
            break;

        case 2:
            if (notificationAllowed)
            {
                setAsRingtone (j, 2);
            }
            break;

        case 3:
            if (alarmAllowed)
            {
                setAsRingtone (j, 4);
            }
            break;

        case 4:
            if (shareAllowed)
            {
                Intent intent;
                if (playlist != null)
                {
                    AudioItem audioitem = playlist.getItem (j);
                    if (audioitem != null)
                    {
                        String s = formatTrackText (audioitem);
                        String s1 = s.length () == 0 ? getString (R.string.listening_to, ActivityHelper.getActivityTitle (this, lastPosition)) : s;
                        intent = new Intent ("android.intent.action.SEND");
                        intent.setType ("text/plain");
                        intent.putExtra ("android.intent.extra.TEXT", s1);
                    } else
                    {
                        Toast.makeText (this, R.string.error_could_not_get_selected_item, 1).show ();
                        intent = null;
                    }
                } else
                {
                    Toast.makeText (this, R.string.error_no_playlist, 1).show ();
                    intent = null;
                }
                if (intent != null)
                {
                    startActivity (intent);
                }
            }
            break;

        case 6:
            if (playlist != null)
            {
                AudioItem audioitem = playlist.getItem (j);
                if (audioitem != null)
                {
                    audioitem.getTrackType ().isLiveStream ();
                    // The item is stored before showDialog(3) because onPrepareDialog reads
                    // pendingItem to start the fetch.
                    pendingItem = audioitem;
                    showDialog (3);
                }
            }
            break;

        case 11:
            if (playlist != null)
            {
                AudioItem audioitem1 = playlist.getItem (j);
                if (audioitem1 != null && audioitem1.isDownloadable () && !audioitem1.getTrackType ().isLiveStream ())
                {
                    // Groups 11 and 12 differ only in the autoplay flag. Live streams and items
                    // that are not downloadable are skipped, and without the cache service the
                    // request goes as an Intent.
                    if (audioCacheService != null)
                    {
                        audioCacheService.download (audioitem1.getUri (), false, true);
                    } else
                    {
                        Intent intent2 = new Intent ("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext (), AudioCacheService.class);
                        intent2.putExtra ("com.mivorio.dev260045.app480538.extra.FROM_URI", audioitem1.getUri ());
                        intent2.putExtra ("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                        startService (intent2);
                    }
                }
            }
            break;

        case 12:
            if (playlist != null)
            {
                AudioItem audioitem1 = playlist.getItem (j);
                if (audioitem1 != null && audioitem1.isDownloadable () && !audioitem1.getTrackType ().isLiveStream ())
                {
                    if (audioCacheService != null)
                    {
                        audioCacheService.download (audioitem1.getUri (), false, false);
                    } else
                    {
                        Intent intent2 = new Intent ("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext (), AudioCacheService.class);
                        intent2.putExtra ("com.mivorio.dev260045.app480538.extra.FROM_URI", audioitem1.getUri ());
                        intent2.putExtra ("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                        startService (intent2);
                    }
                }
            }
            break;

        case 13:
            // Cancelling needs the cache service reference. Without it, nothing is sent.
            if (playlist != null && audioCacheService != null)
            {
                AudioItem audioitem3 = playlist.getItem (j);
                if (audioitem3 != null)
                {
                    audioCacheService.cancelDownload (audioitem3.getUri ());
                }
            }
            break;

        case 14:
            playTrackAt (j);
            break;

        case 15:
            playTrackAt (j);
            break;

        case 16:
            // Pause and stop act only on the row that is current in the playlist the service is
            // playing.
            if (audioService != null && playlist != null && playlist.isSamePlaylist (audioService.getPlaylist ()) && playlist.isCurrentIndex (j))
            {
                audioService.notifyPlaylistChanged ();
                audioService.setAutoResume (false);
                startService (new Intent (audioService.getPauseAction (), null, this, audioService.getClass ()));
            }
            break;

        case 17:
            if (audioService != null && playlist != null && playlist.isSamePlaylist (audioService.getPlaylist ()) && playlist.isCurrentIndex (j))
            {
                audioService.notifyPlaylistChanged ();
                audioService.setAutoResume (false);
                startService (new Intent (audioService.getStopAction (), null, this, audioService.getClass ()));
            }
            break;

        case 18:
            // Rewind resets the service position when the row is the current track, and sets the
            // item's cached progress to 0 whenever the cache service exists. The list is redrawn
            // only if something was reset.
            if (audioService != null && playlist != null)
            {
                boolean flag;
                if (playlist.isSamePlaylist (audioService.getPlaylist ()) && playlist.isCurrentIndex (j))
                {
                    audioService.notifyPlaylistChanged ();
                    audioService.setAutoResume (false);
                    audioService.resetPosition ();
                    if (audioCacheService != null)
                    {
                        audioCacheService.setProgress (playlist.getItemUri (j), 0);
                    }
                    flag = true;
                } else
                if (audioCacheService != null)
                {
                    audioCacheService.setProgress (playlist.getItemUri (j), 0);
                    flag = true;
                } else
                {
                    flag = false;
                }
                if (flag)
                {
                    BaseAdapter baseadapter = (BaseAdapter)getListAdapter ();
                    if (baseadapter != null)
                    {
                        baseadapter.notifyDataSetChanged ();
                    }
                }
            }
            break;

        case 19:
            if (playlist != null)
            {
                AudioItem audioitem2 = playlist.getItem (j);
                if (audioitem2 != null)
                {
                    if (audioCacheService != null)
                    {
                        audioCacheService.deleteCachedFile (audioitem2.getUri ());
                    } else
                    {
                        Intent intent1 = new Intent ("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, getApplicationContext (), AudioCacheService.class);
                        intent1.putExtra ("com.mivorio.dev260045.app480538.extra.FROM_URI", audioitem2.getUri ());
                        startService (intent1);
                    }
                }
            }
            break;

        default:
            return super.onContextItemSelected (menuitem);
        }
        return true;
    }

    /**
     * Inflates the radio controls into their stub and wires up the buttons and the action bar. It
     * then restores saved state and decides how the playlist appears. An expandable playlist is
     * loaded or expanded through the manager, a fixed one is built from the resource arrays, and a
     * job already running is left to finish.
     */
    @Override
    public void onCreate (Bundle bundle)
    {
        super.onCreate (bundle);
        setContentView (R.layout.audio_list);
        ViewStub viewstub = (ViewStub)findViewById (R.id.music_controls);
        if (viewstub != null)
        {
            viewstub.setLayoutResource (R.layout.radio_controls);
            // An inflated id of -1, View.NO_ID, keeps the inflated layout's own id.
            viewstub.setInflatedId (-1);
            View view2 = viewstub.inflate ();
            if (view2 == null)
            {
                viewstub.setVisibility (8);
            } else
            {
                TextView textview = (TextView)view2.findViewById (R.id.track_title);
                if (textview != null)
                {
                    try
                    {
                        // If parsing fails, the exception is ignored and the layout's own text
                        // color stays.
                        textview.setTextColor (ColorParser.parseColor ("#bebebe"));
                    }
                    catch (IllegalArgumentException illegalargumentexception1) { }
                }
            }
        }
        if (playButton == null)
        {
            playButton = (ImageButton)findViewById (R.id.play);
        }
        if (playButton != null)
        {
            playButton.setOnClickListener (this);
        }
        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById (R.id.pause);
        }
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener (this);
        }
        if (stopButton == null)
        {
            stopButton = (ImageButton)findViewById (R.id.stop);
        }
        if (stopButton != null)
        {
            stopButton.setOnClickListener (this);
        }
        if (lastPosition == -1)
        {
            lastPosition = ActivityHelper.getActivityIndex (this);
        }
        ActionBar actionbar = getSupportActionBar ();
        if (actionbar != null)
        {
            ActivityHelper.applyActionBarStyle (actionbar, false, styler.getStyle (this, "classic"));
            ActivityHelper.applyActionBarTheme (this, actionbar, lastPosition);
        }
        ListView listview = getListView ();
        registerForContextMenu (listview);
        View view = findViewById (R.id.background_frosting);
        if (view != null)
        {
            view.setBackgroundColor (2134061875);
        }
        boolean flag;
        // Restores what onSaveInstanceState wrote. flag becomes true when track info was showing
        // or still being fetched, and it selects the max age passed to loadPlaylist.
        if (bundle != null)
        {
            boolean flag2 = showingTrackInfo = bundle.getBoolean ("ShowingTrackInfo");
            lastHtml = bundle.getString ("LastBad7Html");
            String s = "got mLastBad7Html: " + lastHtml;
            pendingItem = (AudioItem)bundle.getParcelable ("GettingTrackInfo");
            flag = pendingItem != null ? true : flag2;
            trackInfoTitle = bundle.getString ("TrackInfoTitle");
            trackInfoAlbum = bundle.getString ("TrackInfoAlbum");
            trackInfoArtist = bundle.getString ("TrackInfoArtist");
            trackInfoYear = bundle.getString ("TrackInfoYear");
            trackInfoShoutcast = bundle.getString ("TrackInfoShoutcast");
            trackInfoDescription = bundle.getString ("TrackInfoDescription");
            trackInfoScrollY = bundle.getInt ("TrackInfoScrollY", 0);
            statusText = bundle.getString ("StatusText");
            if (statusText != null)
            {
                setTrackTitle (statusText);
            }
            progressPending = bundle.getBoolean ("StartProgressWhenActionReady");
            needRefreshAction = bundle.getBoolean ("NeedRefreshAction");
            playlistExpandable = bundle.getBoolean ("PlaylistIsExpandable");
        } else
        {
            flag = false;
        }
        needsPlaylistSync = false;
        // While the manager is already loading or expanding, no new request is made. The receivers
        // registered in onStart install that job's result.
        if (!Radio106937_PlaylistManager.isLoadingOrExpanding (this))
        {
            playlistExpandable = Playlist.isExpandable (this, R.array.Radio106937_track_types, R.array.Radio106937_track_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                // Accept a saved playlist up to a day old, or any age while restoring track info.
                loadPlaylist (!showingTrackInfo && !flag ? 86400000L : 0L);
            } else
            {
                // A playlist that is not expandable is built in full here and shown at once,
                // without going through the manager.
                playlist = (new PlaylistBuilder (this)).setId ("Radio106937/radio_playlist_480538_260045_106937").addTracks (this, R.array.Radio106937_track_files, R.array.Radio106937_track_titles, R.array.Radio106937_track_descriptions, R.array.Radio106937_track_types).setExpandMode (ExpandMode.AUTOMATIC).setPlaylistMode (getPlaylistMode ()).setRepeatMode (RepeatMode.OFF).setOwner (getClass ().getName ()).build ();
                updateListAdapter (listview);
            }
        } else
        {
            // A fresh start during a running job still has to work out expandability. After
            // recreation the bundle has already supplied it.
            if (bundle == null)
            {
                needRefreshAction = playlistExpandable = Playlist.isExpandable (this, R.array.Radio106937_track_types, R.array.Radio106937_track_files);
            }
            // Only an expand, not a load, shows the spinner.
            if (Radio106937_PlaylistManager.isExpanding (this))
            {
                showProgress ();
            }
        }
        // Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust playback volume on this
        // screen.
        setVolumeControlStream (3);
        LifecycleHelper.onActivityCreated (this, (LinearLayout)findViewById (R.id.contentLayout));
        ScreenHelper.applyDefaults (this);
        Display display = ((WindowManager)getSystemService ("window")).getDefaultDisplay ();
        if (display != null)
        {
            displayRotation = display.getRotation ();
        }
    }

    /**
     * Builds the per-row menu and skips rows outside the playlist. Each entry uses the raw list
     * position as its id and the group as its action, which onContextItemSelected decodes. The
     * ringtone entry also requires telephony.
     */
    @Override
    public void onCreateContextMenu (ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu (contextmenu, view, contextmenuinfo);
        AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo)contextmenuinfo;
        int i = adaptercontextmenuinfo.position;
        int j = i + listOffset;
        if (playlist == null || !playlist.isValidIndex (j))
        {
            return;
        }
        AudioItem audioitem = playlist.getItem (j);
        if (audioitem != null)
        {
            contextmenu.setHeaderTitle (audioitem.getTitle ());
            // Track info is offered only for rows that have an item.
            contextmenu.add (6, i, 0, R.string.audio_context_menu_track_info);
        } else
        {
            contextmenu.setHeaderTitle (R.string.audio_context_menu_title);
        }
        if (ringtoneAllowed && isPhoneAvailable ())
        {
            contextmenu.add (1, i, 0, R.string.audio_context_menu_ringtone);
        }
        if (notificationAllowed)
        {
            contextmenu.add (2, i, 0, R.string.audio_context_menu_notification_sound);
        }
        if (alarmAllowed)
        {
            contextmenu.add (3, i, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (shareAllowed)
        {
            contextmenu.add (4, i, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Dialog 0 is the about box, and dialog 2 is the track-info view, kept in trackInfoView for
     * onPrepareDialog to fill. Dialog 3 is a cancellable spinner shown while metadata is fetched.
     */
    @Override
    protected Dialog onCreateDialog (int i)
    {
        switch (i)
        {
        default:
            return super.onCreateDialog (i);

        case 0:
            return AboutDialog.createAboutDialog (this);

        case 2:
            trackInfoView = LayoutInflater.from (this).inflate (R.layout.audio_track_info, null);
            return (new AlertDialog.Builder (this)).setTitle (R.string.track_info_dialog_title).setView (trackInfoView).setPositiveButton (android.R.string.ok, new Radio106937ClickListener (this)).setOnCancelListener (new Radio106937CancelListener (this)).create ();

        case 3:
            ProgressDialog progressdialog = new ProgressDialog (this);
            progressdialog.setMessage (getString (R.string.getting_track_info));
            progressdialog.setIndeterminate (true);
            progressdialog.setOnCancelListener (new Radio106937DownloadCancelListener (this));
            return progressdialog;
        }
    }

    /**
     * Inflates the radio menu, keeps or removes the share provider, then adds the default menu and
     * binds the refresh item. A spinner request made before this point is applied here.
     */
    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        MenuInflater menuinflater = getSupportMenuInflater ();
        menuinflater.inflate (R.menu.radio_list_options_menu, menu);
        if (shareMenuEnabled)
        {
            MenuItem menuitem = menu.findItem (R.id.share);
            if (menuitem != null)
            {
                ShareActionProvider shareactionprovider = (ShareActionProvider)menuitem.getActionProvider ();
                if (shareactionprovider != null)
                {
                    shareactionprovider.setShareHistoryFileName ("share_history.xml");
                    // The share Intent is built once, from the state at the time the menu is
                    // created.
                    shareactionprovider.setShareIntent (buildShareIntent ());
                }
            }
        } else
        {
            menu.removeItem (R.id.share);
        }
        menuinflater.inflate (R.menu.default_options_menu, menu);
        if (needRefreshAction)
        {
            refreshItem = menu.findItem (R.id.refresh);
            if (progressPending)
            {
                showProgress ();
            }
        } else
        {
            refreshItem = null;
            menu.removeItem (R.id.refresh);
        }
        return super.onCreateOptionsMenu (menu);
    }

    /**
     * Cancels an unfinished metadata fetch and drops the service and album art references at the
     * end of the activity's life.
     */
    @Override
    protected void onDestroy ()
    {
        LifecycleHelper.onActivityDestroyed (this);
        super.onDestroy ();
        if (pendingTask != null)
        {
            pendingTask.cancel (true);
            pendingTask = null;
        }
        pendingItem = null;
        audioService = null;
        if (albumArtView != null)
        {
            albumArtView.setImageDrawable (null);
            albumArtView.setBackgroundDrawable (null);
            albumArtView = null;
        }
    }

    /**
     * A tap plays the tapped row. listOffset turns the position into a playlist index, and
     * negative results are ignored.
     */
    @Override
    protected void onListItemClick (ListView listview, View view, int i, long l)
    {
        int j = listOffset + i;
        if (j >= 0)
        {
            playTrackAt (j);
        }
        super.onListItemClick (listview, view, i, l);
    }

    /**
     * Handled actions return true. Shuffle items, and repeat items when there is no playlist, fall
     * through to ActivityHelper and then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem menuitem)
    {
        boolean flag1;
        switch (menuitem.getItemId ())
        {
        case R.id.stop:
            if (audioService != null)
            {
                startService (new Intent (audioService.getStopAction (), null, this, audioService.getClass ()));
            }
            flag1 = true;
            break;

        case R.id.refresh:
            // Refresh saves the list position first, then rebuilds the playlist from resources
            // through the manager.
            savePlaybackState ();
            expandPlaylist ();
            flag1 = true;
            break;

        case R.id.share:
            startActivity (buildShareIntent ());
            flag1 = true;
            break;

        case R.id.shuffle_mode_on:
            setPlaylistMode (PlaylistMode.SHUFFLE, null);
            flag1 = false;
            break;

        case R.id.shuffle_mode_off:
            setPlaylistMode (PlaylistMode.SEQUENTIAL, null);
            flag1 = false;
            break;

        case R.id.repeat_mode_off:
            if (playlist != null)
            {
                setRepeatMode (RepeatMode.OFF, null);
                flag1 = true;
                break;
            }
            flag1 = false;
            break;

        case R.id.repeat_mode_single:
            if (playlist != null)
            {
                setRepeatMode (RepeatMode.ONE_TRACK, null);
                flag1 = true;
                break;
            }
            flag1 = false;
            break;

        case R.id.repeat_mode_all:
            if (playlist != null)
            {
                setRepeatMode (RepeatMode.ALL_TRACKS, null);
                flag1 = true;
                break;
            }
            flag1 = false;
            break;

        case R.id.goto_current_track:
            Toast.makeText (this, R.string.no_current_track, 1).show ();
            flag1 = true;
            break;

        default:
            flag1 = false;
            break;
        }
        return flag1 || ActivityHelper.handleOptionsItemSelected (this, menuitem) || super.onOptionsItemSelected (menuitem);
    }

    /**
     * Saves the list position and playlist state each time the screen leaves the foreground.
     */
    @Override
    protected void onPause ()
    {
        LifecycleHelper.onActivityPaused (this);
        super.onPause ();
        savePlaybackState ();
        retainingInstance = false;
    }

    /**
     * Dialog 2 is refilled each time it shows. Artist, album, year, shoutcast and description each
     * show their heading, rule and text when the field is non-empty, and hide all three otherwise.
     * Dialog 3 starts the fetch for pendingItem.
     */
    @Override
    protected void onPrepareDialog (int i, Dialog dialog)
    {
        super.onPrepareDialog (i, dialog);
        if (i == 2)
        {
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView textview = (TextView)trackInfoView.findViewById (R.id.title_text);
                if (textview != null)
                {
                    if (trackInfoTitle != null && trackInfoTitle.length () > 0)
                    {
                        textview.setText (trackInfoTitle);
                    } else
                    {
                        textview.setText (getString (R.string.track_has_no_title));
                    }
                }
                View view = trackInfoView.findViewById (R.id.artist_heading);
                View view1 = trackInfoView.findViewById (R.id.artist_line);
                TextView textview1 = (TextView)trackInfoView.findViewById (R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length () > 0)
                {
                    if (view != null)
                    {
                        view.setVisibility (0);
                    }
                    if (view1 != null)
                    {
                        view1.setVisibility (0);
                    }
                    if (textview1 != null)
                    {
                        textview1.setText (trackInfoArtist);
                        textview1.setVisibility (0);
                    }
                } else
                {
                    if (view != null)
                    {
                        view.setVisibility (8);
                    }
                    if (view1 != null)
                    {
                        view1.setVisibility (8);
                    }
                    if (textview1 != null)
                    {
                        textview1.setVisibility (8);
                    }
                }
                View view2 = trackInfoView.findViewById (R.id.album_heading);
                View view3 = trackInfoView.findViewById (R.id.album_line);
                TextView textview2 = (TextView)trackInfoView.findViewById (R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length () > 0)
                {
                    if (view2 != null)
                    {
                        view2.setVisibility (0);
                    }
                    if (view3 != null)
                    {
                        view3.setVisibility (0);
                    }
                    if (textview2 != null)
                    {
                        textview2.setText (trackInfoAlbum);
                        textview2.setVisibility (0);
                    }
                } else
                {
                    if (view2 != null)
                    {
                        view2.setVisibility (8);
                    }
                    if (view3 != null)
                    {
                        view3.setVisibility (8);
                    }
                    if (textview2 != null)
                    {
                        textview2.setVisibility (8);
                    }
                }
                View view4 = trackInfoView.findViewById (R.id.year_heading);
                View view5 = trackInfoView.findViewById (R.id.year_line);
                TextView textview3 = (TextView)trackInfoView.findViewById (R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length () > 0)
                {
                    if (view4 != null)
                    {
                        view4.setVisibility (0);
                    }
                    if (view5 != null)
                    {
                        view5.setVisibility (0);
                    }
                    if (textview3 != null)
                    {
                        textview3.setText (trackInfoYear);
                        textview3.setVisibility (0);
                    }
                } else
                {
                    if (view4 != null)
                    {
                        view4.setVisibility (8);
                    }
                    if (view5 != null)
                    {
                        view5.setVisibility (8);
                    }
                    if (textview3 != null)
                    {
                        textview3.setVisibility (8);
                    }
                }
                View view6 = trackInfoView.findViewById (R.id.shoutcast_heading);
                View view7 = trackInfoView.findViewById (R.id.shoutcast_line);
                TextView textview4 = (TextView)trackInfoView.findViewById (R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length () > 0)
                {
                    if (view6 != null)
                    {
                        view6.setVisibility (0);
                    }
                    if (view7 != null)
                    {
                        view7.setVisibility (0);
                    }
                    if (textview4 != null)
                    {
                        textview4.setText (trackInfoShoutcast);
                        textview4.setVisibility (0);
                    }
                } else
                {
                    if (view6 != null)
                    {
                        view6.setVisibility (8);
                    }
                    if (view7 != null)
                    {
                        view7.setVisibility (8);
                    }
                    if (textview4 != null)
                    {
                        textview4.setVisibility (8);
                    }
                }
                View view8 = trackInfoView.findViewById (R.id.description_heading);
                View view9 = trackInfoView.findViewById (R.id.description_line);
                TextView textview5 = (TextView)trackInfoView.findViewById (R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length () > 0)
                {
                    if (view8 != null)
                    {
                        view8.setVisibility (0);
                    }
                    if (view9 != null)
                    {
                        view9.setVisibility (0);
                    }
                    if (textview5 != null)
                    {
                        textview5.setText (trackInfoDescription);
                        textview5.setVisibility (0);
                        // The scroll task is posted rather than run now, so it runs after the text
                        // change has been laid out.
                        ScrollView scrollview = (ScrollView)trackInfoView.findViewById (R.id.scrollview);
                        if (scrollview != null)
                        {
                            scrollview.post (new Radio106937ScrollTask (this, scrollview));
                        }
                    }
                } else
                {
                    if (view8 != null)
                    {
                        view8.setVisibility (8);
                    }
                    if (view9 != null)
                    {
                        view9.setVisibility (8);
                    }
                    if (textview5 != null)
                    {
                        textview5.setVisibility (8);
                    }
                }
            }
        } else
        if (i == 3)
        {
            // A live stream uses MetadataFetchTask unless hasNewHtml finds its URI equal to
            // lastHtml, in which case empty metadata is delivered at once. Other items use
            // MetadataExtractTask on an asset file descriptor, or MetadataTask on the URI.
            AudioItem audioitem = pendingItem;
            if (audioitem != null)
            {
                if (audioitem.getTrackType ().isLiveStream ())
                {
                    if (hasNewHtml (audioitem.getUri ()))
                    {
                        pendingItem = audioitem;
                        Radio106937TrackCallback shoutcastcallback = new Radio106937TrackCallback (this, audioitem);
                        MetadataFetchTask shoutcasttask = new MetadataFetchTask (shoutcastcallback);
                        pendingTask = shoutcasttask;
                        shoutcasttask.execute (new String[] {
                            audioitem.getUri ()
                        });
                    } else
                    {
                        loadTrackInfo (audioitem, TrackMetadata.empty ());
                    }
                } else
                {
                    pendingItem = audioitem;
                    Radio106937InfoCallback trackinfocallback = new Radio106937InfoCallback (this, audioitem);
                    if (audioitem.isAsset ())
                    {
                        MetadataExtractTask assettask = new MetadataExtractTask (trackinfocallback);
                        pendingTask = assettask;
                        try
                        {
                            String s = audioitem.getUri ();
                            String s1 = playlist != null ? playlist.getFolder () : null;
                            // An asset opens at folder/uri when the playlist has a non-empty
                            // folder, and at the bare uri otherwise; for example, folder tracks
                            // and uri one.mp3 open tracks/one.mp3.
                            String s2 = s1 != null && !"".equals (s1) ? s1 + "/" + s : s;
                            assettask.execute (new AssetFileDescriptor[] {
                                getAssets ().openFd (s2)
                            });
                        }
                        catch (IOException ioexception)
                        {
                            // If the asset cannot be opened, the pending state is cleared and
                            // Radio106937PlayTask is posted with the item instead of a fetch.
                            ioexception.printStackTrace ();
                            pendingTask = null;
                            pendingItem = null;
                            if (handler != null)
                            {
                                handler.post (new Radio106937PlayTask (this, audioitem));
                            }
                        }
                    } else
                    {
                        MetadataTask urltask = new MetadataTask (trackinfocallback);
                        pendingTask = urltask;
                        urltask.execute (new String[] {
                            audioitem.getUri ()
                        });
                    }
                }
            } else
            if (handler != null)
            {
                // With no item to describe, a toast task is posted and no fetch starts.
                handler.post (new Radio106937ToastTask (this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        return super.onPrepareOptionsMenu (menu);
    }

    /**
     * For manager-backed playlists, an EXPANDED status triggers a fresh expand and a SAVED status
     * triggers a load limited to one day. Any other status does nothing.
     */
    @Override
    protected void onRestart ()
    {
        super.onRestart ();
        if (playlistExpandable)
        {
            LifecycleHelper.onActivityRestarted ();
            PlaylistStatus playliststatus = Radio106937_PlaylistManager.getStatus (this);
            if (playliststatus == PlaylistStatus.EXPANDED)
            {
                expandPlaylist ();
                return;
            }
            if (playliststatus == PlaylistStatus.SAVED)
            {
                loadPlaylist (86400000L);
                return;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState (Bundle bundle)
    {
        super.onRestoreInstanceState (bundle);
        // Held until onResume applies it to the list.
        listState = bundle.getParcelable ("listState");
    }

    @Override
    protected void onResume ()
    {
        super.onResume ();
        if (listState != null)
        {
            getListView ().onRestoreInstanceState (listState);
            listState = null;
        }
        LifecycleHelper.onActivityResumed (this);
    }

    @Override
    public Object onRetainNonConfigurationInstance ()
    {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance ();
    }

    /**
     * Writes every field that onCreate reads back and keeps the list state in listState too. The
     * scroll position is read from the dialog only while track info is showing; otherwise the last
     * stored value is saved.
     */
    @Override
    public void onSaveInstanceState (Bundle bundle)
    {
        super.onSaveInstanceState (bundle);
        listState = getListView ().onSaveInstanceState ();
        bundle.putParcelable ("listState", listState);
        if (pendingItem != null)
        {
            bundle.putParcelable ("GettingTrackInfo", pendingItem);
        }
        bundle.putString ("LastBad7Html", lastHtml);
        bundle.putBoolean ("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null)
        {
            View view = trackInfoView.findViewById (R.id.scrollview);
            if (view != null)
            {
                trackInfoScrollY = view.getScrollY ();
                bundle.putInt ("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString ("TrackInfoTitle", trackInfoTitle);
        bundle.putString ("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString ("TrackInfoArtist", trackInfoArtist);
        bundle.putString ("TrackInfoYear", trackInfoYear);
        bundle.putString ("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString ("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean ("StartProgressWhenActionReady", progressPending);
        bundle.putBoolean ("NeedRefreshAction", needRefreshAction);
        bundle.putBoolean ("PlaylistIsExpandable", playlistExpandable);
        bundle.putString ("StatusText", statusText);
    }

    /**
     * Binds the playback service unless it is bound or a bind is pending, registers each of the
     * three receivers once, then pulls the current state with refreshPlaybackUi. onStop nulls the
     * receivers, so every start registers new ones.
     */
    @Override
    protected void onStart ()
    {
        super.onStart ();
        LifecycleHelper.onActivityStarted (this);
        ActivityHelper.applyActionBarTheme (getSupportActionBar (), lastPosition);
        playbackMode = PodcastPreferences.getDeliveryMode (this);
        if (!serviceBound && !bindRequested)
        {
            bindRequested = true;
            Intent intent = new Intent ("com.mivorio.dev260045.app480538.audio.action.START", null, this, AudioService.class);
            intent.putExtra ("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            // Flag 1, BIND_AUTO_CREATE, creates the service if needed. PLAYER_TYPE 3 is also what
            // the play button sends.
            bindService (intent, audioConnection, 1);
        }
        if (audioServiceReceiver == null)
        {
            IntentFilter intentfilter = new IntentFilter ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            intentfilter.addAction ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentfilter.addAction ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            intentfilter.addAction ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            intentfilter.addAction ("com.mivorio.dev260045.app480538.broadcast.ERROR");
            intentfilter.addCategory ("android.intent.category.DEFAULT");
            audioServiceReceiver = new Radio106937$AudioServiceReceiver (this);
            if (audioServiceReceiver != null)
            {
                registerReceiver (audioServiceReceiver, intentfilter);
            }
        }
        if (setRingtoneReceiver == null)
        {
            IntentFilter intentfilter2 = new IntentFilter ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            intentfilter2.addAction ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            intentfilter2.addCategory ("android.intent.category.DEFAULT");
            setRingtoneReceiver = new Radio106937$SetRingtoneReceiver (this);
            if (setRingtoneReceiver != null)
            {
                registerReceiver (setRingtoneReceiver, intentfilter2);
            }
        }
        if (playlistManagerReceiver == null)
        {
            IntentFilter intentfilter3 = new IntentFilter ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentfilter3.addAction ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentfilter3.addAction ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentfilter3.addAction ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentfilter3.addAction ("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.ERROR");
            intentfilter3.addCategory ("android.intent.category.DEFAULT");
            playlistManagerReceiver = new Radio106937$PlaylistManagerReceiver (this);
            if (playlistManagerReceiver != null)
            {
                registerReceiver (playlistManagerReceiver, intentfilter3);
            }
        }
        refreshPlaybackUi ();
    }

    /**
     * Undoes onStart. It saves a manager-backed playlist unless the manager is still saving or
     * expanding, cancels the status task, unbinds and unregisters all three receivers. It also
     * drops the cached views so the next start looks them up again, and hideProgress discards any
     * pending spinner request.
     */
    @Override
    protected void onStop ()
    {
        super.onStop ();
        if (playlistExpandable && !Radio106937_PlaylistManager.isSavingOrExpanding (this))
        {
            savePlaylist ();
        }
        if (statusTask != null)
        {
            statusTask.cancel (true);
            statusTask = null;
        }
        if (serviceBound)
        {
            unbindService (audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (audioServiceReceiver != null)
        {
            unregisterReceiver (audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null)
        {
            unregisterReceiver (setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null)
        {
            unregisterReceiver (playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        trackTitleView = null;
        seekBar = null;
        hideProgress ();
        LifecycleHelper.onActivityStopped (this);
    }

    @Override
    protected void onUserLeaveHint ()
    {
    }

}
