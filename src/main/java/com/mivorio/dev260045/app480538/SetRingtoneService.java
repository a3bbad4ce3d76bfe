/*
 * Makes a playlist track the default sound of one kind. onHandleIntent reads the item, its asset
 * folder and the sound type from the intent, checks that external storage is mounted, and rejects
 * a missing item or a live stream. It then calls install, which opens the source, creates the
 * media store entry and copies the bytes in. On success it broadcasts ACTION_RINGTONE_SET; every
 * failure goes through broadcastError with a message naming the sound type, and intents are
 * handled one at a time on the IntentService worker thread.
 */
package com.mivorio.dev260045.app480538;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * An {@link android.app.IntentService} that makes a track the default ringtone, notification or
 * alarm sound: it copies the track's file to the public folder of that kind of sound in the media
 * store and sets it as the default of its type.
 *
 * Broadcasts RINGTONE_SET, or ERROR with the reason.
 */
public class SetRingtoneService extends IntentService {

    /**
     * Both broadcasts also add CATEGORY_DEFAULT, so a receiver's filter must list that category as
     * well as the action.
     */
    static final String EXTRA_AUDIO_ITEM = "com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM";
    static final String EXTRA_AUDIO_FOLDER = "com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER";
    static final String EXTRA_RINGTONE_TYPE = "com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE";
    static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR_MESSAGE";
    static final String ACTION_RINGTONE_SET = "com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET";
    static final String ACTION_ERROR = "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
        // A missing type extra means TYPE_RINGTONE; any type other than alarm or notification is
        // named and filed as a ringtone.
        int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // typeName is resolved first so that each error message can name the kind of sound, for
        // example the alarm sound.
        String typeName = getString(type == RingtoneManager.TYPE_ALARM ? R.string.alarm_sound
                : type == RingtoneManager.TYPE_NOTIFICATION ? R.string.notification_sound : R.string.ringtone);
        // Storage is checked before the item, so a null item on unmounted storage reports the
        // storage error.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            broadcastError(getString(R.string.unable_to_set_no_external_storage, typeName));
        } else if (item == null || item.getTrackType().isLiveStream()) {
            broadcastError(getString(R.string.unable_to_set_live_stream, typeName));
        } else {
            try {
                // The default can only be set once install has returned the new media store uri.
                Uri uri = install(item, folder, type);
                RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
                Intent broadcastIntent = new Intent(ACTION_RINGTONE_SET);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                sendBroadcast(broadcastIntent);
            } catch (IOException ex) {
                ex.printStackTrace();
                broadcastError(getString(R.string.unable_to_set_sound, typeName));
            }
        }
    }

    /**
     * Copies the track into the public Ringtones, Notifications or Alarms folder through the media
     * store, and returns its entry there. A packaged file is read from the playlist's folder in
     * the assets, anything else from its URL or path; a track that can't be read leaves nothing.
     */
    private Uri install(AudioItem item, String folder, int type) throws IOException {
        // The source is opened before anything is created, so an unreadable track throws here and
        // leaves no entry or file behind.
        InputStream in;
        if (item.isAsset()) {
            in = getAssets().open(folder == null || folder.length() == 0 ? item.getUri() : folder + "/" + item.getUri());
        } else if (item.getUri().contains("://")) {
            in = new URL(item.getUri()).openStream();
        } else {
            in = new FileInputStream(item.getUri());
        }
        String directory = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : Environment.DIRECTORY_RINGTONES;
        // The file name is the last path segment of the item's uri; "music/song.ogg" gives
        // "song.ogg", which mimeType maps to audio/ogg.
        String name = new File(Uri.parse(item.getUri()).getPath()).getName();
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(name));
        // The type flags follow the type, so the sound is listed only under its own kind, and
        // IS_MUSIC false keeps it out of music lists.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = null;
        OutputStream out = null;
        File target = null;
        try {
            // From Android 10 the media store writes the file itself; before, the app does.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
                uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                // openOutputStream may return null, and a null uri skips it; the check below
                // covers both cases.
                out = uri != null ? resolver.openOutputStream(uri) : null;
            } else {
                // Before Android 10 the file is opened before the insert, so a file that can't be
                // opened adds no entry.
                target = new File(Environment.getExternalStoragePublicDirectory(directory), name);
                target.getParentFile().mkdirs();
                values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
                out = new FileOutputStream(target);
                uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath()), values);
            }
            // Throwing here goes through the catch below, which removes whatever was already
            // created.
            if (uri == null || out == null) {
                throw new IOException("The media store did not take " + name);
            }
            try {
                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // out is closed even when a write fails; the catch may close it again, ignoring
                // that error.
                out.close();
            }
        } catch (IOException ex) {
            // Cleanup deletes both the media store entry and the file, so a failed copy leaves no
            // partial sound, and the rethrow lets onHandleIntent broadcast the error.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            if (target != null) {
                target.delete();
            }
            throw ex;
        } finally {
            // The source stream is closed on every path, including success.
            in.close();
        }
        return uri;
    }

    private static String mimeType(String fileName) {
        // Extensions match case-insensitively, so "TONE.WAV" gives audio/x-wav; any name not
        // ending in .wav or .ogg gets audio/mpeg.
        String name = fileName.toLowerCase();
        if (name.endsWith(".wav")) {
            return "audio/x-wav";
        } else if (name.endsWith(".ogg")) {
            return "audio/ogg";
        }
        return "audio/mpeg";
    }

    private void broadcastError(String message) {
        Intent broadcastIntent = new Intent(ACTION_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The localized message travels in EXTRA_ERROR_MESSAGE for the receiver to show.
        broadcastIntent.putExtra(EXTRA_ERROR_MESSAGE, message);
        sendBroadcast(broadcastIntent);
    }
}
