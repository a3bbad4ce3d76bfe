package com.mivorio.dev260045.app480538;

/**
 * MetadataListener implementation for UI callback after track metadata loads.
 * Populates the track info dialog fields and shows the dialog.
 */
final class TrackInfoCallback3 implements MetadataListener {
    final Radio106902 radio;
    final AudioItem item;

    TrackInfoCallback3(Radio106902 r, AudioItem item) {
        this.radio = r;
        this.item = item;
    }

    @Override
    public void onMetadataLoaded(TrackInfo trackInfo) {
        // Populate fields and show dialog

        radio.removeDialog(3);
        Radio106902.dismissProgress(radio);

        radio.trackInfoTitle = item.getTitle();
        // A null trackInfo is accepted. Artist, album and year become empty strings, so the dialog
        // never receives null.
        if (trackInfo != null) {
            radio.trackInfoArtist = trackInfo.getArtist();
            radio.trackInfoAlbum = trackInfo.getAlbum();
            radio.trackInfoYear = trackInfo.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // The shoutcast field is always empty on this path; the station field shows the item's
        // url.
        radio.trackInfoShoutcast = "";
        radio.trackInfoStation = item.getUrl();

        Radio106902.updateTrackInfoState(radio);

        radio.showingTrackInfo = true;
        // Here clearTrackInfo runs after the fields are filled and just before showDialog(2).
        Radio106902.clearTrackInfo(radio);
        radio.showDialog(2);
    }
}
