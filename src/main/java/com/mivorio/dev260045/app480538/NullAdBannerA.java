/*
 * A SlidingBanner that never displays anything: it reports itself as disabled, show returns false
 * without touching the activity, parent or container, and the layout id and binding are empty.
 */
package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullAdBannerA extends SlidingBanner {

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean show(Activity activity, ViewGroup parent, AdContainer container) {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    protected final boolean bindView(Activity activity, View view) {
        return false;
    }
}
