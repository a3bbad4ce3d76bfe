package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the playback service. On connect it stores the service and refreshes the
 * playback UI. It may start the blink timer, then reconciles the screen's playlist with the
 * service's and finally plays a deferred first track. On disconnect it only clears serviceBound.
 */
final class Radio106927PlayerConnection implements ServiceConnection {
     Radio106927PlayerConnection(Radio106927 radio106927) {
        radio = radio106927;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.serviceBound = true;
        radio.updatePlaybackUi();
        // blinkTimer starts only when the service is paused on this screen's playlist; playing or
        // stopped states leave it off.
        if(radio.audioService != null && radio.isServicePlayingPlaylist() && radio.audioService.getPlaybackState() == PlaybackState.Paused)
            radio.blinkTimer.start();
        // If the service holds a different, non-empty playlist, neither branch below runs and the
        // screen keeps its own playlist.
        if(radio.playlist != null && radio.audioService != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            // An empty or missing service playlist is replaced by this screen's playlist, and
            // auto-resume is turned off.
            if(servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.notifyPlaylistChanged();
                AudioService audioService = radio.audioService;
                audioService.setAutoResume(false);
            } else
            if(radio.playlist.isSamePlaylist(servicePlaylist)) {
                // Adopt the playlist the service already holds
                radio.playlist = servicePlaylist;
                radio.audioService.notifyPlaylistChanged();
                AudioService audioService = radio.audioService;
                audioService.setAutoResume(false);
                // The adapter is pointed at the service's playlist object too, so the list and the
                // service share one instance.
                PlaylistAdapter listAdapter = (PlaylistAdapter)radio.getListAdapter();
                if(listAdapter != null)
                    listAdapter.setPlaylist(servicePlaylist);
            }
            // pendingSync is consumed here: index 0 starts once the service and playlist are both
            // present, then the flag clears so a later reconnect won't start it again.
            if(radio.pendingSync) {
                radio.playTrack(0);
                radio.pendingSync = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        radio.serviceBound = false;
    }

    final Radio106927 radio;
}
