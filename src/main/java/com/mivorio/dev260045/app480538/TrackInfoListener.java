/*
 * Receives loaded track metadata for one item. It closes dialog 3, clears the pending item and
 * active task, and copies the title, description and any artist, album and year into the screen's
 * fields. It then opens dialog 2 scrolled to the top.
 */
package com.mivorio.dev260045.app480538;

final class TrackInfoListener implements MetadataListener {
    final Radio106932 radio;
    final AudioItem item;

    TrackInfoListener(Radio106932 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        this.radio.removeDialog(3);
        this.radio.pendingItem = null;
        this.radio.trackTitle = this.item.getTitle();
        // Null metadata blanks the three fields so no values from an earlier track remain.
        if (trackInfo != null) {
            this.radio.trackArtist = trackInfo.getArtist();
            this.radio.trackAlbum = trackInfo.getAlbum();
            this.radio.trackYear = trackInfo.getYear();
        } else {
            this.radio.trackArtist = "";
            this.radio.trackAlbum = "";
            this.radio.trackYear = "";
        }
        this.radio.trackShoutcast = "";
        this.radio.trackDescription = this.item.getDescription();
        this.radio.scrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.activeTask = null;
        this.radio.showDialog(2);
    }
}
