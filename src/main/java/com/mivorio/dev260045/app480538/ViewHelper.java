package com.mivorio.dev260045.app480538;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Part of the ad stand-in (the ad services are not rebuilt): puts a banner's layout into the
 * host's container.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Inflates the layout into the container and returns it; null for layout 0 or a container
     * that can't hold views.
     */
    public static View inflateInto(View container, int layoutId) {
        if (layoutId == 0 || !(container instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) container;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        parent.addView(view);
        return view;
    }
}
