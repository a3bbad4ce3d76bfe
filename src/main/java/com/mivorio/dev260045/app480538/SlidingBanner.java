package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in: the ad services are not rebuilt. The base of the banner networks FallbackNetworkManager
 * tries in turn. A network is disabled, shows nothing and has no layout unless it says otherwise,
 * and none does; its lifecycle hooks do nothing.
 */
public abstract class SlidingBanner {

    /**
     * The host that showed this banner.
     */
    SlidingBannerHost callback;
    boolean visible;

    protected boolean isEnabled() {
        return false;
    }

    public boolean show(Activity activity, ViewGroup parent, AdContainer container) {
        return false;
    }

    /**
     * The banner's layout, inflated into the host's container; 0 for none.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected boolean bindView(Activity activity, View view) {
        return false;
    }

    void onActivityCreated(Activity activity) {
    }

    void onActivityResumed(Activity activity) {
    }

    void onActivityPaused(Activity activity) {
    }
}
