package com.mivorio.dev260045.app480538;

import android.app.Activity;

/**
 * The second step of every screen's onCreate, right after LifecycleHelper.onActivityCreated.
 */
public final class ScreenHelper {

    private ScreenHelper() {
    }

    /**
     * The screens set everything they show in their own onCreate, so there are no defaults left to
     * apply here.
     */
    public static void applyDefaults(Activity activity) {
    }
}
