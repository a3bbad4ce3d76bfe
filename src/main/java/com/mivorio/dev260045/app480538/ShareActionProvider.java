package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's action provider (res/menu/radio_list_options_menu.xml): an ActivityChooserView
 * over the ChooserModel of the share history file, which ranks the apps that take the share intent
 * by how often they were picked.
 */
public class ShareActionProvider extends ActionProvider {

    private final Context context;
    /**
     * The history file, the screens' own until one is set.
     */
    private String shareHistoryFileName = "share_history.xml";

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        ActivityChooserView view = new ActivityChooserView(context);
        view.provider = this;
        view.setActivityChooserModel(ChooserModel.getInstance(context, shareHistoryFileName));
        return view;
    }

    /**
     * Sets the file the share history is kept in; set it before the share intent.
     */
    public void setShareHistoryFileName(String shareHistoryFileName) {
        this.shareHistoryFileName = shareHistoryFileName;
    }

    /**
     * Sets the intent the chosen app is started with.
     */
    public void setShareIntent(Intent shareIntent) {
        ChooserModel.getInstance(context, shareHistoryFileName).setIntent(shareIntent);
    }
}
