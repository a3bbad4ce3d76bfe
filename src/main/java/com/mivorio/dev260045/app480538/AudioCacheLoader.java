package com.mivorio.dev260045.app480538;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a cache map that AudioCacheSaver wrote and answers LOADED with it, or ERROR, with the
 * file's name. A file not written yet loads as an empty map, so the first run has one to save.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
        Intent reply = new Intent();
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("com.mivorio.dev260045.app480538.extra.FILENAME", filename);
        try {
            reply.putExtra("com.mivorio.dev260045.app480538.extra.AUDIO_CACHE", read(filename));
            reply.setAction("com.mivorio.dev260045.app480538.AudioCacheLoader.broadcast.LOADED");
        } catch (IOException | JSONException | IllegalArgumentException ex) {
            // IllegalArgumentException: a state name the file should not hold.
            ex.printStackTrace();
            reply.setAction("com.mivorio.dev260045.app480538.AudioCacheLoader.broadcast.ERROR");
        }
        sendBroadcast(reply);
    }

    private AudioCacheMap read(String filename) throws IOException, JSONException {
        InputStream in;
        try {
            in = openFileInput(filename);
        } catch (FileNotFoundException ex) {
            return new AudioCacheMap();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return AudioCacheMap.fromJson(bytes.toString("UTF-8"));
    }
}
