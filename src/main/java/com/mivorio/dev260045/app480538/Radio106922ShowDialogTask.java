/*
 * Runnable that shows the track-info dialog using only the item's own title and description. It
 * resets the pending lookup and blanks artist, album, year and shoutcast text.
 */
package com.mivorio.dev260045.app480538;

final class Radio106922ShowDialogTask implements Runnable {
    Radio106922ShowDialogTask(Radio106922 radio106922, AudioItem audioitem) {
        radio = radio106922;
        item = audioitem;
    }

    @Override
    public final void run() {
        String none = "";
        String empty = "";
        // Dialog 3 is removed and infoTask cleared before dialog 2 opens, so a later cancel of
        // dialog 3 finds no task left to cancel.
        radio.removeDialog(3);
        radio.pendingTrackItem = null;
        radio.infoTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = none;
        radio.trackInfoAlbum = empty;
        radio.trackInfoYear = empty;
        radio.trackInfoShoutcast = none;
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }

    final AudioItem item;
    final Radio106922 radio;
}
