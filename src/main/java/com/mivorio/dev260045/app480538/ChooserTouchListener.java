package com.mivorio.dev260045.app480538;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Handles clicks, long clicks, list item clicks and popup dismissal. A view or item type it does
 * not know throws IllegalArgumentException.
 */
final class ChooserTouchListener implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener
{

    private ChooserTouchListener(ActivityChooserView view)
    {

        this.view = view;
    }

    /**
     * The byte argument is ignored.
     */
    ChooserTouchListener(ActivityChooserView view, byte ignored) {
        this(view);
    }

    public final void onClick(View v)
    {
        if(v == view.h)
        {
            view.b();
            ResolveInfo defaultActivity = view.b.getDefaultActivity();
            int defaultIndex = view.b.getDataModel().getActivityIndex(defaultActivity);
            Intent launchIntent = view.b.getDataModel().chooseActivity(defaultIndex);
            // A null intent starts nothing.
            if(launchIntent != null)
            {
                view.s.startActivity(launchIntent);
            }
        } else
        if(v == view.f)
        {
            // o is cleared here, whereas the long-click path sets it before the same call.
            view.o = false;
            ActivityChooserView.access$2500(view, view.p);
        } else
        {
            throw new IllegalArgumentException();
        }
    }

    public final void onDismiss()
    {
        if(view.n != null)
        {
            view.n.onDismiss();
        }
        if(view.a != null)
        {
            view.a.subUiVisibilityChanged(false);
        }
    }

    public final void onItemClick(AdapterView parent, View itemView, int position, long id)
    {
        switch(((ActivityChooserAdapter)parent.getAdapter()).getItemViewType(position))
        {
        default:
            throw new IllegalArgumentException();

        // View type 1 passes Integer.MAX_VALUE instead of p.
        case 1:
            ActivityChooserView.access$2500(view, Integer.MAX_VALUE);
            break;

        case 0:
            view.b();
            // While o is set, a click changes the default instead of launching, and position 0 is
            // never made the default.
            if(view.o)
            {
                if(position > 0)
                {
                    view.b.getDataModel().setDefaultActivity(position);
                }
            } else
            {
                Intent launchIntent;
                // Without the default activity in the list, positions are shifted by one.
                if(view.b.getShowDefaultActivity())
                {
                    launchIntent = view.b.getDataModel().chooseActivity(position);
                } else
                {
                    // For example, position 0 chooses activity 1 when the default is hidden.
                    launchIntent = view.b.getDataModel().chooseActivity(position + 1);
                }
                if(launchIntent != null)
                {
                    view.s.startActivity(launchIntent);
                }
            }
            break;
        }
    }

    public final boolean onLongClick(View v)
    {
        if(v == view.h)
        {
            // The long click is consumed even when the count is 0 and nothing opens.
            if(view.b.getCount() > 0)
            {
                view.o = true;
                ActivityChooserView.access$2500(view, view.p);
            }
            return true;
        } else
        {
            throw new IllegalArgumentException();
        }
    }

    final ActivityChooserView view;
}
