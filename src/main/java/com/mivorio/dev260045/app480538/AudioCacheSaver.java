package com.mivorio.dev260045.app480538;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the cache map that AudioCacheService hands over to a file of the app's private files,
 * one request at a time, and answers SAVED or ERROR with the file's name.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
        AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev260045.app480538.extra.AUDIO_CACHE");
        String result = "ERROR";
        try {
            OutputStream out = openFileOutput(filename, MODE_PRIVATE);
            try {
                out.write(map.toJson().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            result = "SAVED";
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
        Intent reply = new Intent("com.mivorio.dev260045.app480538.AudioCacheSaver.broadcast." + result);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("com.mivorio.dev260045.app480538.extra.FILENAME", filename);
        sendBroadcast(reply);
    }
}
