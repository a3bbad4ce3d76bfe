/*
 * Once metadata loading finishes, it closes dialog 3 and fills the activity's track-info fields
 * from the item and the loaded info. Missing info gives empty artist, album and year. It then
 * clears the pending item and the load task, and opens dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class Radio106897TrackInfoCallback	implements MetadataListener {

	final AudioItem item;
	final Radio106897 radio;

	Radio106897TrackInfoCallback(final Radio106897 host, final AudioItem selected) {
		radio = host;
		item = selected;
	}

	@Override
	public final void onMetadataLoaded(final TrackInfo info) {
		radio.removeDialog(3);
		radio.pendingItem = null;
		radio.trackInfoTitle = item.getTitle();
		if (info != null) {
			radio.trackInfoArtist = info.getArtist();
			radio.trackInfoAlbum = info.getAlbum();
			radio.trackInfoYear = info.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		// Resetting the offset to 0 makes the scroll runnable show the new info from the top.
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.loadTask = null;
		radio.showDialog(2);
	}
}
