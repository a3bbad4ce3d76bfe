/*
 * Handles binding to the player service. It stores the service, refreshes the playback UI and
 * starts the time blink if the playlist is paused. It then reconciles the activity's playlist with
 * the service's and plays the first track if a restore is pending.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106887AudioServiceConnection implements ServiceConnection {
    final Radio106887 radio;
    Radio106887AudioServiceConnection(Radio106887 r) { radio = r; }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        radio.audioService = (AudioService) binder.getService();
        radio.serviceBound = true;
        Radio106887.checkSession();
        radio.refreshPlaybackUi();
        // audioService is checked again because getService() is stored without a check.
        if (radio.audioService != null && radio.isPlayingPlaylist() &&
                radio.audioService.getPlaybackState() == PlaybackState.Paused) {
            radio.startTimeBlink();
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            // A null or empty service playlist counts as none, so the service is handed ours.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106887.getPlaylistName());
            } else if (radio.playlist.differsFrom(servicePlaylist)) {
                radio.playlist = servicePlaylist;
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106887.getPlaylistName());
                Radio106887.getPlaylistName();
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) adapter.setPlaylist(servicePlaylist);
            }
            Radio106887.getPlaylistName();
            // A pending restore plays track 0 only when a local playlist exists. Otherwise the
            // flag stays set for a later connection.
            if (radio.pendingRestore) {
                radio.playTrack(0);
                radio.pendingRestore = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared, and audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
