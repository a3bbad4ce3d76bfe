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
        Radio106932.clearTrackInfo(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        if (trackInfo != null) {
            this.radio.trackInfoArtist = trackInfo.getArtist();
            this.radio.trackInfoAlbum = trackInfo.getAlbum();
            this.radio.trackInfoYear = trackInfo.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoImage = this.item.getImage();
        Radio106932.updateTrackInfoView(this.radio);
        this.radio.showingTrackInfo = true;
        Radio106932.resetTrackInfo(this.radio);
        this.radio.showDialog(2);
    }
}
