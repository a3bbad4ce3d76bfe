/*
 * Opens the track info dialog for one item without metadata. It closes dialog 3, clears the
 * pending item and active task, keeps only the title and description with the other fields blank,
 * scrolls to the top and shows dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class TrackPreparedRunnable implements Runnable {
    final Radio106932 radio;
    final AudioItem item;

    TrackPreparedRunnable(Radio106932 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        this.radio.pendingItem = null;
        this.radio.activeTask = null;
        this.radio.trackTitle = this.item.getTitle();
        this.radio.trackArtist = "";
        this.radio.trackAlbum = "";
        this.radio.trackYear = "";
        this.radio.trackShoutcast = "";
        this.radio.trackDescription = this.item.getDescription();
        this.radio.scrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
