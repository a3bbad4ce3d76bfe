package com.mivorio.dev260045.app480538;

import android.view.ViewTreeObserver;

final class ChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityChooserView chooserView;

    ChooserLayoutListener(ActivityChooserView cv) {
        this.chooserView = cv;
    }

    @Override
    public final void onGlobalLayout() {
        // While the popup shows, it is dismissed when the view is hidden and shown otherwise; a
        // shown state is also reported to the provider when it is set.
        if (this.chooserView.isShowingPopup()) {
            if (!this.chooserView.isShown()) {
                this.chooserView.getListPopupWindow().dismiss();
            } else {
                this.chooserView.getListPopupWindow().show();
                if (this.chooserView.provider != null) {
                    this.chooserView.provider.subUiVisibilityChanged(true);
                }
            }
        }
    }
}
