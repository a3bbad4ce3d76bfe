package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts one intent from an activity when run; ActivityLauncher hands it to LifecycleHelper.
 */
final class ActivityStarter implements Runnable {

    private final Activity activity;
    private final Intent intent;

    ActivityStarter(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
