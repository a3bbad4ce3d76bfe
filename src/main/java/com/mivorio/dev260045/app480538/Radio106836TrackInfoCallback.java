package com.mivorio.dev260045.app480538;

/**
 * Receives a file's tags and shows them in the track info dialog.
 */
final class Radio106836TrackInfoCallback implements MetadataListener {

    final Radio106836 activity;

    /** The item the tags were read for. */
    final AudioItem item;

    Radio106836TrackInfoCallback(Radio106836 a, AudioItem i) {
        activity = a;
        item = i;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo metadata) {
        // Progress dialog.
        activity.removeDialog(Radio106836.DIALOG_TRACK_INFO_PROGRESS);
        activity.pendingItem = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = metadata.getArtist() != null ? metadata.getArtist() : "";
        activity.trackInfoAlbum = metadata.getAlbum() != null ? metadata.getAlbum() : "";
        activity.trackInfoYear = metadata.getYear() != null ? metadata.getYear() : "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.trackInfoLoader = null;
        // Track info dialog.
        activity.showDialog(Radio106836.DIALOG_TRACK_INFO);
    }
}
