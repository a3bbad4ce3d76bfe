/*
 * Receives metadata for the selected item and opens the track-info dialog. It removes dialog 3 and
 * clears trackInfoItem and infoTask. Artist, album and year come from info, or are blanked when
 * info is null. Shoutcast is always blank, and the scroll resets before dialog 2 is shown.
 */
package com.mivorio.dev260045.app480538;

final class TrackInfoCallbackB	implements MetadataListener {

	final AudioItem item;
	final Radio106917 radio;

	TrackInfoCallbackB(final Radio106917 host, final AudioItem selected) {
		radio = host;
		item = selected;
	}

	@Override
	public final void onMetadataLoaded(final TrackInfo info) {
		radio.removeDialog(3);
		radio.trackInfoItem = null;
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
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.infoTask = null;
		radio.showDialog(2);
	}
}
