/*
 * Metadata callback that moves from the lookup dialog (3) to the track-info dialog (2) for one
 * item. It fills the track-info fields and clears the pending item and task.
 */
package com.mivorio.dev260045.app480538;

final class Radio106922TrackInfoCallback implements MetadataListener {
    Radio106922TrackInfoCallback(Radio106922 radio106922, AudioItem audioitem) {
        radio = radio106922;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo) {
        radio.removeDialog(3);
        radio.pendingTrackItem = null;
        radio.trackInfoTitle = item.getTitle();
        // A null trackinfo still opens the dialog, with artist, album and year set to empty
        // strings instead of values from the lookup.
        if(trackinfo != null) {
            radio.trackInfoArtist = trackinfo.getArtist();
            radio.trackInfoAlbum = trackinfo.getAlbum();
            radio.trackInfoYear = trackinfo.getYear();
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        // The scroll offset is reset so each new dialog opens at the top.
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.infoTask = null;
        radio.showDialog(2);
    }

    final AudioItem item;
    final Radio106922 radio;
}
