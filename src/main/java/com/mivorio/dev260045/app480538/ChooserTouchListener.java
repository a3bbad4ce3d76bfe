/*
 * Handles input for an ActivityChooserView. A click on the default button launches the default
 * activity. A click on the expand button, or a long click on the default button, opens the popup.
 * A click on a popup row either launches that activity or, in pick-default mode, makes it the
 * default. The long click sets the shared flag view.pickingDefault and the row click reads it, so
 * the two must happen in that order. Closing the popup notifies the view's dismiss listener and
 * provider. Any other view, a long click on the expand button, or an unknown row type throws
 * IllegalArgumentException.
 */
package com.mivorio.dev260045.app480538;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ChooserTouchListener implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener
{

    ChooserTouchListener(ActivityChooserView view)
    {

        this.view = view;
    }

    public final void onClick(View v)
    {
        if(v == view.defaultButton)
        {
            // The popup is closed before launching, and chooseActivity may return null, in which
            // case nothing starts.
            view.dismissPopup();
            ResolveInfo defaultActivity = view.adapter.getDefaultActivity();
            int defaultIndex = view.adapter.getDataModel().getActivityIndex(defaultActivity);
            Intent launchIntent = view.adapter.getDataModel().chooseActivity(defaultIndex);
            if(launchIntent != null)
            {
                view.context.startActivity(launchIntent);
            }
        } else
        if(v == view.expandButton)
        {
            // pickingDefault is cleared here, whereas the long-click path sets it before the same
            // call.
            view.pickingDefault = false;
            view.showPopup(view.initialActivityCount);
        } else
        {
            throw new IllegalArgumentException();
        }
    }

    public final void onDismiss()
    {
        if(view.dismissListener != null)
        {
            view.dismissListener.onDismiss();
        }
        if(view.provider != null)
        {
            // The provider is told its sub UI is now hidden.
            view.provider.subUiVisibilityChanged(false);
        }
    }

    public final void onItemClick(AdapterView parent, View itemView, int position, long id)
    {
        switch(((ActivityChooserAdapter)parent.getAdapter()).getItemViewType(position))
        {
        default:
            throw new IllegalArgumentException();

        // View type 1 passes Integer.MAX_VALUE instead of initialActivityCount.
        case 1:
            view.showPopup(Integer.MAX_VALUE);
            break;

        case 0:
            view.dismissPopup();
            if(view.pickingDefault)
            {
                // Row 0 is never made the default, so clicking it in pick-default mode only closes
                // the popup.
                if(position > 0)
                {
                    view.adapter.getDataModel().setDefaultActivity(position);
                }
            } else
            {
                Intent launchIntent;
                // Without the default activity in the list, positions are shifted by one.
                if(view.adapter.getShowDefaultActivity())
                {
                    launchIntent = view.adapter.getDataModel().chooseActivity(position);
                } else
                {
                    launchIntent = view.adapter.getDataModel().chooseActivity(position + 1);
                }
                if(launchIntent != null)
                {
                    view.context.startActivity(launchIntent);
                }
            }
            break;
        }
    }

    public final boolean onLongClick(View v)
    {
        if(v == view.defaultButton)
        {
            // With an empty adapter nothing opens, yet true is still returned so the long click
            // counts as handled.
            if(view.adapter.getCount() > 0)
            {
                view.pickingDefault = true;
                view.showPopup(view.initialActivityCount);
            }
            return true;
        } else
        {
            throw new IllegalArgumentException();
        }
    }

    final ActivityChooserView view;
}
