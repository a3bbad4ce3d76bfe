/*
 * Turns the loaded metadata for one item into the host's track-info fields, then swaps dialog 3
 * for dialog 2. Title and description come from the item. Artist, album and year come from the
 * metadata, or are blank when it is null. The shoutcast field is blanked, the scroll offset reset
 * to the top and infoTask cleared, all before showDialog runs.
 */
package com.mivorio.dev260045.app480538;

final class Radio106945TrackInfoCallback implements MetadataListener {
    private final Radio106945 radio;
    private final AudioItem item;

    Radio106945TrackInfoCallback(Radio106945 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo metadata) {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTitle = item.getTitle();
        if (metadata != null) {
            radio.trackInfoArtist = metadata.getArtist();
            radio.trackInfoAlbum = metadata.getAlbum();
            radio.trackInfoYear = metadata.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.infoTask = null;
        radio.showDialog(2);
    }
}
