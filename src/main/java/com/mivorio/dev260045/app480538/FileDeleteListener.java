package com.mivorio.dev260045.app480538;

/**
 * Told on the main thread whether a FileDeleteTask deleted its files.
 */
interface FileDeleteListener {
    void onResult(boolean deleted);
}
