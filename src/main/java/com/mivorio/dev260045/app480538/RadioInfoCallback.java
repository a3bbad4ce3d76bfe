/*
 * Metadata callback for one item on Radio106857. It closes dialog 3, fills the screen's track info
 * fields from the item and from any metadata, then opens dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class RadioInfoCallback implements MetadataListener {
    final Radio106857 radio;
    final AudioItem item;
    
    RadioInfoCallback(Radio106857 r, AudioItem i) {
        radio = r;
        item = i;
    }

    @Override
    public final void onMetadataLoaded(final TrackInfo trackMetadata) {
        radio.removeDialog(3);
        Radio106857.clearTrackInfoItem(radio);
        radio.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year left blank.
        if (trackMetadata != null) {
            radio.trackInfoArtist = trackMetadata.getArtist();
            radio.trackInfoAlbum = trackMetadata.getAlbum();
            radio.trackInfoYear = trackMetadata.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio106857.resetTrackInfoScrollY(radio);
        radio.showingTrackInfo = true;
        // With the task cleared, RadioCancelTrackListenerTwo finds trackInfoTask null and no
        // longer cancels anything.
        Radio106857.clearTrackInfoTask(radio);
        radio.showDialog(2);
    }
}
