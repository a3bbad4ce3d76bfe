package com.mivorio.dev260045.app480538;

/**
 * Shows track info for the item with its shoutcast result, then sets the title.
 */
final class PlaybackStartRunnableB		 implements Runnable {

	final AudioItem item;
	final Radio106922 radio;
	final TrackMetadata result;

	PlaybackStartRunnableB(final Radio106922 host, final AudioItem audio, final TrackMetadata info) {
		radio = host;
		item = audio;
		result = info;
	}

	@Override
	public final void run() {
		// Dialog 3 is removed before dialog 2 is shown, and the showing flag is set before
		// showDialog.
		radio.removeDialog(3);
		radio.postTrackInfo(item, result);
		radio.updateTrackInfoViews();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		radio.setTrackTitle(item.getId());
	}
}
