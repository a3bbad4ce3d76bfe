/*
 * Builds the launcher screen under Robolectric once service handling is wired up, then lets
 * started services and queued main-thread work run before reading the screen. The order matters:
 * binds are served before the screen is set up, and the looper is idled last so the printed text
 * and the image reflect what that work changed. show() reads the action bar, the list and the
 * control views by id and returns one text block.
 */
package com.mivorio.dev260045.app480538;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's MAIN/LAUNCHER screen on the host with the real application,
 * runs the services it starts and binds, prints what the screen shows and writes the window to
 * target/app-start.png. Start the stand-in station server first (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host decodes no audio: each source is taken as a three-minute track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 200));
        ServiceRunner services = new ServiceRunner(app);
        services.serveBinds(AudioService.class);

        // The launcher class comes from the manifest by name, so the test follows whichever screen
        // is declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the screen through create, start and resume and makes it visible; the cast
        // requires the launcher screen to be a SherlockListActivity, since show() needs its action
        // bar and list.
        SherlockListActivity activity = (SherlockListActivity) Robolectric.buildActivity(screen, launch).setup().get();
        services.runStarted();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(show(activity));
        File png = new File("target/app-start.png");
        View window = activity.getWindow().getDecorView();
        // The decor view gets its size from the setup layout pass; a width or height of 0 would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    /**
     * The action bar's title and navigation rows, the track rows, the text now playing and the
     * controls that show.
     */
    static String show(SherlockListActivity activity) {
        StringBuilder text = new StringBuilder();
        ActionBar bar = activity.getSupportActionBar();
        text.append("Screen: ").append(activity.getClass().getSimpleName())
                .append("\nAction bar title: ").append(bar.getTitle()).append("\nStations:");
        for (int i = 0; i < bar.getNavigationItemCount(); i++) {
            // The selected navigation row is marked with >; names come from R.array.screen_titles
            // by index, so the array needs an entry for every navigation item.
            text.append(i == bar.getSelectedNavigationIndex() ? "\n  > " : "\n    ")
                    .append(activity.getResources().getStringArray(R.array.screen_titles)[i]);
        }
        ListView list = activity.getListView();
        text.append("\nTracks:");
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item must be an AudioItem, or the cast throws.
            AudioItem item = (AudioItem) list.getItemAtPosition(i);
            text.append("\n  ").append(item.getTitle()).append(" - ").append(item.getDescription());
        }
        text.append("\nNow playing: ").append(((TextView) activity.findViewById(R.id.track_title)).getText())
                .append("  ").append(((TextView) activity.findViewById(R.id.time_current)).getText())
                .append("\nControls:");
        for (int id : new int[] {R.id.prev, R.id.play, R.id.pause, R.id.stop, R.id.next,
            R.id.indicator_shuffle_box, R.id.indicator_repeat_box, R.id.seekbar}) {
            // Only visible controls are listed, by resource entry name such as play or seekbar.
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                text.append(' ').append(activity.getResources().getResourceEntryName(id));
            }
        }
        return text.toString();
    }
}
