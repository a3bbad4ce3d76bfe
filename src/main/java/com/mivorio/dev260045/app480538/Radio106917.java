/*
 * Screen listing one audio playlist. It gets the playlist from the playlist manager service or
 * builds it from resource arrays, shows it through a PlaylistAdapter, and drives AudioService by
 * sending it play, pause, stop, next and previous intents. onStart binds the service and registers
 * three broadcast receivers, and onStop saves, unbinds and unregisters them, so the receivers
 * update this screen only between those two calls. Shuffle and repeat modes are stored in shared
 * preferences and applied to both the activity's and the service's playlist. A context menu covers
 * sound setting, sharing, caching and track info. Track info runs a metadata task whose results
 * come back through handler posts and dialogs.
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
import android.content.res.AssetManager;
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

public class Radio106917
        extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Keys for the list's scroll position in getPreferences: savePosition writes them and
     * refreshListAdapter reads them back.
     */
    private static final String SAVE_POSITION = "listIndex";
    private static final String SAVE_TOP_POSITION = "listTop";
    /**
     * The file name the playlist manager uses for both loading and saving this screen's playlist.
     */
    private static final String STORED_PLAYLIST_FILENAME = "Radio106917_playlist.json";
    /**
     * Dialog ids for onCreateDialog. Id 3, written as a literal, is the progress dialog shown
     * while track info is fetched.
     */
    private static final int SHOW_ABOUT_DLG = 0;
    private static final int SHOW_TRACK_INFO_DLG = 2;
    private static final String PLAYER_STATE_KEY = "playerState";
    private static final String CURRENT_TRACK_KEY = "currentTrack";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. It is passed as MAX_AGE_MILLISECS when the
     * stored playlist is loaded, and onCreate replaces it with 0 while track info is showing or
     * pending.
     */
    private static final long DEFAULT_PLAYLIST_EXPIRATION_MILLISECS = 24 * 60 * 60 * 1000;

    /**
     * Shared-preferences file holding the shuffle and repeat modes. It is separate from the
     * activity-private preferences that hold the scroll position.
     */
    private static final String PREFS_NAME = "com.mivorio.dev260045.app480538.AudioActivity";
    private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";
    private static final String REPEAT_MODE_KEY = "REPEAT_MODE";

    private static boolean enabled = true;
    /**
     * One styler is shared by all instances and supplies the action bar style applied in onCreate.
     */
    private static ActionBarStyler actionBarStyler = new ActionBarStyler();

    /**
     * -1 means not yet resolved; onCreate fills it in once from ActivityHelper.getActivityIndex.
     */
    int themeStyle = -1;
    private MenuItem refreshMenuItem;

    /**
     * Null until it is built in onCreate or arrives through the playlist receiver. The receivers
     * and the service sync compare and replace it directly.
     */
    Playlist playlist;
    /**
     * True when the track resources need expanding by the playlist manager. It decides whether
     * onCreate loads a stored file, whether onRestart reloads, and whether onStop saves. It
     * survives recreation through the saved state.
     */
    private boolean playlistExpandable;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item. It is saved across recreation.
     */
    private boolean needRefreshAction;

    private DeliveryMode playerType = DeliveryMode.STREAM;

    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private TextView trackTitleView;
    private ImageView albumArtView;

    private Toast toast = null;
    private Parcelable listState;

    /**
     * The last title passed to setTrackTitle. The audio receiver compares it with the no-track
     * string, and it is saved and re-applied on recreation.
     */
    String statusText;

    /**
     * Cleared in onStop; it is set outside the code shown here.
     */
    boolean serviceBound = false;
    /**
     * Set when a bind is requested, so that onStart and playItem do not bind a second time before
     * the connection arrives. onStop unbinds if either this flag or serviceBound is set.
     */
    private boolean bindPending = false;

    /**
     * With these initial values the context menu offers sharing but not ringtone, notification or
     * alarm items, and the share action is removed from the options menu.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;
    private boolean shareVisible = false;

    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;
    boolean ready = false;
    private final Handler handler = new Handler();

    /**
     * When true, the next refreshListAdapter call with a bound service may start track 0, and the
     * flag is then cleared. onCreate resets it to false.
     */
    boolean listNeedsSync;

    /**
     * Stays -1 until onCreate reads the display rotation.
     */
    private int displayRotation = -1;

    /**
     * The same connection object is passed to bindService and later to unbindService, as unbinding
     * requires.
     */
    private ServiceConnection playerConnection = new Radio106917AudioServiceConnection(this);
    AudioService audioService;
    private Radio106917$AudioServiceReceiver audioReceiver;
    private Radio106917$SetRingtoneReceiver ringtoneReceiver;
    private Radio106917$PlaylistManagerReceiver playlistReceiver;

    private ServiceConnection cacheConnection = new Radio106917CacheServiceConnection(this);
    /**
     * Can be null. Each cache action in the context menu falls back to sending an intent to
     * AudioCacheService in that case, except cancelling a download.
     */
    AudioCacheService cacheService;

    LifecycleHelper sessionHelper;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater imenu = getSupportMenuInflater();
        imenu.inflate(R.menu.radio_list_options_menu, menu);

        // With a share provider, the share intent is built at the moment the menu is created, so
        // it describes the track playing at that time.
        if (shareVisible)
        {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null)
            {
                ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
                if (provider != null)
                {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(buildShareIntent());
                }
            }
        }
        else
        {
            menu.removeItem(R.id.share);
        }

        // The default menu is inflated after the screen's own menu, so its items follow.
        imenu.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction)
        {
            // Kept so that showProgressAction and hideProgressAction can swap its action view.
            // When the item is removed the field is nulled, so those methods only track the flag.
            refreshMenuItem = menu.findItem(R.id.refresh);
            // An expansion started before the menu existed left progressPending set; the spinner
            // is attached now that the item exists.
            if (progressPending)
            {
                showProgressAction();
            }
        }
        else
        {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean result = super.onPrepareOptionsMenu(menu);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            case R.id.stop:
                if (audioService != null)
                {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService
                            .getClass()));
                }
                break;

            case R.id.refresh:
                // The scroll position is saved first, so refreshListAdapter can restore it when
                // the expanded list arrives through the receiver.
                savePosition();
                expandPlaylist();
                break;

            case R.id.share:
                startActivity(buildShareIntent());
                handled = true;
                break;

            // The shuffle cases set handled to false, so the item is still passed on to
            // ActivityHelper and the superclass below.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                handled = false;
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                handled = false;
                break;

            // Without a playlist the repeat items are not handled here and fall through to the
            // helpers.
            case R.id.repeat_mode_off:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                else
                {
                    handled = false;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                else
                {
                    handled = false;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                else
                {
                    handled = false;
                }
                break;

            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;

            default:
                handled = false;
                break;
        }


        // Short-circuit order: the helper is asked only when the switch did not handle the item,
        // and the superclass only when the helper did not.
        handled = handled || ActivityHelper.handleOptionsItemSelected(this, item) || super
                .onOptionsItemSelected(item);
        return handled;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // The list row is mapped to a playlist index by adding listOffset; with an offset of 0,
        // row 3 plays track 3. Negative results are ignored.
        int index = position + listOffset;

        if (index >= 0)
        {
            playItem(index);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Starts playback of one track. It selects the index in the playlist, hands the whole playlist
     * to the service, and sends a play intent carrying TRACK_INDEX.
     */
    void playItem(int position)
    {
        if (playlist != null)
        {
            playlist.setCurrentIndex(position);
        }

        // The adapter item at this index gates the call. With a null item or no service, only the
        // playlist's current index changes.
        AudioItem item = ((AudioItem) getListAdapter().getItem(position));
        if (item != null && audioService != null)
        {
            audioService.setPlaylist(playlist);
            audioService.notifyPlaylistChanged();
            // Auto-resume is turned off before the explicit play request.
            audioService.setAutoResume(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", position);
            startService(intent);
            // Clearing the cached title view makes updatePlaybackUi take the service's now-playing
            // text again, since it sets the title only when the view is not cached.
            trackTitleView = null;

            // When not yet bound, the service is bound with the same play intent. bindPending
            // stops onStart from binding a second time.
            if (serviceBound)
            {
                updatePlaybackUi();
            }
            else
            {
                bindPending = true;
                bindService(intent, playerConnection, BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        LifecycleHelper.onActivityStarted(this);

        ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeStyle);

        // The delivery mode is read from preferences on every start, so changes made elsewhere
        // apply when the screen returns.
        playerType = PodcastPreferences.getDeliveryMode(this);

        Intent intent;
        // Binds at most once per start–stop cycle. onStop clears both flags so the next start
        // binds again.
        if (!serviceBound && !bindPending)
        {
            bindPending = true;
            intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this,
                                AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(intent, playerConnection, BIND_AUTO_CREATE);
        }

        // Each receiver is registered only while its field is null. onStop unregisters it and
        // nulls the field, so each start leaves exactly one registration of each.
        if (audioReceiver == null)
        {
            IntentFilter intentF = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            intentF.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentF.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            intentF.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            intentF.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");

            intentF.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new Radio106917$AudioServiceReceiver(this);
            if (audioReceiver != null)
            {
                registerReceiver(audioReceiver, intentF);
            }
        }

        if (ringtoneReceiver == null)
        {
            IntentFilter intentF = new IntentFilter(
                    "com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            intentF.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");

            intentF.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Radio106917$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
            {
                registerReceiver(ringtoneReceiver, intentF);
            }
        }

        if (playlistReceiver == null)
        {
            IntentFilter intentF = new IntentFilter(
                    "com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentF.addAction("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentF.addAction("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentF.addAction("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentF.addAction("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.ERROR");

            intentF.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Radio106917$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
            {
                registerReceiver(playlistReceiver, intentF);
            }
        }

        // This does nothing until the service is connected and playing this playlist.
        updatePlaybackUi();
    }

    /**
     * Brings the title, elapsed time and play/pause buttons up to date from the service. It does
     * nothing unless the service is bound and on this playlist.
     */
    final void updatePlaybackUi()
    {
        if (audioService != null && isPlayingFromPlaylist())
        {
            if (audioService.hasCurrentTrack())
            {
                // The title is taken from the service only when no title view is cached, as after
                // playItem or onStop.
                if (trackTitleView == null)
                {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int time = audioService.getPosition();
                // A position of -1 means the service has none, and it is shown as 0:00.
                if (time != -1)
                {
                    setTimeText(TimeFormatter.formatTime(time));
                }
                else
                {
                    setTimeText("0:00");
                }
                if (audioService.isPlaying())
                {
                    if (timeCurrentView != null)
                    {
                        // While playing, progressUpdater is posted to run once on the time view
                        // after 1000 ms.
                        timeCurrentView.postDelayed(progressUpdater, 1000L);
                    }
                }
            }
            else
            {
                setTimeText("0:00");
            }

            updateControls(audioService != null && audioService.isPlaying());
        }
    }

    /**
     * statusText is updated even when the view cannot be found, so saved state and receiver checks
     * still see the latest title. The view is looked up once and then cached.
     */
    final void setTrackTitle(String text)
    {
        statusText = text;

        if (trackTitleView == null)
        {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }

        if (trackTitleView != null)
        {
            trackTitleView.setText(text);
        }
    }

    /**
     * The time view is cached after the first lookup. onStop does not clear it, unlike the title
     * view and seek bar.
     */
    void setTimeText(String text)
    {
        if (timeCurrentView == null)
        {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }

        if (timeCurrentView != null)
        {
            timeCurrentView.setText(text);
        }
    }

    /**
     * The pause button can show only while the service is playing this playlist; in every other
     * case the play button shows. For example, updateControls(true) while another screen's list
     * plays shows play and hides pause. The two buttons are always shown one at a time.
     */
    void updateControls(boolean showPauseButton)
    {
        if (showPauseButton && isPlayingFromPlaylist())
        {
            showPauseButton = true;
        }
        else
        {
            showPauseButton = false;
        }

        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null)
        {
            if (showPauseButton)
            {
                playButton.setVisibility(View.GONE);
            }
            else
            {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null)
        {
            if (showPauseButton)
            {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else
            {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * False while unbound or before a playlist exists; Playlist.isSamePlaylist decides what counts
     * as the same list.
     */
    final boolean isPlayingFromPlaylist()
    {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Builds an empty playlist with this screen's fixed id, the current shuffle mode, repeat OFF
     * and this class as owner. It hands that playlist to the manager, then asks the manager to
     * expand it from the track resource arrays and save the result. The outcome arrives in the
     * playlist receiver as PLAYLIST_EXPANDED or ERROR.
     */
    final void expandPlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.action.EXPAND", null,
                                   getApplicationContext(),
                                   Radio106917_PlaylistManager.class);

        PlaylistBuilder builder = new PlaylistBuilder(this);

        Playlist playlist = builder.setId("Radio106917/radio_playlist_480538_260045_106917")
                                   .setExpandMode(ExpandMode.AUTOMATIC)
                                   .setPlaylistMode(getPlaylistMode())
                                   .setRepeatMode(RepeatMode.OFF)
                                   .setOwner(this.getClass().getName())
                                   .build();
        if (playlist != null)
        {
            // The playlist goes to the manager through a static field, so it has to be set before
            // the service is started.
            Radio106917_PlaylistManager.setCurrentPlaylist(playlist);

            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",
                            R.array.Radio106917_track_files);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",
                            R.array.Radio106917_track_titles);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            R.array.Radio106917_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            R.array.Radio106917_track_types);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                            STORED_PLAYLIST_FILENAME);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(intent);

            // The refresh spinner stays up until the playlist receiver calls hideProgressAction,
            // or until onStop.
            showProgressAction();
        }
        else
        {
            // If the builder returns no playlist, the list is refreshed with whatever playlist the
            // activity already has.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshListAdapter(getListView());
        }
    }

    /**
     * Asks the manager to load the stored playlist file, passing the given maximum age. The
     * playlist receiver handles the reply: PLAYLIST_LOADED installs the list and
     * PLAYLIST_NOT_LOADED falls back to expandPlaylist.
     */
    private void loadPlaylistFile(long expires)
    {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.action.LOAD", null,
                                   this, Radio106917_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                        STORED_PLAYLIST_FILENAME);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", expires);
        startService(intent);
    }

    final void savePlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.action.SAVE", null,
                                   this, Radio106917_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                        STORED_PLAYLIST_FILENAME);

        // As with expansion, the playlist is not put in the intent; it is set on the manager's
        // static field just before the save starts.
        Radio106917_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Records the first visible row and that row's pixel offset from the top; the offset is 0 when
     * the list has no children. For example, row 5 scrolled 12 px off the top is stored as index 5
     * and top -12, and setSelectionFromTop(5, -12) restores it exactly.
     */
    private void savePosition()
    {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putInt(SAVE_POSITION, index);
                editor.putInt(SAVE_TOP_POSITION, top);

                if (playlist != null)
                {
                    // With a playlist, its playback state name and current index are stored as
                    // well.
                    editor.putString(PLAYER_STATE_KEY, playlist.getPlaybackState().name());
                    editor.putInt(CURRENT_TRACK_KEY, playlist.getCurrentIndex());
                }

                // commit writes synchronously, so the values are on disk before the pause
                // finishes.
                editor.commit();
            }
        }
    }

    @Override
    protected void onPause()
    {
        LifecycleHelper.onActivityPaused(this);

        super.onPause();
        savePosition();

        // Cleared on every pause and set again only when the activity is kept for a configuration
        // change.
        retainingConfig = false;
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Only expandable playlists are refreshed on restart. A stored EXPANDED status triggers a
        // new expansion, SAVED reloads the file with the one-day limit, and any other status does
        // nothing.
        if (playlistExpandable)
        {
            LifecycleHelper.onActivityRestarted();

            PlaylistStatus status = Radio106917_PlaylistManager.readStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED)
            {
                loadPlaylistFile(DEFAULT_PLAYLIST_EXPIRATION_MILLISECS);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The list state restored in onRestoreInstanceState is applied once here and then dropped,
        // so later resumes keep the user's current scroll.
        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        LifecycleHelper.onActivityResumed(this);
    }

    /**
     * The first call creates the adapter, and later calls give the existing adapter the current
     * playlist. Either way the saved scroll position is restored, defaulting to row 0 at offset 0.
     * A null list view makes the call do nothing.
     */
    void refreshListAdapter(ListView listView)
    {
        if (listView != null)
        {
            if (this.getListAdapter() == null)
            {
                this.setListAdapter(new PlaylistAdapter(this, playlist, R.layout
                        .audio_list_row_radio106917));
            }
            else
            {
                PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            if (prefs != null)
            {
                int position = prefs.getInt(SAVE_POSITION, 0);
                int top = prefs.getInt(SAVE_TOP_POSITION, 0);
                this.getListView().setSelectionFromTop(position, top);
            }

            if (listNeedsSync && playlist != null && audioService != null)
            {
                Playlist currentServicePlaylist = audioService.getPlaylist();
                boolean samePlaylist = playlist.isSamePlaylist(currentServicePlaylist);

                // Track 0 starts only when the service is stopped, or is paused on a different
                // playlist. Playback of this list already under way is left alone.
                if (audioService.isStopped() ||
                        (audioService.isPaused() && !samePlaylist))
                {
                    playItem(0);
                }

                // Cleared whether or not a track was started, so the check runs only once per
                // request.
                listNeedsSync = false;
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Expandable playlists are saved on stop unless the manager is already saving or
        // expanding, so two file operations are not started at once.
        if (playlistExpandable)
        {
            if (!Radio106917_PlaylistManager.isSavingOrExpanding(this))
            {
                savePlaylist();
            }
        }

        // A pending cache status task is cancelled and dropped, since the screen is no longer
        // visible.
        if (metadataTask != null)
        {
            metadataTask.cancel(true);
            metadataTask = null;
        }

        // A pending bind is unbound too, and bindPending is reset.
        if (serviceBound || bindPending)
        {
            unbindService(playerConnection);
            serviceBound = false;
            bindPending = false;
        }

        // The receivers are unregistered and nulled so onStart registers fresh ones.
        if (audioReceiver != null)
        {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }

        if (ringtoneReceiver != null)
        {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null)
        {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Dropping these cached views makes setTrackTitle and updateControls' callers look them up
        // again. It also makes updatePlaybackUi re-read the title from the service after the next
        // start.
        trackTitleView = null;
        seekBar = null;

        // A spinner left on the refresh item is removed, and the pending flag is cleared with it.
        hideProgressAction();

        LifecycleHelper.onActivityStopped(this);
    }

    /**
     * A single Toast is reused, so quick repeated messages replace the text on screen instead of
     * queuing. Null or empty messages are ignored.
     */
    private void showToast(String message)
    {
        if (message != null && message.length() > 0)
        {
            if (toast == null)
            {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null)
            {
                toast.setText(message);
                toast.show();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                // Play hands the playlist to the service and plays its current index, or index 0
                // when there is no playlist.
                case R.id.play:
                    if (audioService != null)
                    {
                        audioService.setPlaylist(playlist);
                        audioService.notifyPlaylistChanged();

                        Intent intent = new Intent(audioService.getPlayAction(), null, this,
                                                   audioService.getClass());
                        intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX",
                                        playlist != null ? playlist.getCurrentIndex() : 0);
                        intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                        startService(intent);
                    }
                    break;

                case R.id.pause:
                    if (audioService != null)
                    {
                        Intent intent = new Intent(audioService.getPauseAction(), null, this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                    break;


                case R.id.stop:
                    if (audioService != null)
                    {
                        Intent intent = new Intent(audioService.getStopAction(), null, this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                    break;

                // If the service is on this playlist, the service moves to the previous track.
                // Otherwise only the local playlist's index moves and the list is redrawn, without
                // starting playback.
                case R.id.prev:
                    if (isPlayingFromPlaylist())
                    {
                        Intent intent = new Intent(audioService.getPreviousAction(), null, this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                    else if (playlist != null)
                    {
                        playlist.previous();

                        BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                        if (listAdapter != null)
                        {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.error_no_playlist,
                                       Toast.LENGTH_LONG).show();
                    }
                    break;

                // Mirrors prev. Here the local move passes AdvanceReason.MANUAL to playlist.next.
                case R.id.next:
                    if (isPlayingFromPlaylist())
                    {
                        Intent intent = new Intent(audioService.getNextAction(), null, this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                    else if (playlist != null)
                    {
                        playlist.next(AdvanceReason.MANUAL);

                        BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                        if (listAdapter != null)
                        {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.error_no_playlist,
                                       Toast.LENGTH_LONG).show();
                    }
                    break;

                // Toggles between the two modes based on getPlaylistMode, and confirms the change
                // with a toast.
                case R.id.indicator_shuffle_box:
                    if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
                    {
                        setPlaylistMode(PlaylistMode.SHUFFLE,
                                        getString(R.string.audio_shuffle_is_on));
                    }
                    else
                    {
                        setPlaylistMode(PlaylistMode.SEQUENTIAL,
                                        getString(R.string.audio_shuffle_is_off));
                    }
                    break;

                case R.id.indicator_repeat_box:
                    // The repeat mode cycles OFF → ONE_TRACK → ALL_TRACKS → OFF, starting from the
                    // stored preference rather than the playlist. valueOf throws if the stored
                    // name matches no RepeatMode.
                    RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                            .getString(REPEAT_MODE_KEY, RepeatMode.OFF.name()));
                    if (repeatMode == RepeatMode.OFF)
                    {
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                      getString(R.string.repeating_current_song));
                    }
                    else if (repeatMode == RepeatMode.ONE_TRACK)
                    {
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                      getString(R.string.repeating_all_songs));
                    }
                    else if (repeatMode == RepeatMode.ALL_TRACKS)
                    {
                        setRepeatMode(RepeatMode.OFF,
                                      getString(R.string.repeat_is_off));
                    }
                    break;
            }
        }
    }

    /**
     * Order of precedence: the stored preference, then the activity's playlist, then the service,
     * then SEQUENTIAL. valueOf throws if the stored string names no PlaylistMode.
     */
    final PlaylistMode getPlaylistMode()
    {
        PlaylistMode result = null;
        String storedMode = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(PLAYLIST_MODE_KEY, null);
        if (storedMode != null)
        {
            result = PlaylistMode.valueOf(storedMode);
        }
        if (result == null)
        {
            if (playlist != null)
            {
                result = playlist.getPlaylistMode();
            }
            else if (audioService != null)
            {
                result = audioService.getPlaylistMode();
            }
            else
            {
                result = PlaylistMode.SEQUENTIAL;
            }
        }

        return result;
    }

    /**
     * Sets the mode on the activity's playlist and on the service's playlist (they may be
     * different objects), then stores it. Menu callers pass a null message, so they change the
     * mode without a toast.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String message)
    {
        if (playlist != null)
        {
            playlist.setPlaylistMode(playlistMode);
        }

        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null)
        {
            servicePlaylist.setPlaylistMode(playlistMode);
        }

        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor edits = prefs.edit();
            if (edits != null)
            {
                edits.putString(PLAYLIST_MODE_KEY, playlistMode.name());
                edits.commit();
            }
        }

        if (message != null && message.length() > 0)
        {
            showToast(message);
        }
    }

    /**
     * Unlike the shuffle mode, the repeat mode goes to the service itself rather than to the
     * service's playlist. It is also set on the local playlist and stored.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message)
    {
        if (audioService != null)
        {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null)
        {
            playlist.setRepeatMode(repeatMode);
        }

        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor edits = prefs.edit();
            if (edits != null)
            {
                edits.putString(REPEAT_MODE_KEY, repeatMode.name());
                edits.commit();
            }
        }

        if (message != null && message.length() > 0)
        {
            showToast(message);
        }
    }

    /**
     * Builds the text inside the listening_to string. A titled item gives "title (album, artist,
     * year)", leaving out empty parts and adding the URI when shareIncludesUri is true. An
     * untitled item falls back to its URI, or to an empty string. For example, title "Song",
     * artist "Band", year "1999" and no album give "Song (Band, 1999)".
     */
    private String describeItem(AudioItem audioItem)
    {
        String trackDesc = "";

        if (audioItem != null)
        {
            trackDesc = audioItem.getTitle();
            if (trackDesc != null && trackDesc.length() > 0)
            {
                String aString = audioItem.getAlbum();
                String aString2 = audioItem.getArtist();
                String aString3 = audioItem.getYear();

                boolean album = aString != null && aString.length() > 0;
                boolean artist = aString2 != null && aString2.length() > 0;
                boolean year = aString3 != null && aString3.length() > 0;

                // The brackets are added only when at least one of album, artist or year is
                // non-empty, so a bare title gets no empty "()".
                if (album || artist || year)
                {
                    trackDesc += " (";

                    if (album)
                    {
                        trackDesc += aString;
                        if (artist)
                        {
                            trackDesc += ", " + aString2;
                        }

                        if (year)
                        {
                            trackDesc += ", " + aString3;
                        }
                    }
                    else if (artist)
                    {
                        trackDesc += aString2;
                        if (year)
                        {
                            trackDesc += ", " + aString3;
                        }
                    }
                    else if (year)
                    {
                        trackDesc += aString3;
                    }

                    trackDesc += ")";
                }

                if (audioItem.shareIncludesUri())
                {
                    if (trackDesc.length() > 0)
                    {
                        trackDesc += " ";
                    }

                    trackDesc += audioItem.getUri();
                }
            }
            else if ((trackDesc = audioItem.getUri()) != null && trackDesc.length() > 0)
            {
                trackDesc = audioItem.getUri();
            }
            else
            {
                trackDesc = "";
            }
        }


        return getString(R.string.listening_to, trackDesc);
    }

    /**
     * Checks run in this order: external storage mounted, playlist present, index valid, item not
     * a live stream, and, for ringtones only, a phone present. Each failure shows its own toast.
     * When all pass, SetRingtoneService receives the item, the playlist folder and the sound type.
     */
    private void setAsSound(int position, int ringtoneType)
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            if (playlist != null)
            {
                AudioItem audioItem = null;
                if (playlist.isValidIndex(position))
                {
                    audioItem = playlist.getItem(position);
                }
                if (audioItem != null)
                {
                    if (audioItem.getTrackType().isLiveStream())
                    {
                        Toast.makeText(this,
                                       getString(R.string
                                                         .unable_to_set_live_stream,
                                                 getSoundTypeName(ringtoneType)),
                                       Toast.LENGTH_LONG).show();
                    }
                    else if (hasPhone() || ringtoneType != RingtoneManager
                            .TYPE_RINGTONE)
                    {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM",
                                        audioItem);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER",
                                        playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE",
                                        ringtoneType);
                        startService(intent);
                    }
                    else
                    {
                        Toast.makeText(this, R.string
                                               .unable_to_set_ringtone_on_wifi,
                                       Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(this,
                                   R.string.error_could_not_get_selected_item,
                                   Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this,
                               R.string.error_no_playlist,
                               Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(this,
                           getString(R.string.unable_to_set_no_external_storage,
                                     getSoundTypeName(ringtoneType)),
                           Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callers pass only the three RingtoneManager types handled here; any other value throws
     * IllegalArgumentException.
     */
    private String getSoundTypeName(int ringtoneType)
    {
        String typeName;
        switch (ringtoneType)
        {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return typeName;
    }

    // True when the device has telephony (or it cannot be determined).
    private boolean hasPhone()
    {
        boolean phone = true;
        TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context
                                                                                      .TELEPHONY_SERVICE);
        if (telephony != null)
        {
            phone = telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        }

        return phone;
    }

    /**
     * Chooses the share text in this order. First comes the service's current track, using its
     * now-playing text unless it is the no-track string, plus the URI when allowed. Next is the
     * playlist's current item through describeItem. Last is "listening to" the activity title.
     */
    private Intent buildShareIntent()
    {
        String trackDesc = "";

        // This branch is taken whenever the service has a current track, even when that track
        // belongs to another playlist.
        if (audioService != null && audioService.hasCurrentTrack())
        {
            String aString = audioService.getNowPlayingText();
            if (aString != null && aString.length() > 0 && !aString.equals(getString(R.string
                                                                                             .no_track)))
            {
                trackDesc = getString(R.string.listening_to, aString);
            }

            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.shareIncludesUri())
            {
                if (trackDesc.length() > 0)
                {
                    trackDesc += " ";
                }

                trackDesc += audioItem.getUri();
            }

        }
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            trackDesc = describeItem(playlist.getCurrentItem());
        }

        if (trackDesc.length() == 0)
        {
            String name = ActivityHelper.getActivityTitle(this, themeStyle);
            trackDesc = getString(R.string.listening_to, name);
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, trackDesc);
        return sendIntent;
    }

    /**
     * Before the options menu exists there is no item to decorate, so progressPending is set and
     * onCreateOptionsMenu shows the spinner later.
     */
    private void showProgressAction()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        }
        else
        {
            progressPending = true;
        }
    }

    /**
     * The pending flag is cleared even without a menu item, so a spinner deferred earlier is not
     * shown afterwards.
     */
    final void hideProgressAction()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(null);
        }

        progressPending = false;
    }

    @Override
    protected void onDestroy()
    {
        LifecycleHelper.onActivityDestroyed(this);

        super.onDestroy();

        AudioService service = audioService;

        // A running track info task is cancelled, and the item and service references are dropped.
        if (infoTask != null)
        {
            infoTask.cancel(true);
            infoTask = null;
        }
        trackInfoItem = null;

        audioService = null;

        // The album art's image and background drawables are released before the view reference is
        // dropped.
        if (albumArtView != null)
        {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Saved in the instance state, so a spinner requested before recreation reappears once the new
     * menu is built.
     */
    private boolean progressPending;
    /**
     * Started by the receivers when playback pauses and stopped on every other state change.
     */
    RepeatingTask updater = new RepeatingTask(new Radio106917BlinkRunnable(this));
    /**
     * Posted by updatePlaybackUi one second after it finds playback running.
     */
    Runnable progressUpdater = new Radio106917ProgressUpdateRunnable(this);
    TextView timeCurrentView;
    SeekBar seekBar;

    /**
     * Added to list row positions to get playlist indexes in clicks and context menus. Nothing in
     * this class assigns it, so it stays 0.
     */
    private int listOffset;

    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    private View trackInfoView;
    int trackInfoScrollY;
    /**
     * A non-null value means a track info request is in progress. It is saved with the instance
     * state so the request survives recreation.
     */
    AudioItem trackInfoItem;
    /**
     * The running metadata task; showTrackInfo and the asset-open failure path set it back to
     * null.
     */
    Cancelable infoTask;
    /**
     * volatile, so a value written on another thread is seen by the UI thread. isNewHtml compares
     * against it, and it is saved under "LastBad7Html".
     */
    volatile String lastBadHtml;

    /**
     * Called with a finished lookup. It clears the pending task and item, then posts the display
     * work to the handler created with the activity, so that work runs on the thread that owns the
     * activity.
     */
    void showTrackInfo(AudioItem item, TrackMetadata metadata)
    {
        infoTask = null;
        trackInfoItem = null;

        if (handler != null)
        {
            handler.post(new PlaybackStartRunnable(this, item, metadata));
        }
    }

    // Fills the track info fields from the item and, for streams, the server metadata.
    void setTrackInfo(AudioItem item, TrackMetadata metadata)
    {
        // TrackMetadata.empty() is compared by identity, so only that exact instance counts as "no
        // metadata".
        if (metadata != null && metadata != TrackMetadata.empty())
        {
            String newline = System.getProperty("line.separator");
            // A non-empty song title is placed after the item title and two line separators.
            if (metadata.getSongTitle().length() > 0)
            {
                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            }
            else
            {
                trackInfoTitle = item.getTitle();
            }

            // The listener summary starts with online or offline, where any non-zero status counts
            // as online. It is followed by the current, unique, peak and maximum listener counts
            // and the bitrate, each on its own line.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                                      Integer.valueOf(metadata.getCurrentListeners()),
                                      Integer.valueOf(metadata.getUniqueListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners,
                                      Integer.valueOf(metadata.getPeakListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners,
                                      Integer.valueOf(metadata.getMaxListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate,
                                      Integer.valueOf(metadata.getBitrate())))
                    .toString();
        }
        else
        {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }

        // Artist, album and year are always cleared here, so onPrepareDialog hides those sections
        // for every track.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * True only when a cache service is bound, the URI is non-empty, and a file exists at the
     * service's path for that URI.
     */
    boolean isCached(String uri)
    {
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getPathFor(uri)).exists();
    }

    // Hands a newly loaded playlist to the service, keeping the playing track selected.
    void syncServicePlaylist(Playlist newPlaylist)
    {
        if (audioService != null && newPlaylist != null)
        {
            Playlist queue = audioService.getPlaylist();
            if (queue != null)
            {
                Playlist.checkState();
                // The service's list is compared by equals with the activity's playlist. Receivers
                // set activity.playlist to the new list before calling here, so equal means the
                // service already holds it.
                if (!queue.equals(playlist))
                {
                    // A service list with a different identity is left alone: the method returns
                    // without handing the new list to the service.
                    if (!queue.isSamePlaylist(newPlaylist))
                    {
                        return;
                    }

                    // If the service list's current index does not point at the item actually
                    // playing, that item is looked up in the new list, first as an item and then
                    // by URI. For example, a track at index 4 of the old queue found at index 2 of
                    // the new list selects 2. When it is not found, the index stays -1 and the
                    // selection is left unchanged.
                    int currIndx = queue.getCurrentIndex();
                    if (currIndx == -1 || !AudioItem.isSame(queue.getItem(currIndx),
                                                            audioService.getCurrentItem()))
                    {
                        AudioItem playingItem = audioService.getCurrentItem();
                        if (playingItem != null)
                        {
                            currIndx = newPlaylist.indexOf(playingItem);
                            if (currIndx == -1)
                            {
                                currIndx = newPlaylist.indexOfUri(playingItem.getUri());
                            }
                        }
                        else
                        {
                            currIndx = -1;
                        }
                    }

                    if (newPlaylist.isValidIndex(currIndx))
                    {
                        newPlaylist.setCurrentIndex(currIndx);
                    }
                }

                // The service's playback state is copied into the new list in both the equal and
                // the same-identity cases.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }

            // This is reached when the service had no list at all or held a list with the same
            // identity. A service with an unrelated list returned earlier.
            audioService.setPlaylist(newPlaylist);
            audioService.notifyPlaylistChanged();
        }
    }

    /**
     * True for any non-null string other than lastBadHtml; null always gives false. A live stream
     * whose URI equals lastBadHtml skips the network fetch in onPrepareDialog.
     */
    boolean isNewHtml(String html)
    {
        boolean result = false;
        if (html != null)
        {
            if (!html.equals(lastBadHtml))
            {
                result = true;
            }
        }

        return result;
    }

    private CacheStatusTaskB metadataTask;

    boolean pendingRestart;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // The control bar is inflated from its stub into radio_controls. Passing NO_ID as the
        // inflated id lets the inflated layout keep its own root id.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null)
        {
            stub.setLayoutResource(R.layout.radio_controls);
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null)
            {
                stub.setVisibility(View.GONE);
            }
            else
            {
                TextView trackTitle = (TextView) inflated.findViewById(R.id.track_title);
                if (trackTitle != null)
                {
                    // If parsing throws IllegalArgumentException, setTextColor is skipped and the
                    // title keeps the layout's color.
                    int color = 0xbebebe;
                    String stringValue = "#bebebe";
                    try
                    {
                        color = ColorParser.parseColor(stringValue);
                        trackTitle.setTextColor(color);
                    }
                    catch (IllegalArgumentException e)
                    {
                    }
                }
            }
        }

        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }

        if (stopButton == null)
        {
            stopButton = (ImageButton) findViewById(R.id.stop);
        }
        if (stopButton != null)
        {
            stopButton.setOnClickListener(this);
        }

        // The theme index is resolved only while it is still -1, on the first create.
        if (themeStyle == -1)
        {
            this.themeStyle = ActivityHelper.getActivityIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ActivityHelper.applyActionBarStyle(actionBar, false, actionBarStyler.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, actionBar, themeStyle);
        }

        ListView listView = getListView();
        // Long presses on list rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
            int argb = 0x7F333333;
            frosting.setBackgroundColor(argb);
        }

        boolean gettingTrackInfo = false;

        // These keys must match the ones written in onSaveInstanceState; a misspelt key would come
        // back null or false.
        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            String msg = "got mLastBad7Html: " + lastBadHtml;

            // A non-null restored item means a track info lookup was in flight. That forces the
            // stored playlist to be loaded with max age 0 below.
            trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null)
            {
                gettingTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                setTrackTitle(statusText);
            }

            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        listNeedsSync = false;

        // When the manager is idle, the playlist is set up from scratch. Expandable tracks are
        // loaded from the stored file, and fixed tracks are built straight from the resource
        // arrays and shown at once.
        if (!Radio106917_PlaylistManager.isLoadingOrExpanding(this))
        {
            playlistExpandable = Playlist
                    .isExpandable(this,
                                  R.array.Radio106917_track_types,
                                  R.array.Radio106917_track_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;

                long expires = DEFAULT_PLAYLIST_EXPIRATION_MILLISECS;
                // While track info is showing or pending, 0 is passed as the age limit instead of
                // one day.
                if (showingTrackInfo == true || gettingTrackInfo)
                {
                    expires = 0;
                }

                loadPlaylistFile(expires);
            }
            else
            {
                PlaylistBuilder builder = new PlaylistBuilder(this);

                playlist = builder
                        .setId("Radio106917/radio_playlist_480538_260045_106917")
                        .addTracks(this, R.array.Radio106917_track_files,
                                   R.array.Radio106917_track_titles,
                                   R.array.Radio106917_track_descriptions,
                                   R.array.Radio106917_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(this.getClass().getName())
                        .build();

                refreshListAdapter(listView);
            }
        }
        else
        {
            // The manager is busy, so its result will arrive through the playlist receiver once
            // onStart registers it. The expandable flags are recomputed only on a fresh start,
            // because after recreation they come from the saved state.
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist
                        .isExpandable(this,
                                      R.array.Radio106917_track_types,
                                      R.array.Radio106917_track_files);
                needRefreshAction = playlistExpandable;
            }

            // An expansion in progress gets its spinner back, deferred until the menu exists if
            // need be.
            if (Radio106917_PlaylistManager.isExpanding(this))
            {
                showProgressAction();
            }
        }

        // The volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        LifecycleHelper.onActivityCreated(this, contentLayout);

        ScreenHelper.applyDefaults(this);

        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null)
        {
            displayRotation = display.getRotation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);
        // The list state is kept in the field as well as the bundle, so onResume can apply it when
        // the activity is not recreated.
        listState = getListView().onSaveInstanceState();
        state.putParcelable("listState", listState);

        // The item is written only when non-null, so onCreate's null check can tell that no lookup
        // was pending.
        if (trackInfoItem != null)
        {
            state.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        state.putString("LastBad7Html", lastBadHtml);

        state.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog's scroll offset is read only while the track info dialog is showing;
        // otherwise the last stored value is saved.
        if (showingTrackInfo && trackInfoView != null)
        {
            View v = trackInfoView.findViewById(R.id.scrollview);
            if (v != null)
            {
                trackInfoScrollY = v.getScrollY();
                state.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        state.putString("TrackInfoTitle", trackInfoTitle);
        state.putString("TrackInfoAlbum", trackInfoAlbum);
        state.putString("TrackInfoArtist", trackInfoArtist);
        state.putString("TrackInfoYear", trackInfoYear);
        state.putString("TrackInfoShoutcast", trackInfoShoutcast);

        state.putString("TrackInfoDescription", trackInfoDescription);

        state.putBoolean("StartProgressWhenActionReady", progressPending);
        state.putBoolean("NeedRefreshAction", needRefreshAction);

        state.putBoolean("PlaylistIsExpandable", playlistExpandable);

        state.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
        // Held until onResume applies it to the list.
        listState = state.getParcelable("listState");
    }

    @Override
    public void onBackPressed()
    {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint()
    {
        AudioService service = audioService;
    }

    /**
     * Each item's id is the list row position, without the offset, and its group id selects the
     * action; onContextItemSelected adds listOffset back. Items are offered only for a valid
     * index. Track info also needs a non-null item, and ringtone also needs a phone.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + listOffset;
        if (playlist != null)
        {
            if (playlist.isValidIndex(position))
            {
                AudioItem audioItem = playlist.getItem(position);
                if (audioItem != null)
                {
                    menu.setHeaderTitle(audioItem.getTitle());

                    menu.add(6, info.position, 0,
                             R.string.audio_context_menu_track_info);
                }
                else
                {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }

                if (ringtoneAllowed)
                {
                    if (hasPhone())
                    {
                        menu.add(1, info.position, 0,
                                 R.string.audio_context_menu_ringtone);
                    }
                }

                if (notificationAllowed)
                {
                    menu.add(2, info.position, 0,
                             R.string.audio_context_menu_notification_sound);
                }

                if (alarmAllowed)
                {
                    menu.add(3, info.position, 0,
                             R.string.audio_context_menu_alarm_sound);
                }

                if (shareAllowed)
                {
                    menu.add(4, info.position, 0,
                             R.string.audio_context_menu_share);
                }
            }
        }
    }

    // Group ids: 1-3 set sound, 4 share, 6 track info, 11-19 download and playback actions.
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean result = false;

        int position = item.getItemId();
        // An item id of -1 is not a row, so the superclass handles it.
        if (position != -1)
        {
            position += listOffset;

            switch (item.getGroupId())
            {
                // Groups 1 to 3 re-check their allow flag before setting the sound, matching the
                // check in onCreateContextMenu.
                case 1:
                    if (ringtoneAllowed)
                    {
                        setAsSound(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (notificationAllowed)
                    {
                        setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (alarmAllowed)
                    {
                        setAsSound(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4:
                    if (shareAllowed)
                    {
                        Intent intent = null;
                        if (playlist != null)
                        {
                            AudioItem audioItem = playlist.getItem(position);
                            if (audioItem != null)
                            {
                                String trackDesc = describeItem(audioItem);

                                if (trackDesc.length() == 0)
                                {
                                    String name = ActivityHelper.getActivityTitle(this, this.themeStyle);
                                    trackDesc = getString(R.string.listening_to, name);
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, trackDesc);
                            }
                            else
                            {
                                Toast.makeText(this,
                                               R.string.error_could_not_get_selected_item,
                                               Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this,
                                           R.string.error_no_playlist,
                                           Toast.LENGTH_LONG).show();
                        }
                        if (intent != null)
                        {
                            this.startActivity(intent);
                        }
                    }
                    break;

                // Track info first shows progress dialog 3; its onPrepareDialog starts the
                // metadata lookup for trackInfoItem.
                case 6:
                    {
                        if (playlist != null)
                        {
                            AudioItem audioItem = playlist.getItem(position);
                            if (audioItem != null)
                            {
                                audioItem.getTrackType().isLiveStream();
                                trackInfoItem = audioItem;
                                showDialog(3);
                            }
                        }
                    }
                    break;

                // Groups 11 and 12 download a downloadable, non-live item. They differ only in the
                // last download argument and the AUTOPLAY extra: true for 11 and false for 12.
                // Without a bound cache service, the same request goes to AudioCacheService as an
                // intent.
                case 11:
                    {
                        if (playlist != null)
                        {
                            AudioItem audioItem = playlist.getItem(position);
                            if (audioItem != null && audioItem.isDownloadable())
                            {
                                if (!audioItem.getTrackType().isLiveStream())
                                {
                                    if (cacheService != null)
                                    {
                                        cacheService.download(audioItem.getUri(), false, true);
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(
                                                                          "com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                                                          null,
                                                                          getApplicationContext(),
                                                                          AudioCacheService.class);
                                        intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI",
                                                        audioItem.getUri());
                                        intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                                        startService(intent);
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 12:
                    {
                        if (playlist != null)
                        {
                            AudioItem audioItem = playlist.getItem(position);
                            if (audioItem != null && audioItem.isDownloadable())
                            {
                                if (!audioItem.getTrackType().isLiveStream())
                                {
                                    if (cacheService != null)
                                    {
                                        cacheService.download(audioItem.getUri(), false, false);
                                    }
                                    else
                                    {
                                        Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                                                   null,
                                                                   getApplicationContext(),
                                                                   AudioCacheService.class);
                                        intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI",
                                                        audioItem.getUri());
                                        intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                                        startService(intent);
                                    }
                                }
                            }
                        }
                    }
                    break;

                // Cancelling a download needs a bound cache service; otherwise the item does
                // nothing.
                case 13:
                    if (playlist != null && cacheService != null)
                    {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null)
                        {
                            cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;

                // Groups 14 and 15 both play the chosen track.
                case 14:
                    playItem(position);
                    break;

                case 15:
                    playItem(position);
                    break;

                case 16:
                    // Pause (16) and stop (17) act only when the row is the current track of the
                    // playlist the service is playing; otherwise they do nothing.
                    if (audioService != null && playlist != null)
                    {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
                        {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);

                            Intent intent = new Intent(audioService.getPauseAction(), null, this,
                                                       audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;

                case 17:
                    if (audioService != null && playlist != null)
                    {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
                        {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);

                            Intent intent = new Intent(audioService.getStopAction(), null, this,
                                                       audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;

                case 18:
                    if (audioService != null && playlist != null)
                    {
                        boolean excluded = false;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
                        {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);

                            // The current track's position is reset before its cached progress is
                            // set to 0.
                            audioService.resetPosition();

                            if (cacheService != null)
                            {
                                cacheService.setProgress(playlist.getItemUri(position), 0);
                            }

                            // The flag only records that some progress was reset, which triggers
                            // the list redraw below.
                            excluded = true;
                        }
                        else if (cacheService != null)
                        {
                            cacheService.setProgress(playlist.getItemUri(position), 0);
                            excluded = true;
                        }

                        if (excluded)
                        {
                            BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                            if (listAdapter != null)
                            {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 19:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null)
                        {
                            if (cacheService != null)
                            {
                                cacheService.deleteCachedFile(audioItem.getUri());
                            }
                            else
                            {
                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE",
                                                           null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                default:
                    // An unknown group returns the superclass's result directly, skipping result =
                    // true.
                    return super.onContextItemSelected(item);
            }

            result = true;
        }
        else
        {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case SHOW_ABOUT_DLG:
                dialog = AboutDialog.createAboutDialog(this);
                break;

            case SHOW_TRACK_INFO_DLG:
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept in a field so that onPrepareDialog can fill it and
                // onSaveInstanceState can read its scroll position.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ResetFlagOnClickListenerB(this))
                        .setOnCancelListener(new ResetFlagOnCancelListenerB(this))
                        .create();
                break;

            case 3:
                {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    dialog = progressDialog;
                    progressDialog
                            .setMessage(getString(R.string.getting_track_info));
                    progressDialog.setIndeterminate(true);
                    // Cancelling the progress dialog goes through CancelTaskOnCancelListenerB,
                    // which is given this activity.
                    progressDialog.setOnCancelListener(new CancelTaskOnCancelListenerB(this));
                }
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {

        super.onPrepareDialog(id, dialog);

        // Fills the track info dialog from the trackInfo fields. Each optional section's heading,
        // divider line and text are shown or hidden together, depending on whether its text is
        // non-empty. A missing title shows the no-title string instead.
        if (id == SHOW_TRACK_INFO_DLG)
        {
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView text;
                View labelView;
                View lineView;
                ScrollView scrollView;

                text = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (text != null)
                {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                    {
                        text.setText(trackInfoTitle);
                    }
                    else
                    {
                        text.setText(getString(R.string.track_has_no_title));
                    }
                }


                labelView = trackInfoView.findViewById(R.id.artist_heading);
                lineView = trackInfoView.findViewById(R.id.artist_line);
                text = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (text != null)
                    {
                        text.setText(trackInfoArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (text != null)
                    {
                        text.setVisibility(View.GONE);
                    }
                }

                labelView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                text = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (text != null)
                    {
                        text.setText(trackInfoAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (text != null)
                    {
                        text.setVisibility(View.GONE);
                    }
                }

                labelView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                text = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0)
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (text != null)
                    {
                        text.setText(trackInfoYear);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (text != null)
                    {
                        text.setVisibility(View.GONE);
                    }
                }

                labelView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (text != null)
                    {
                        text.setText(trackInfoShoutcast);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (text != null)
                    {
                        text.setVisibility(View.GONE);
                    }
                }

                labelView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                text = (TextView) trackInfoView.findViewById(R.id.description_text);

                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.VISIBLE);
                    }

                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if (text != null)
                    {
                        text.setText(trackInfoDescription);
                        text.setVisibility(View.VISIBLE);

                        // The scroll restore is posted rather than run now, so it happens after
                        // this prepare pass has set the new text.
                        scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null)
                        {
                            scrollView.post(new ScrollToPositionRunnableB(this, scrollView));
                        }
                    }
                }
                else
                {
                    if (labelView != null)
                    {
                        labelView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (text != null)
                    {
                        text.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == 3)
        {
            // For a live stream, the server metadata is fetched unless the URI equals lastBadHtml,
            // in which case the info is shown with empty metadata. An asset is opened from the
            // app's assets and read locally. Any other item has its URI passed to MetadataTask.
            if (trackInfoItem != null)
            {
                AudioItem audioItem = trackInfoItem;
                if (audioItem.getTrackType().isLiveStream())
                {
                    String html = audioItem.getUri();
                    if (isNewHtml(html))
                    {
                        trackInfoItem = audioItem;

                        RadioItemLoadCallbackB callback = new RadioItemLoadCallbackB(this, audioItem);
                        infoTask = new MetadataFetchTask(callback);

                        ((MetadataFetchTask) infoTask).execute(html);
                    }
                    else
                    {
                        showTrackInfo(audioItem, TrackMetadata.empty());
                    }
                }
                else
                {
                    trackInfoItem = audioItem;

                    TrackInfoCallbackB callback = new TrackInfoCallbackB(this, audioItem);
                    boolean isFile = audioItem.isAsset();
                    if (isFile)
                    {
                        AssetManager assets = null;
                        AssetFileDescriptor fd = null;
                        String path = null;
                        String folder = null;

                        infoTask = new MetadataExtractTask(callback);

                        try
                        {
                            assets = getAssets();
                            path = audioItem.getUri();
                            folder = playlist != null ? playlist.getFolder() : null;
                            // The playlist folder, when set, is prefixed to the asset path; folder
                            // "audio" with URI "a.mp3" opens "audio/a.mp3".
                            if (folder != null && !"".equals(folder))
                            {
                                path = folder + "/" + path;
                            }

                            fd = assets.openFd(path);

                            ((MetadataExtractTask) infoTask)
                                    .execute(fd);
                        }
                        catch (IOException e)
                        {
                            // If the asset cannot be opened, the pending task and item are cleared
                            // and the info is shown from the item alone through a posted runnable.
                            e.printStackTrace();

                            infoTask = null;
                            trackInfoItem = null;

                            if (handler != null)
                            {
                                handler.post(new ShowTrackInfoRunnableB(this, audioItem));
                            }
                        }
                    }
                    else
                    {
                        infoTask = new MetadataTask(callback);

                        ((MetadataTask) infoTask).execute(audioItem.getUri());
                    }

                }
            }
            else
            {
                // With no item to describe, an error runnable is posted instead of starting any
                // lookup.
                if (handler != null)
                {
                    handler.post(new ShowTrackErrorRunnableB(this));
                }
            }
        }
    }

}
