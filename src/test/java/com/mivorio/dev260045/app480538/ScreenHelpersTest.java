package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The screen helpers on a bare ActionBarSherlock screen, until the station screens are built: the
 * screen table on the bar, a pick in its list, About, the store link, the share chooser and its
 * history file, and the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    /**
     * A screen as the station screens set one up, with the About dialog as dialog 0.
     */
    public static class HostActivity extends SherlockActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_Sherlock);
            super.onCreate(savedInstanceState);
        }

        ShareActionProvider shareProvider;

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getSupportMenuInflater().inflate(R.menu.radio_list_options_menu, menu);
            shareProvider = (ShareActionProvider) menu.findItem(R.id.share).getActionProvider();
            return true;
        }

        @Override
        protected Dialog onCreateDialog(int id) {
            return id == 0 ? AboutDialog.createAboutDialog(this) : super.onCreateDialog(id);
        }
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(HostActivity.class);
    }

    @Test
    public void theBarShowsTheTableAndAPickOpensTheStorePage() {
        ActionBar bar = activity.getSupportActionBar();
        ActivityHelper.applyActionBarStyle(bar, false, new ActionBarStyler().getStyle(activity, "classic"));
        ActivityHelper.applyActionBarTheme(activity, bar, 3);
        idle();
        assertEquals("Radio 106852", bar.getTitle().toString());
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(22, bar.getNavigationItemCount());
        assertEquals(3, bar.getSelectedNavigationIndex());
        assertNull("the first selection launches nothing", shadowOf(activity).getNextStartedActivity());

        bar.setSelectedNavigationItem(21); // the store row, Market77509
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mivorio.dev260045.app480538", store.getDataString());

        ActivityHelper.applyActionBarTheme(bar, 3); // onStart selects the screen's own row again
        ActivityHelper.applyActionBarTheme(null, 3);
        idle();
        assertEquals(3, bar.getSelectedNavigationIndex());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        assertTrue(ActivityHelper.handleOptionsItemSelected(activity, menuItem(R.id.about)));
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        String message = ((TextView) about.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.endsWith("Version 1.0"));
        assertFalse(ActivityHelper.handleOptionsItemSelected(activity, menuItem(R.id.share)));
    }

    @Test
    public void aScreenIsFoundByItsClassInTheTable() {
        assertEquals(-1, ActivityHelper.getActivityIndex(activity));
        assertEquals("Radio 106836", ActivityHelper.getActivityTitle(activity, 0));
        assertEquals("More stations", ActivityHelper.getActivityTitle(activity, 21));
        assertEquals("Radio", ActivityHelper.getActivityTitle(activity, -1));
        assertEquals("Radio", ActivityHelper.getActivityTitle(activity, 22));
        assertEquals(R.drawable.actionbar_classic, new ActionBarStyler().getStyle(activity, "classic"));
        assertEquals(0, new ActionBarStyler().getStyle(activity, "no such style"));
    }

    @Test
    public void aLaunchByNameStartsTheScreenOnTopOfItsTask() {
        ActivityLauncher.launchActivityByName(activity, "ScreenHelpersTest$HostActivity", "Host");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theStoreLinkFallsBackToTheWebPageThenTellsTheUser() {
        shadowOf(activity.getApplication()).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.mivorio.dev260045.app480538";
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(web));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, resolveInfo("com.example.browser"));
        new Market77509().runIntent(activity);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        StoreLinks.openLink(activity, "market://nothing", "web://nothing");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
        assertEquals("android?p=a.b", StoreLinks.amazonId("details?id=a.b"));
        assertEquals("", StoreLinks.amazonId("developer?id=someone"));
    }

    @Test
    public void theShareChooserRanksByTheHistoryFileAcrossRestarts() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, resolveInfo("com.example.mail"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, resolveInfo("com.example.chat"));

        idle();
        ShareActionProvider provider = activity.shareProvider; // the share item's, from the menu
        assertNotNull(provider);
        provider.setShareHistoryFileName("share_test.xml");
        provider.setShareIntent(share);
        ActivityChooserView view = (ActivityChooserView) provider.onCreateActionView();
        activity.addContentView(view, new android.view.ViewGroup.LayoutParams(-2, -2));
        ChooserModel model = ChooserModel.getInstance(activity, "share_test.xml");
        assertEquals(2, model.getActivityCount());
        assertEquals(View.GONE, view.h.getVisibility()); // no history, no default yet

        view.f.performClick(); // the overflow opens the list
        assertTrue(view.c());
        view.b();
        Intent chosen = model.chooseActivity(1); // chat, as a pick in the list does
        assertEquals("com.example.chat", chosen.getComponent().getPackageName());
        assertEquals("com.example.chat", model.getDefaultActivity().activityInfo.packageName);
        assertEquals(View.VISIBLE, view.h.getVisibility());

        File saved = activity.getFileStreamPath("share_test.xml");
        waitFor(() -> saved.length() > 0 && read(saved).contains("</historical-records>"));
        assertTrue(read(saved).contains("activity=\"com.example.chat/com.example.chat.Send\""));

        // After a restart a new model reads the file and ranks chat first again.
        Files.copy(saved.toPath(), activity.getFileStreamPath("share_copy.xml").toPath());
        ChooserModel restarted = ChooserModel.getInstance(activity, "share_copy.xml");
        restarted.setIntent(share);
        waitFor(() -> restarted.historyRecords.size() == 1);
        idle();
        assertEquals("com.example.chat", restarted.getDefaultActivity().activityInfo.packageName);

        // A corrupt file is left aside.
        try (FileOutputStream out = activity.openFileOutput("share_bad.xml", 0)) {
            out.write("<historical-records><historical-record activity=".getBytes("UTF-8"));
        }
        ChooserModel bad = ChooserModel.getInstance(activity, "share_bad.xml");
        new LoadHistoryTask(bad).run();
        idle();
        assertTrue(bad.historyRecords.isEmpty());
    }

    @Test
    public void timesAndColoursAreFormattedAndParsed() {
        assertEquals("0:00", TimeFormatter.formatTime(0));
        assertEquals("0:59", TimeFormatter.formatTime(59999));
        assertEquals("1:13", TimeFormatter.formatTime(73000));
        assertEquals("61:01", TimeFormatter.formatTime(3661000));
        assertEquals("0:00", TimeFormatter.formatTime(-1));
        assertEquals(0xffbebebe, ColorParser.parseColor("#bebebe"));
        for (String bad : new String[] {"#bebebx", "bebebe", "", null}) {
            try {
                ColorParser.parseColor(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    private static MenuItem menuItem(int id) {
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getItemId") ? id : null);
    }

    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Send";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        return info;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the chooser's history thread, running the main looper meanwhile.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
