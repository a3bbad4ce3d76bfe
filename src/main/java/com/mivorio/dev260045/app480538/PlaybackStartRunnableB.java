package com.mivorio.dev260045.app480538;

/**
 * Fills the track info of the item from its shoutcast result and shows it.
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
		radio.setTrackInfo(item, result);
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		radio.isNewTrackHtml(item.getId());
	}
}
