package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives a station screen as a person does: taps, buttons, menus and long presses, with the
 * services it starts and binds run as Android would (ServiceRunner) and the host's player told
 * that every source is a three-minute track.
 */
final class ScreenDriver {

    static final int TRACK_MILLIS = 180000;

    final Application app = RuntimeEnvironment.getApplication();
    final ServiceRunner services;
    final ActivityController<? extends Activity> controller;
    final SherlockListActivity activity;

    ScreenDriver(String screen) throws ClassNotFoundException {
        this(new ServiceRunner(RuntimeEnvironment.getApplication()),
                new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        ScreenDriver.class.getPackage().getName() + "." + screen));
    }

    private ScreenDriver(ServiceRunner services, Intent intent) throws ClassNotFoundException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 100));
        this.services = services;
        services.serveBinds(AudioService.class);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = (SherlockListActivity) controller.get();
        settle(0);
    }

    /** Opens the screen that this one started, with the same services running. */
    ScreenDriver open(Intent started) throws ClassNotFoundException {
        return new ScreenDriver(services, started);
    }

    /** Runs what the app started, then lets this much time pass on the main thread. */
    void settle(long millis) {
        services.runStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        services.runStarted();
    }

    AudioService service() {
        return services.service(new android.content.ComponentName(app, AudioService.class));
    }

    ListView list() {
        return activity.getListView();
    }

    List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            titles.add(((AudioItem) list().getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    void tapRow(int position) {
        list().performItemClick(row(position), position, position);
        settle(500);
    }

    private View row(int position) {
        shadowOf(list()).populateItems();
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    void click(int viewId) {
        activity.findViewById(viewId).performClick();
        settle(500);
    }

    /** The options menu as the screen builds it when a person opens it. */
    android.view.Menu optionsMenu() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    void menu(int itemId) {
        android.view.MenuItem item = optionsMenu().findItem(itemId);
        assertNotNull("no menu item " + app.getResources().getResourceEntryName(itemId), item);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        settle(500);
    }

    /** Long-presses a row and picks the entry with this text in its context menu. */
    void contextMenu(int position, int entry) {
        row(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = app.getString(entry);
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (text.equals(String.valueOf(menu.getListView().getItemAtPosition(i)))) {
                menu.getListView().performItemClick(null, i, i);
                settle(500);
                return;
            }
        }
        throw new AssertionError("no context menu entry " + text);
    }

    String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    boolean shows(int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** The message of the dialog showing now. */
    String dialogText(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    Intent startedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
