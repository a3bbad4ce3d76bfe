package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The hooks every screen calls from its lifecycle methods, and the gate ActivityLauncher passes
 * each launch through. The hooks feed the ad manager, whose networks are stand-ins that show
 * nothing; no interstitial is rebuilt, so a launch runs at once.
 */
public final class LifecycleHelper {

    private LifecycleHelper() {
    }

    /**
     * Called from onCreate once the content is set; contentLayout (which may be null) is the
     * screen's banner container.
     */
    public static void onActivityCreated(Activity activity, LinearLayout contentLayout) {
        FallbackNetworkManager.onActivityCreated(activity);
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityResumed(Activity activity) {
        FallbackNetworkManager.onActivityResumed(activity);
    }

    public static void onActivityPaused(Activity activity) {
        FallbackNetworkManager.onActivityPaused(activity);
    }

    public static void onActivityStopped(Activity activity) {
    }

    public static void onActivityDestroyed(Activity activity) {
    }

    public static void onActivityRestarted() {
    }

    public static void onBackPressed(Activity activity) {
    }

    /**
     * Called before each launch.
     */
    public static void prepare() {
    }

    /**
     * Runs the launch (an ActivityStarter) now.
     */
    public static void execute(Activity activity, Runnable starter) {
        starter.run();
    }
}
