/*
 * Supplies the rows of a chooser list from a ChooserModel: each activity row shows the activity's
 * icon and label, and an optional footer row shows a "see all" string. The row count is the
 * model's activity count, minus one when the default activity is hidden and one exists, capped at
 * maxActivityCount, plus one for the footer. Each setter changes its field and calls
 * notifyDataSetChanged only when the value differs, except setDataModel, which always notifies.
 * measureContentWidth briefly lifts the cap so that every activity row is measured.
 */
package com.mivorio.dev260045.app480538;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ActivityChooserAdapter extends BaseAdapter {
    /**
     * getCount, getItem and the activity getters dereference this without a null check, so a model
     * must be set before the list is queried.
     */
    private ChooserModel dataModel;

    /**
     * Caps only the activity rows; the footer row is added on top of this limit.
     */
    private int maxActivityCount = 4;

    private boolean showDefaultActivity = true;

    private boolean highlightDefault;

    private boolean showFooter;
    final ActivityChooserView chooserView;

    ActivityChooserAdapter(ActivityChooserView adapterView) {
        chooserView = adapterView;
    }

    /**
     * Measures every row with unspecified width and height specs and returns the widest; rows
     * measuring 120, 180 and 150 px give 180.
     */
    public final int measureContentWidth() {
        int oldMaxActivityCount = maxActivityCount;
        // With the cap at Integer.MAX_VALUE, getCount covers every activity, so the result also
        // fits rows beyond the cap; the old cap is put back before returning.
        maxActivityCount = Integer.MAX_VALUE;
        int width = 0;
        View itemView = null;
        int count = getCount();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int itemIndex = 0;
        while (itemIndex < count) {
            // Passing the previous row back as convertView lets getView reuse one view for every
            // measurement instead of inflating a new one per row.
            itemView = getView(itemIndex, itemView, null);
            itemView.measure(spec, height);
            int measuredWidth = itemView.getMeasuredWidth();
            width = Math.max(width, measuredWidth);
            itemIndex++;
        }
        maxActivityCount = oldMaxActivityCount;
        return width;
    }

    public final void setMaxActivityCount(int count) {
        if (maxActivityCount != count) {
            maxActivityCount = count;
            notifyDataSetChanged();
        }
    }

    public final void setDataModel(ChooserModel dataModel) {
        // The old model is read from chooserView.adapter, not this.dataModel.
        ChooserModel oldDataModel = chooserView.adapter.dataModel;
        // The observer is only registered while the chooser view is shown, so it is only
        // unregistered then; an IllegalStateException from unregistering is ignored so that the
        // new model is still installed.
        if ((oldDataModel != null) && (chooserView.isShown())) {
            try {
                oldDataModel.unregisterObserver(chooserView.modelObserver);
            } catch (IllegalStateException ise) {
            }
        }
        this.dataModel = dataModel;
        if ((dataModel != null) && (chooserView.isShown())) {
            dataModel.registerObserver(chooserView.modelObserver);
        }
        // Notifies even when the same model is set again.
        notifyDataSetChanged();
    }

    public final void setShowFooterView(boolean showFooterView) {
        if (showFooter != showFooterView) {
            showFooter = showFooterView;
            notifyDataSetChanged();
        }
    }

    public final void setShowDefaultActivity(boolean showDefaultActivity, boolean highlightDefaultActivity) {
        if ((this.showDefaultActivity != showDefaultActivity) || (highlightDefault != highlightDefaultActivity)) {
            this.showDefaultActivity = showDefaultActivity;
            highlightDefault = highlightDefaultActivity;
            notifyDataSetChanged();
        }
    }

    public final ResolveInfo getDefaultActivity() {
        return dataModel.getDefaultActivity();
    }

    public final int getActivityCount() {
        return dataModel.getActivityCount();
    }

    public final int getMaxActivityCount() {
        return maxActivityCount;
    }

    public final ChooserModel getDataModel() {
        return dataModel;
    }

    public final boolean getShowDefaultActivity() {
        return showDefaultActivity;
    }

    /**
     * Example: 5 activities with a default present but hidden gives 4, the cap of 4 keeps 4, and
     * the footer makes 5 rows.
     */
    public final int getCount() {
        int activityCount = dataModel.getActivityCount();
        if ((!showDefaultActivity) && (dataModel.getDefaultActivity() != null)) {
            activityCount--;
        }
        int count = Math.min(activityCount, maxActivityCount);
        if (showFooter) {
            count++;
        }
        return count;
    }

    /**
     * Activity rows map straight to model indices, but when the default is hidden each position is
     * shifted up by one, so row 0 returns model activity 1; the footer row returns null.
     */
    public final Object getItem(int itemIndex) {
        switch (getItemViewType(itemIndex)) {
            case 0:
                if ((!showDefaultActivity) && (dataModel.getDefaultActivity() != null)) {
                    itemIndex++;
                }
                return dataModel.getActivity(itemIndex);
            case 1:
                return null;
        }
        throw new IllegalArgumentException();
    }

    public final long getItemId(int itemIndex) {
        return itemIndex;
    }

    /**
     * When the footer is shown it is always the last position and has type 1; every other position
     * has type 0.
     */
    public final int getItemViewType(int itemIndex) {
        int i;
        if ((showFooter) && (itemIndex == getCount() - 1)) {
            i = 1;
        } else {
            i = 0;
        }
        return i;
    }

    public final View getView(int itemIndex, View convertView, ViewGroup parent) {
        View rootView = convertView;
        switch (getItemViewType(itemIndex)) {
            case 0:
                // A recycled view is reused only if it carries the list item id; footer views have
                // had their id replaced with 1, so they are never rebound as activity rows.
                if ((rootView == null) || (rootView.getId() != R.id.abs__list_item)) {
                    LayoutInflater inflater = LayoutInflater.from(chooserView.getContext());
                    int i = R.layout.abs__activity_chooser_view_list_item;
                    rootView = inflater.inflate(i, parent, false);
                }
                // Icon and label are loaded through the PackageManager on every bind, whether or
                // not the view was recycled.
                PackageManager packageManager = chooserView.context.getPackageManager();
                ImageView iconView = (ImageView) rootView.findViewById(R.id.abs__icon);
                ResolveInfo activity = (ResolveInfo) getItem(itemIndex);
                Drawable icon = activity.loadIcon(packageManager);
                iconView.setImageDrawable(icon);
                TextView titleView = (TextView) rootView.findViewById(R.id.abs__title);
                CharSequence label = activity.loadLabel(packageManager);
                titleView.setText(label);
                // The activated state is only touched when ActivityChooserView.SUPPORTS_ACTIVATED is
                // set. Row 0 is highlighted only if the default activity is shown and
                // highlightDefault is true.
                if (ActivityChooserView.SUPPORTS_ACTIVATED) {
                    if ((showDefaultActivity) && (itemIndex == 0) && (highlightDefault)) {
                        rootView.setActivated(true);
                        break;
                    }
                    rootView.setActivated(false);
                }
                break;
            case 1:
                // The footer view is tagged with id 1 so that it can be recognised and reused; its
                // "see all" text is only set when it is inflated, and a reused footer keeps that
                // text.
                if ((rootView == null) || (rootView.getId() != 1)) {
                    LayoutInflater inflater = LayoutInflater.from(chooserView.getContext());
                    int i = R.layout.abs__activity_chooser_view_list_item;
                    rootView = inflater.inflate(i, parent, false);
                    rootView.setId(1);
                    titleView = (TextView) rootView.findViewById(R.id.abs__title);
                    String see_all = chooserView.context.getString(R.string.activity_chooser_view_see_all);
                    titleView.setText(see_all);
                    break;
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return rootView;
    }

    public final int getViewTypeCount() {
        return 3;
    }
}
