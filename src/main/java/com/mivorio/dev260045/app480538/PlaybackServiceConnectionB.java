package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the audio playback service
 */
final class PlaybackServiceConnectionB implements ServiceConnection {
    /**
     * Reference to the parent radio
     */
    final Radio106877 radio;

    /**
     * Construct
     */
    PlaybackServiceConnectionB(final Radio106877 parent) {
        // Save the radio
        radio = parent;
    }

    /**
     * Setup the service and refresh the UI after connection
     */
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // Get the service
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();

        // Flag as bound
        radio.serviceBound = true;

        // Debug log
        Radio106877.logServiceState();

        // Refresh UI
        radio.updatePlaybackUi();

        // If the service is paused on this list, resume from the service
        if (radio.audioService != null &&
            radio.isServicePlayingPlaylist() &&
            radio.audioService.getState() == PlaybackState.Paused) {
            // Resumes only when the service is paused on this radio's own playlist. A pause on
            // another playlist is left alone.
            Radio106877.resumePlayback(radio);
        }

        // Sync the playlist with the service
        if (radio.playlist != null && radio.audioService != null) {
            // Get the current playlist from the service
            final Playlist servicePlaylist = radio.audioService.getPlaylist();

            // If it doesn't exist or is empty, assign our playlist...
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                // Also assign to the service
                radio.audioService.setPlaylist(radio.playlist);
                // A missing or empty service playlist is replaced by the local one, then playback
                // starts at the saved track index.
                radio.audioService.prepare();
                radio.audioService.playAt(Radio106877.getSavedTrackIndex());
            }
            // ..Else if the two are different, take the service's playlist
            else if (radio.playlist.isDifferentFrom(servicePlaylist)) {
                // Assign the local playlist
                radio.playlist = servicePlaylist;
                // When both playlists exist but differ, the service's playlist wins. The local
                // field and the adapter switch to it, so the list shows what the service plays.
                radio.audioService.prepare();
                radio.audioService.playAt(Radio106877.getSavedTrackIndex());
                Radio106877.getSavedTrackIndex();

                // Refresh adapter
                final PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            Radio106877.getSavedTrackIndex();

            // Apply pending changes
            if (radio.needsSync) {
                // Save state
                Radio106877.savePlaybackState(radio);

                // And lock in the new
                Radio106877.savePlaylist(radio);
            }
        }
    }

    /**
     * Mark as unbound
     */
    public void onServiceDisconnected(final ComponentName className) {
        // Only the bound flag is cleared here. The audioService field is not reset.
        radio.serviceBound = false;
    }
}
