package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <p>This class represents the data model for choosing a specific component from
 * a specific intent. The components are ranked by a given {@link ListsListener}.
 * It is also responsible for keeping track of the intent for which the model
 * holds data as well as the history of chosen components.</p>
 * <p>The client can veto a choice by setting an {@link Availability}. It is
 * asked just before a component is chosen for a given intent.
 * </p>
 * <p>All registered {@link android.database.DataSetObserver}s will be notified
 * on a change in the activity list.</p>
 */
class ChooserModel extends DataSetObservable {

    /**
     * Gets the data model backed by the contents of the provided file with historical data.
     * Clients asking for the model backed by the same file get a reference to the same model.
     *
     * @param context Context for loading resources.
     * @param filename Optional filename for storing the history.
     */
    public static ChooserModel getInstance(Context context, String filename) {
        // One model per filename, shared by every caller. The map lookup and insert are guarded by
        // the static LOCK. A null filename is also a valid HashMap key and gets one shared model.
        ChooserModel chooserModel;
        synchronized (LOCK) {
            chooserModel = (ChooserModel) INSTANCES.get(filename);
            if (chooserModel == null) {
                chooserModel = new ChooserModel(context, filename);
                INSTANCES.put(filename, chooserModel);
            }
            // History is queued for loading at most once per model. This block clears
            // canReadHistory and sets historyRead, which addHistoricalRecord requires. With an
            // empty file name nothing is queued, but the model still counts as read.
            synchronized (chooserModel.mLock) {
                if (chooserModel.canReadHistory && chooserModel.shouldPersist) {
                    chooserModel.canReadHistory = false;
                    chooserModel.historyRead = true;
                    if (!TextUtils.isEmpty(chooserModel.fileName)) {
                        EXECUTOR.execute(new LoadHistoryTask(chooserModel));
                    }
                }
            }
        }
        return chooserModel;
    }

    /**
     * Creates a model backed by the given history file.
     */
    private ChooserModel(Context context, String filename) {
        activities = new ArrayList();
        historyRecords = new ArrayList();
        impl = new AppUsageRanker(this);
        // At most 50 history records are kept; trimHistory drops the oldest beyond that.
        historySize = 50;
        canReadHistory = true;
        historyRead = false;
        shouldPersist = true;
        // The no-argument Handler binds to the creating thread's Looper, so the first getInstance
        // for a filename must run on a thread that has one.
        handler = new Handler();
        // The model sits in a static map and outlives any single Activity, so only the application
        // context is held.
        this.context = context.getApplicationContext();
        // The file name always ends in ".xml": "shares" becomes "shares.xml", and "shares.xml" is
        // kept as is. An empty or null name stays unchanged and disables loading and saving.
        if (TextUtils.isEmpty(filename) || filename.endsWith(".xml")) {
            fileName = filename;
            return;
        } else {
            fileName = filename + ".xml";
            return;
        }
    }

    /**
     * Appends a record, trims to historySize, queues a save and re-ranks. The whole step runs
     * under mLock; the nested lock on the same monitor is reentrant.
     */
    private boolean addHistoricalRecord(ActivityTimeWeight activitytimeweight) {
        boolean flag;
        synchronized (mLock) {
            flag = historyRecords.add(activitytimeweight);
            if (flag) {
                shouldPersist = true;
                trimHistory();
                synchronized (mLock) {
                    // Throws if history was never marked as read; getInstance sets historyRead on
                    // the first call for a model.
                    if (!historyRead)
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    if (shouldPersist) {
                        shouldPersist = false;
                        canReadHistory = true;
                        if (!TextUtils.isEmpty(fileName)) {
                            // The executor has a single thread, so this save runs after any load
                            // queued earlier.
                            EXECUTOR.execute(new PersistHistoryTask(this));
                        }
                    }
                }
                notifyChooser();
            }
        }
        return flag;
    }

    final void notifyChooser() {
        synchronized (mLock) {
            // With no ranker or no resolved activities, neither ranking nor observer notification
            // happens.
            if (impl == null || activities.isEmpty()) {
                return;
            }
            ListsListener listsListener = impl;
            Intent intent = launchIntent;
            // The ranker gets a read-only view of the history, so it can reorder activities but
            // cannot change records.
            listsListener.onListsChanged(activities, Collections.unmodifiableList(historyRecords));
            notifyChanged();
            return;
        }
    }

    /**
     * Removes from the front, oldest first: 53 records with a limit of 50 removes 3. Callers are
     * expected to hold mLock.
     */
    final void trimHistory() {
        List list = historyRecords;
        int i = list.size() - historySize;
        if (i <= 0) {
            return;
        }
        shouldPersist = true;
        for (int j = 0; j < i; j++) {
            list.remove(0);
        }
    }

    /**
     * Gets the number of activities in the current list.
     *
     * @return The activity list size.
     */
    public final int getActivityCount() {
        int i;
        synchronized (mLock) {
            i = activities.size();
        }
        return i;
    }

