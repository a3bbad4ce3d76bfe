package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Listens for a connection to the {@link AudioService} instance.
 */
final class RadioServiceConnection implements ServiceConnection
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /**
     * Default constructor that saves the calling Activity reference.
     * 
     * @param a
     *            Calling Activity instance.
     */
    RadioServiceConnection( Radio106841 a )
    {
        activity = a;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ServiceConnection#onServiceConnected(android.content.
     * ComponentName, android.os.IBinder)
     */
    @Override
    public final void onServiceConnected(ComponentName classname, IBinder ibinder)
    {
        // The cast works only for a ServiceBinder from a service in the same process.
        activity.audioService = (AudioService) ((ServiceBinder) ibinder).getService();
        activity.serviceConnected = true;
        // The service reference and connected flag are set first because the calls below read
        // them.
        Radio106841.showsSeekBar();
        activity.refreshNowPlaying();
        // Restore the paused state if this playlist is paused.
        if ( activity.audioService != null && activity.isPlayingThisPlaylist() )
        {
            if ( activity.audioService.getPlaybackState() == PlaybackState.Paused )
            {
                Radio106841.startBlinking( activity );
            }
        }
        // Check if another playlist/book is now playing.
        if ( activity.playlist != null && activity.audioService != null )
        {
            final Playlist playlist;
            playlist = activity.audioService.getPlaylist();
            // If there's no current playlist, set this list.
            if ( playlist == null || playlist.size() == 0 )
            {
                activity.audioService.setPlaylist( activity.playlist );
                activity.audioService.notifyPlaylistChanged();
                activity.audioService.setAutoResume( Radio106841.showsDownloadStatus() );
            }
            // Else compare the playlists and update UI items if necessary.
            else if ( activity.playlist.differsFrom( playlist ) )
            {
                PlaylistAdapter qA;
                activity.playlist = playlist;
                activity.audioService.notifyPlaylistChanged();
                activity.audioService.setAutoResume( Radio106841.showsDownloadStatus() );

                Radio106841.showsDownloadStatus();

                // If there's an adapter, refresh the contents.
                qA = (PlaylistAdapter) activity.getListAdapter();

                if ( qA != null )
                {
                    qA.setPlaylist( playlist );
                }
            }
            Radio106841.showsDownloadStatus();

            // Sync resumes only when a sync was left pending before the service connected.
            if ( activity.needsPlaybackSync )
            {
                Radio106841.playFirstTrack( activity );
                Radio106841.clearPlaybackSync( activity );
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.ServiceConnection#onServiceDisconnected(android.content
     * .ComponentName)
     */
    @Override
    public final void onServiceDisconnected(ComponentName classname)
    {
        // The system calls this when the service's process is lost, not on a normal unbind.
        activity.serviceConnected = false;
    }
}
