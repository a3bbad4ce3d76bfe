/*
 * Observer that, after the base DataSetObserver handling, asks the held chooser view to show on
 * its anchor on every data change.
 */
package com.mivorio.dev260045.app480538;

import android.database.DataSetObserver;

class ActivityChooserObserver extends DataSetObserver {
    private final ActivityChooserView view;
    ActivityChooserObserver(final ActivityChooserView v) {
        view = v;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        view.showOnAnchor();
    }
}
