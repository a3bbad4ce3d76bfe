package com.mivorio.dev260045.app480538;

/**
 * Shows the track info dialog with only the item's title and description, when its file could not
 * be opened.
 */
final class Radio106836TrackInfoErrorRunnable implements Runnable {

    final Radio106836 activity;

    final AudioItem item;

    Radio106836TrackInfoErrorRunnable(Radio106836 a, AudioItem i) {
        activity = a;
        item = i;
    }

    @Override
    public final void run() {
        // Progress dialog.
        activity.removeDialog(Radio106836.DIALOG_TRACK_INFO_PROGRESS);
        activity.pendingItem = null;
        activity.trackInfoLoader = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        // Track info dialog.
        activity.showDialog(Radio106836.DIALOG_TRACK_INFO);
    }
}
