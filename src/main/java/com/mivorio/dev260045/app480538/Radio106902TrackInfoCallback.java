package com.mivorio.dev260045.app480538;

/**
 * MetadataListener implementation for UI callback after track metadata loads.
 * Populates the track info dialog fields and shows the dialog.
 */
final class Radio106902TrackInfoCallback implements MetadataListener {
    final Radio106902 radio;
    final AudioItem item;

    Radio106902TrackInfoCallback(Radio106902 r, AudioItem item) {
        this.radio = r;
        this.item = item;
    }

    @Override
    public void onMetadataLoaded(TrackInfo trackInfo) {
        // Populate fields and show dialog

        radio.removeDialog(3);
        radio.pendingItem = null;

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
        // The shoutcast field is always empty on this path; the description field shows the item's
        // description.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();

        radio.trackInfoScrollY = 0;

        radio.showingTrackInfo = true;
        // Here the task is cleared after the fields are filled and just before showDialog(2).
        radio.loadTask = null;
        radio.showDialog(2);
    }
}
