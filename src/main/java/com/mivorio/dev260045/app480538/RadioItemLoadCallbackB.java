/*
 * Routes the load result for one selected item to its Radio106917 host: metadata goes to
 * showTrackInfo, and for error types -1 and -3 the HTML is kept in lastBadHtml.
 */
package com.mivorio.dev260045.app480538;

final class RadioItemLoadCallbackB implements ItemLoadListener {

	final AudioItem item;
	final Radio106917 radio;

	RadioItemLoadCallbackB(final Radio106917 host, final AudioItem selected) {
		radio = host;
		item = selected;
	}

	@Override
	public final void onLoaded(final TrackMetadata info) {
		radio.showTrackInfo(item, info);
	}

	@Override
	public final void onError(final String html, final int errorType) {
		switch (errorType) {
		case -3:
		case -1:
			radio.lastBadHtml = html;
			break;
		default:
			break;
		}
	}
}
