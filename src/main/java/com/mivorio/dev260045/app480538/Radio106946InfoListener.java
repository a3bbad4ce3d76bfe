/*
 * Shows loaded metadata for one AudioItem on Radio106882. It removes dialog 3 and clears the
 * pending item and task. Title and description come from the item, and artist, album and year from
 * the info. It then resets the scroll, sets showingTrackInfo and opens dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class Radio106946InfoListener implements MetadataListener {
    Radio106946InfoListener(Radio106882 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void onMetadataLoaded(TrackInfo info) {
        radio.removeDialog(3);
        Radio106882.clearTrackInfoItem(radio);
        radio.trackInfoTitle = item.getTitle();
        if(info != null) {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        }
        else {
            // A null info leaves these three fields as empty strings, not null.
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio106882.resetTrackInfoScroll(radio);
        radio.showingTrackInfo = true;
        Radio106882.clearTrackInfoTask(radio);
        radio.showDialog(2);
    }

    final Radio106882 radio;
    final AudioItem item;
}
