package com.mivorio.dev260045.app480538;

final class Radio106947InfoListener implements MetadataListener {
    Radio106947InfoListener(Radio106947 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    /**
     * Every track field is overwritten before the dialog shows, so nothing from an earlier track
     * remains. A null info leaves artist, album and year empty.
     */
    public final void onMetadataLoaded(TrackInfo info) {
        radio.removeDialog(Radio106947.DIALOG_GETTING_TRACK_INFO);
        radio.trackInfoItem = null;
        radio.trackInfoTitle = item.getTitle();
        if(info != null) {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        }
        else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.trackInfoTask = null;
        radio.showDialog(Radio106947.DIALOG_TRACK_INFO);
    }

    final Radio106947 radio;
    final AudioItem item;
}
