package com.mivorio.dev260045.app480538;

/**
 * Callback of {@link MetadataFetchTask}: on failure onError comes first, with the stream's URL,
 * then onLoaded with {@link TrackMetadata#empty()}.
 */
interface ItemLoadListener {

    void onLoaded(TrackMetadata info);

    /**
     * Codes: -1 no status page, -2 the host did not answer (worth trying again), -3 a page that is
     * not a SHOUTcast status.
     */
    void onError(String url, int errorCode);
}
