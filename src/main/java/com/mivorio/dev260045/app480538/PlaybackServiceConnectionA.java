package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the audio playback service
 */
final class PlaybackServiceConnectionA implements ServiceConnection {
    /**
     * Reference to the parent radio
     */
    final Radio106872 radio;

    /**
     * Construct
     */
    PlaybackServiceConnectionA(final Radio106872 parent) {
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
        Radio106872.hasElapsedTimeView();

        // Refresh UI
        radio.updatePlaybackUi();

        // If the service is paused on this list, blink the paused time
        if (radio.audioService != null &&
            radio.isServicePlayingPlaylist() &&
            radio.audioService.getPlaybackState() == PlaybackState.Paused) {
            // Blinks only when the service is paused on this radio's own playlist. A pause on
            // another playlist is left alone.
            Radio106872.startBlinking(radio);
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
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106872.hasShareMenuItem());
            }
            // ..Else if the two are different, take the service's playlist
            else if (radio.playlist.differsFrom(servicePlaylist)) {
                // Assign the local playlist
                radio.playlist = servicePlaylist;
                // When both playlists exist but differ, the service's playlist wins. The local
                // field and the adapter switch to it, so the list shows what the service plays.
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106872.hasShareMenuItem());
                Radio106872.hasShareMenuItem();

                // Refresh adapter
                final PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            Radio106872.hasShareMenuItem();

            // Apply pending changes
            if (radio.needsSync) {
                // Start the first track
                Radio106872.playFirstTrack(radio);

                // And clear the flag
                Radio106872.clearNeedsSync(radio);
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