    /**
     * Gets the index of an activity in the current list.
     *
     * @param resolveinfo The activity.
     * @return The activity index.
     */
    public final int getActivityIndex(ResolveInfo resolveinfo) {
        List list = activities;
        int j = 0;
        int k;
        for (k = list.size(); j < k; j++) {
            // Matches by reference, not equals. Returns -1 when the ResolveInfo is not in the
            // list.
            if (((WeightedResolveInfo) list.get(j)).resolveInfo == resolveinfo) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Gets an activity at a given index in the current list.
     *
     * @param i Activity list index.
     * @return The activity reference.
     */
    public final ResolveInfo getActivity(int i) {
        ResolveInfo resolveinfo;
        synchronized (mLock) {
            // An index outside the list throws IndexOutOfBoundsException.
            resolveinfo = ((WeightedResolveInfo) activities.get(i)).resolveInfo;
        }
        return resolveinfo;
    }

    /**
     * Sets the intent for which to choose a component. Any previous list of
     * activities is cleared by a call to this method.
     *
     * @param intent
     *            The intent for which to choose a component.
     */
    public final void setIntent(Intent intent) {
        synchronized (mLock) {
            // Passing the same Intent reference does nothing. An equal but distinct Intent object
            // still re-queries and rebuilds the list.
            if (launchIntent == intent) {
                return;
            }
            launchIntent = intent;
            activities.clear();
            // A non-null intent is resolved and ranked through notifyChooser. A null one leaves
            // the list empty and only notifies observers.
            if (launchIntent != null) {
                int i = 0, j;
                List list = context.getPackageManager().queryIntentActivities(launchIntent, 0);
                for (j = i, i = list.size(); j < i; j++) {
                    ResolveInfo resolveinfo = (ResolveInfo) list.get(j);
                    activities.add(new WeightedResolveInfo(this, resolveinfo));
                }
                notifyChooser();
            } else {
                notifyChanged();
            }
        }
    }

    /**
     * Sets the listener for choosing an activity.
     *
     * @param availability
     *            The listener.
     */
    public final void setListener(Availability availability) {
        listener = availability;
    }

    public final Intent chooseActivity(int i) {
        // Builds an explicit copy of the launch intent aimed at the chosen component.
        WeightedResolveInfo activity = (WeightedResolveInfo) activities.get(i);
        ComponentName componentname = new ComponentName(activity.resolveInfo.activityInfo.packageName, activity.resolveInfo.activityInfo.name);
        Intent intent = new Intent(launchIntent);
        intent.setComponent(componentname);
        // When a listener is set and isAvailable returns true, null is returned and no history
        // record is added.
        if (listener != null) {
            Intent chosenIntent = new Intent(intent);
            if (listener.isAvailable()) {
                return null;
            }
        }
        addHistoricalRecord(new ActivityTimeWeight(componentname, System.currentTimeMillis(), 1.0F));
        return intent;
    }

    /**
     * Gets the default activity, The default activity is defined as the one
     * with highest rank i.e. the first one in the list of activities.
     *
     * @return The default activity.
     */
    public final ResolveInfo getDefaultActivity() {
        ResolveInfo resolveinfo;
        synchronized (mLock) {
            if (!activities.isEmpty()) {
                resolveinfo = ((WeightedResolveInfo) activities.get(0)).resolveInfo;
            } else {
                resolveinfo = null;
            }
        }
        return resolveinfo;
    }

    /**
     * Sets the default activity. The default activity is set by adding a
     * historical record with the highest rank.
     *
     * @param defaultActivity the default activity
     */
    public final void setDefaultActivity(int defaultActivity) {
        float f;
        WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo) activities.get(defaultActivity);
        WeightedResolveInfo weightedresolveinfo1 = (WeightedResolveInfo) activities.get(0);
        if (weightedresolveinfo1 != null) {
            // The record weight puts the chosen activity 5 above the current first one: a top
            // weight of 3.0 and a chosen weight of 1.0 give 7.0.
            f = weightedresolveinfo1.weight - weightedresolveinfo.weight + 5.0F;
        } else {
            f = 1.0F;
        }
        ComponentName componentname = new ComponentName(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo.resolveInfo.activityInfo.name);
        long l = System.currentTimeMillis();
        addHistoricalRecord(new ActivityTimeWeight(componentname, l, f));
    }

    static final String TAG;
    private static final Object LOCK = new Object();
    private static final Map INSTANCES = new HashMap();
    /**
     * Single thread, so history load and save tasks run one at a time in submit order.
     */
    private static final Executor EXECUTOR = Executors
	    .newSingleThreadExecutor();

	private Intent launchIntent;
	private Availability listener;
	/**
	 * Guards activities and historyRecords.
	 */
	final Object mLock = new Object();
	private final List activities;
	final List historyRecords;
	private ListsListener impl;
	final Context context;
	final String fileName;
	private int historySize;
	private boolean canReadHistory;
	private boolean historyRead;
	boolean shouldPersist;
	final Handler handler;

	static {
    	TAG = ChooserModel.class.getSimpleName();
    }

}
