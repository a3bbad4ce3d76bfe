package com.mivorio.dev260045.app480538;

/**
 * Shows a live stream's SHOUTcast status in the track info dialog.
 */
final class TrackInfoRunnable implements Runnable {

    final Radio106836 activity;

    final AudioItem item;

    /** The status; TrackMetadata.empty() when there is none. */
    final TrackMetadata metadata;

    TrackInfoRunnable(Radio106836 a, AudioItem i, TrackMetadata m) {
        activity = a;
        item = i;
        metadata = m;
    }

    @Override
    public final void run() {
        // Progress dialog.
        activity.removeDialog(Radio106836.DIALOG_TRACK_INFO_PROGRESS);
        activity.setStreamTrackInfo(item, metadata);
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        // Track info dialog.
        activity.showDialog(Radio106836.DIALOG_TRACK_INFO);
    }
}
