package com.mivorio.dev260045.app480538;

import android.database.DataSetObserver;

final class ChooserDataObserver extends DataSetObserver {
    ChooserDataObserver(ActivityChooserView activitychooserview) {
        super();
        view = activitychooserview;
    }

    /**
     * Relays change and invalidation events to view.adapter after the base class has handled them.
     */
    @Override
    public final void onChanged() {
        super.onChanged();
        view.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        view.adapter.notifyDataSetInvalidated();
    }

    final ActivityChooserView view;
}
