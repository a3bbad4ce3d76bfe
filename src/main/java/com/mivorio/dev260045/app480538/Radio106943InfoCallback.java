/*
 * Metadata callback that closes dialog 3, drops the pending item and fills the activity's track
 * info fields from the item and any loaded metadata. It then zeroes scrollY, clears currentLoader
 * and shows dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class Radio106943InfoCallback implements MetadataListener {
    private final Radio106943 radio;
    private final AudioItem item;
    Radio106943InfoCallback(final Radio106943 r, final AudioItem i) {
        radio = r;
        item = i;
    }

    @Override
    public void onMetadataLoaded(final TrackInfo trackInfo) {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTitle = item.getTitle();
        // With a null trackInfo, artist, album and year become empty strings, so no earlier values
        // linger.
        if (trackInfo != null) {
            radio.trackInfoArtist = trackInfo.getArtist();
            radio.trackInfoAlbum = trackInfo.getAlbum();
            radio.trackInfoYear = trackInfo.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.scrollY = 0;
        radio.showingTrackInfo = true;
        radio.currentLoader = null;
        radio.showDialog(2);
    }
}
