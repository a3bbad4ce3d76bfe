package com.mivorio.dev260045.app480538;

/**
 * Listens for the completion of Shoutcast info being loaded.
 */
final class StreamCallback implements ItemLoadListener
{

    /** The calling Activity reference. */
    final Radio106841 activity;

    /** The stream item to retrieved track info for, if available. */
    final AudioItem item;

    /**
     * Default constructor that saves an Activity reference.
     * 
     * @param a
     *            Instance to supply the main thread callback reference.
     * @param currentItem
     *            The item to load the info for.
     */
    StreamCallback( Radio106841 a, AudioItem currentItem )
    {
        activity = a;
        item = currentItem;
    }

    @Override
    public final void onLoaded(TrackMetadata info)
    {
        // All handling of loaded info is passed to the Activity together with the requested item.
        Radio106841.postTrackInfo( activity, item, info );
    }

    @Override
    public final void onError(String url, int error)
    {
        final String errorMsg;
        errorMsg = "onError: " + error + " for: " + url;
        
        // Only error codes -3 and -1 record the URL in lastBadHtml; any other code is ignored.
        switch(error) {
        
	        case -3:
	        case -1:
	            activity.lastBadHtml = url;
	            break;
        }
    }
}
