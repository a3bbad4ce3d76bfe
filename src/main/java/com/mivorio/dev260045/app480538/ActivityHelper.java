package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;

/**
 * A screen's row in the screen table (the string-arrays screen_classes and screen_titles), its
 * title, the action bar's title and list navigation over the table, and the default menu. Picking
 * another row in the list launches it through ActivityLauncher.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Returns the row of the screen's class in the table, or -1 when it has none.
     */
    public static int getActivityIndex(Context context) {
        String[] classNames = context.getResources().getStringArray(R.array.screen_classes);
        return Arrays.asList(classNames).indexOf(context.getClass().getSimpleName());
    }

    /**
     * Returns the title of a row, or the app's label for a row the table lacks.
     */
    public static String getActivityTitle(Context context, int index) {
        String[] titles = context.getResources().getStringArray(R.array.screen_titles);
        if (index >= 0 && index < titles.length) {
            return titles[index];
        }
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Puts the style (a drawable from ActionBarStyler) behind the bar; 0 leaves the theme's. No
     * caller passes true for the flag, and it changes nothing.
     */
    public static void applyActionBarStyle(ActionBar actionBar, boolean flag, int style) {
        if (style != 0) {
            actionBar.setBackgroundDrawable(actionBar.getThemedContext().getResources().getDrawable(style));
        }
    }

    /**
     * Sets the bar's title to the row's, and for a row of the table, list navigation over the
     * table with the row selected. Picking another row launches it; picking the row itself (as the
     * first selection does) changes nothing.
     */
    public static void applyActionBarTheme(final Activity activity, ActionBar actionBar, final int index) {
        actionBar.setTitle(getActivityTitle(activity, index));
        Resources resources = activity.getResources();
        final String[] classNames = resources.getStringArray(R.array.screen_classes);
        final String[] titles = resources.getStringArray(R.array.screen_titles);
        if (index < 0 || index >= titles.length) {
            return;
        }
        ArrayAdapter adapter = new ArrayAdapter(actionBar.getThemedContext(), R.layout.sherlock_spinner_item,
                titles);
        adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        // The list shows the title, so the bar's own title is hidden.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
            /**
             * The row the list shows; the same row reported again (as the host may) launches
             * nothing.
             */
            private int selected = index;

            @Override
            public boolean onNavigationItemSelected(int position, long id) {
                if (position != selected) {
                    selected = position;
                    if (position != index) {
                        ActivityLauncher.launchActivityByName(activity, classNames[position], titles[position]);
                    }
                }
                return true;
            }
        });
        actionBar.setSelectedNavigationItem(index);
    }

    /**
     * Selects the row again when the screen comes back (a launch leaves another row selected, and
     * CLEAR_TOP returns to a live screen). A null bar or a bar without the list is left alone.
     */
    public static void applyActionBarTheme(ActionBar actionBar, int index) {
        if (actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST
                && index >= 0 && index < actionBar.getNavigationItemCount()) {
            actionBar.setSelectedNavigationItem(index);
        }
    }

    /**
     * Handles the items of the default menu: About shows dialog 0, the About dialog.
     *
     * @return whether the item was handled
     */
    public static boolean handleOptionsItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        return false;
    }
}
