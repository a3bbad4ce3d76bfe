package com.mivorio.dev260045.app480538;

/**
 * Follows one download of FileDownloader: the service raises cancelled from the main thread, and
 * HttpDownloader reads it between reads and reports the bytes through it.
 */
final class DownloadListener {

    private final FileDownloader service;
    private final String fromUri;
    volatile boolean cancelled;

    DownloadListener(FileDownloader service, String fromUri) {
        this.service = service;
        this.fromUri = fromUri;
    }

    /** Broadcasts how far the download has come; total is -1 when the server does not say. */
    void onProgress(long bytes, long total) {
        service.broadcastProgress(fromUri, bytes, total);
    }
}
