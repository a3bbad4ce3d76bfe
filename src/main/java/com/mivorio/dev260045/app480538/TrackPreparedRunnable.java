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
        // Shows dialog 2 with only the item's title and image. Artist, album, year and shoutcast
        // are set to empty after the clear and reset calls.
        this.radio.removeDialog(3);
        Radio106932.clearTrackInfo(this.radio);
        Radio106932.resetTrackInfo(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoImage = this.item.getImage();
        Radio106932.updateTrackInfoView(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
