package com.mivorio.dev260045.app480538;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a ChooserModel's history file on the model's executor, in PersistHistoryTask's format,
 * puts the records before any made since start-up, and lets SessionRunnable trim and re-rank on
 * the model's thread. A missing or corrupt file leaves the history as it is.
 */
final class LoadHistoryTask implements Runnable {

    /**
     * The model whose history is loaded.
     */
    final ChooserModel radio;

    LoadHistoryTask(ChooserModel model) {
        radio = model;
    }

    @Override
    public void run() {
        FileInputStream in;
        try {
            in = radio.context.openFileInput(radio.fileName);
        } catch (FileNotFoundException e) {
            return;
        }
        List records = new ArrayList();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG
                        && PersistHistoryTask.TAG_HISTORICAL_RECORD.equals(parser.getName())) {
                    ActivityTimeWeight record = new ActivityTimeWeight(
                            parser.getAttributeValue(null, PersistHistoryTask.ATTRIBUTE_ACTIVITY),
                            Long.parseLong(parser.getAttributeValue(null, PersistHistoryTask.ATTRIBUTE_TIME)),
                            Float.parseFloat(parser.getAttributeValue(null, PersistHistoryTask.ATTRIBUTE_WEIGHT)));
                    // A record whose activity can't be read ranks nothing, so it is left out.
                    if (record.activity != null) {
                        records.add(record);
                    }
                }
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            // Missing attributes and bad numbers make the file corrupt as well.
            return;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        synchronized (radio.mLock) {
            radio.historyRecords.addAll(0, records);
        }
        radio.handler.post(new SessionRunnable(this));
    }
}
