package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a ChooserModel's history to its file on the model's executor. The format is the one
 * LoadHistoryTask reads (and ActionBarSherlock's chooser writes): a historical-records element
 * holding one historical-record per choice, with its activity, time and weight.
 */
final class PersistHistoryTask implements Runnable {

    static final String TAG_HISTORICAL_RECORDS = "historical-records";
    static final String TAG_HISTORICAL_RECORD = "historical-record";
    static final String ATTRIBUTE_ACTIVITY = "activity";
    static final String ATTRIBUTE_TIME = "time";
    static final String ATTRIBUTE_WEIGHT = "weight";

    private final ChooserModel model;

    PersistHistoryTask(ChooserModel model) {
        this.model = model;
    }

    /**
     * The records are copied under the model's lock, so choices made while writing wait for the
     * next save. A failed save is dropped: the next choice writes the whole history again.
     */
    @Override
    public void run() {
        List records;
        synchronized (model.mLock) {
            records = new ArrayList(model.historyRecords);
        }
        FileOutputStream out;
        try {
            out = model.context.openFileOutput(model.fileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return;
        }
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, TAG_HISTORICAL_RECORDS);
            for (int i = 0; i < records.size(); i++) {
                ActivityTimeWeight record = (ActivityTimeWeight) records.get(i);
                serializer.startTag(null, TAG_HISTORICAL_RECORD);
                serializer.attribute(null, ATTRIBUTE_ACTIVITY, record.activity.flattenToString());
                serializer.attribute(null, ATTRIBUTE_TIME, String.valueOf(record.time));
                serializer.attribute(null, ATTRIBUTE_WEIGHT, String.valueOf(record.weight));
                serializer.endTag(null, TAG_HISTORICAL_RECORD);
            }
            serializer.endTag(null, TAG_HISTORICAL_RECORDS);
            serializer.endDocument();
        } catch (IOException e) {
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }
}
