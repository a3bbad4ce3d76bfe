package com.mivorio.dev260045.app480538;

/**
 * Receives a file's tags and shows them in the track info dialog.
 */
final class Radio106892TrackInfoCallback implements MetadataListener {

    final Radio106892 radio;

    /** The item the tags were read for. */
    final AudioItem item;

    Radio106892TrackInfoCallback(Radio106892 r, AudioItem i) {
        radio = r;
        item = i;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        // Progress dialog.
        radio.removeDialog(3);
        radio.currentItem = null;
        radio.trackInfoTitle = item.getTitle();
        // A tag that is missing shows no row, so nothing from an earlier track remains.
        radio.trackInfoArtist = info != null && info.getArtist() != null ? info.getArtist() : "";
        radio.trackInfoAlbum = info != null && info.getAlbum() != null ? info.getAlbum() : "";
        radio.trackInfoYear = info != null && info.getYear() != null ? info.getYear() : "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.scrollY = 0;
        radio.showingTrackInfo = true;
        radio.trackLoadTask = null;
        // Track info dialog.
        radio.showDialog(2);
    }
}
