package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given files off the main thread and tells its listener the result.
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {

    private final FileDeleteListener listener;

    FileDeleteTask(FileDeleteListener listener) {
        this.listener = listener;
    }

    /** True when none of the files is left. */
    @Override
    protected Boolean doInBackground(String... paths) {
        boolean deleted = true;
        for (String path : paths) {
            File file = new File(path);
            deleted &= file.delete() || !file.exists();
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        listener.onResult(deleted);
    }
}
