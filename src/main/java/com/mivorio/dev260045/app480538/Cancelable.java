package com.mivorio.dev260045.app480538;

/**
 * A pending task that can be cancelled; AsyncTask's own cancel fits.
 */
interface Cancelable {

    boolean cancel(boolean mayInterruptIfRunning);
}
