package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.ActionProvider;

/**
 * The share action's view: a default button that shares straight to the top-ranked activity and an
 * overflow button that lists the activities of the ChooserModel in a popup. ActivityChooserAdapter and
 * the chooser's listeners use its package members; the listeners do the clicks and this view
 * builds, shows and dismisses the popup.
 */
class ActivityChooserView extends ViewGroup {

    /**
     * Whether View.setActivated exists (API 11), for the adapter's highlighted default row.
     */
    static final boolean SUPPORTS_ACTIVATED = Build.VERSION.SDK_INT >= 11;

    /**
     * The provider that owns this view, told when the popup shows and hides.
     */
    ActionProvider provider;
    final ActivityChooserAdapter adapter;
    /**
     * The overflow button, which opens the list.
     */
    final View expandButton;
    /**
     * The default button, which starts the top-ranked activity; a long click picks another default.
     */
    final View defaultButton;
    /**
     * Passes the model's changes to the adapter while this view is attached.
     */
    final DataSetObserver modelObserver;
    /**
     * Told when the popup is dismissed; nothing sets one yet.
     */
    PopupWindow.OnDismissListener dismissListener;
    /**
     * True while the popup picks a new default activity instead of starting one.
     */
    boolean pickingDefault;
    /**
     * Rows the popup shows before its "See all" row.
     */
    int initialActivityCount = 4;
    final Context context;

    private final View content;
    private final ImageView defaultImage;
    private final ChooserTouchListener callbacks;
    private final ChooserLayoutListener layoutListener;
    private IcsListPopupWindow popup;

    ActivityChooserView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        content = getChildAt(0);
        callbacks = new ChooserTouchListener(this);
        layoutListener = new ChooserLayoutListener(this);

        defaultButton = findViewById(R.id.abs__default_activity_button);
        defaultButton.setOnClickListener(callbacks);
        defaultButton.setOnLongClickListener(callbacks);
        defaultImage = (ImageView) defaultButton.findViewById(R.id.abs__image);

        expandButton = findViewById(R.id.abs__expand_activities_button);
        expandButton.setOnClickListener(callbacks);
        // The overflow button shows the theme's share icon.
        TypedValue shareDrawable = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, shareDrawable, true);
        ((ImageView) expandButton.findViewById(R.id.abs__image)).setImageResource(shareDrawable.resourceId != 0
                ? shareDrawable.resourceId : R.drawable.abs__ic_menu_share_holo_dark);

        adapter = new ActivityChooserAdapter(this);
        adapter.registerDataSetObserver(new ActivityChooserObserver(this));
        modelObserver = new ChooserDataObserver(this);
        showOnAnchor();
    }

    void setActivityChooserModel(ChooserModel model) {
        adapter.setDataModel(model);
    }

    /**
     * Follows a change of the adapter's data: the default button shows the top-ranked activity once
     * the history has one, the overflow button works while there is any activity, and an open popup
     * is shown again on its anchor to fit its new rows.
     */
    void showOnAnchor() {
        ChooserModel model = adapter.getDataModel();
        int activityCount = model == null ? 0 : adapter.getActivityCount();
        expandButton.setEnabled(activityCount > 0);
        boolean hasHistory = false;
        if (model != null) {
            synchronized (model.mLock) {
                hasHistory = !model.historyRecords.isEmpty();
            }
        }
        if (activityCount > 0 && hasHistory) {
            ResolveInfo activity = adapter.getDefaultActivity();
            defaultImage.setImageDrawable(activity.loadIcon(context.getPackageManager()));
            defaultButton.setVisibility(VISIBLE);
        } else {
            defaultButton.setVisibility(GONE);
        }
        if (isShowingPopup()) {
            getListPopupWindow().show();
        }
    }

    /**
     * Shows the popup with at most the given number of activity rows; with more activities than that
     * the last row is "See all", which shows them all (Integer.MAX_VALUE).
     */
    void showPopup(int max) {
        if (adapter.getDataModel() == null) {
            return;
        }
        // While the default button is shown, its activity is left out of the list, unless the list
        // is for picking a new default.
        boolean defaultButtonShown = defaultButton.getVisibility() == VISIBLE;
        int hidden = defaultButtonShown ? 1 : 0;
        if (max != Integer.MAX_VALUE && adapter.getActivityCount() > max + hidden) {
            adapter.setShowFooterView(true);
            adapter.setMaxActivityCount(max - 1);
        } else {
            adapter.setShowFooterView(false);
            adapter.setMaxActivityCount(max);
        }
        IcsListPopupWindow listPopup = getListPopupWindow();
        if (!listPopup.isShowing()) {
            // A popup dismissed by a touch outside leaves the listener behind; it is added once.
            ViewTreeObserver observer = getViewTreeObserver();
            observer.removeGlobalOnLayoutListener(layoutListener);
            observer.addOnGlobalLayoutListener(layoutListener);
            if (pickingDefault || !defaultButtonShown) {
                adapter.setShowDefaultActivity(true, defaultButtonShown);
            } else {
                adapter.setShowDefaultActivity(false, false);
            }
            int maxWidth = getResources().getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth);
            listPopup.setContentWidth(Math.min(adapter.measureContentWidth(), maxWidth));
            listPopup.show();
            if (provider != null) {
                provider.subUiVisibilityChanged(true);
            }
        }
    }

    /**
     * Dismisses the popup, if it shows.
     */
    void dismissPopup() {
        if (isShowingPopup()) {
            popup.dismiss();
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Whether the popup shows.
     */
    boolean isShowingPopup() {
        return popup != null && popup.isShowing();
    }

    /**
     * The list popup, made on first use and anchored to this view.
     */
    IcsListPopupWindow getListPopupWindow() {
        if (popup == null) {
            popup = new IcsListPopupWindow(getContext());
            popup.setAdapter(adapter);
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setOnItemClickListener(callbacks);
            popup.setOnDismissListener(callbacks);
        }
        return popup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ChooserModel model = adapter.getDataModel();
        if (model != null) {
            try {
                model.registerObserver(modelObserver);
            } catch (IllegalStateException alreadyRegistered) {
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChooserModel model = adapter.getDataModel();
        if (model != null) {
            try {
                model.unregisterObserver(modelObserver);
            } catch (IllegalStateException notRegistered) {
            }
        }
        dismissPopup();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without the default button the overflow button takes the bar's full height.
        if (defaultButton.getVisibility() != VISIBLE) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.EXACTLY);
        }
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        content.layout(0, 0, right - left, bottom - top);
    }
}
