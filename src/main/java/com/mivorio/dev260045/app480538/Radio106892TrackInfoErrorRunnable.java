package com.mivorio.dev260045.app480538;

/**
 * Shows the track info dialog with only the item's title and description, when its file could not
 * be opened.
 */
final class Radio106892TrackInfoErrorRunnable implements Runnable {

    final Radio106892 radio;

    final AudioItem item;

    Radio106892TrackInfoErrorRunnable(Radio106892 r, AudioItem i) {
        radio = r;
        item = i;
    }

    @Override
    public final void run() {
        // Progress dialog.
        radio.removeDialog(3);
        radio.currentItem = null;
        radio.trackLoadTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.scrollY = 0;
        radio.showingTrackInfo = true;
        // Track info dialog.
        radio.showDialog(2);
    }
}
