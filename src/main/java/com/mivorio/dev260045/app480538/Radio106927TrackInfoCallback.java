package com.mivorio.dev260045.app480538;

/**
 * Metadata callback that replaces the lookup dialog (3) with the track-info dialog (2) for one
 * item. It fills the fields, resets the scroll offset and clears the pending state.
 */
final class Radio106927TrackInfoCallback implements MetadataListener {
    Radio106927TrackInfoCallback(Radio106927 radio106927, AudioItem audioitem) {
        radio = radio106927;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo) {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTitle = item.getTitle();
        // A null trackinfo still opens the dialog, with artist, album and year set to empty
        // strings.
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
        radio.listOffset = 0;
        radio.showingTrackInfo = true;
        // pendingTask is cleared before the dialog opens, so the cancel listener no longer acts on
        // this lookup.
        radio.pendingTask = null;
        radio.showDialog(2);
    }

    final AudioItem item;
    final Radio106927 radio;
}
