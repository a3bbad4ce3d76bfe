/*
 * Runs the three metadata tasks and collects whatever their listeners deliver into results, in the
 * order it arrives. MetadataFetchTask reads a station's status over HTTP and calls statusListener
 * with a TrackMetadata or with an error. MetadataExtractTask and MetadataTask read tags through
 * the shadow MediaMetadataRetriever, whose values each test registers for the exact DataSource the
 * task will open. After each execute the main looper is idled, so the posted result reaches the
 * listener before the assertions run.
 */
package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.StationServer;

/**
 * The track-info tasks as the screens start them: a live stream's SHOUTcast status from the
 * stand-in station server, and the tags the host's MediaMetadataRetriever reads from files.
 */
@RunWith(RobolectricTestRunner.class)
public class MetadataTaskTest {

    private Application app;
    private StationServer server;
    /**
     * Holds TrackMetadata, TrackInfo or error strings; tests read it by position, so the order of
     * delivery matters: an error is followed by the empty result.
     */
    private final List<Object> results = new ArrayList<>();

    private final ItemLoadListener statusListener = new ItemLoadListener() {
        @Override
        public void onLoaded(TrackMetadata info) {
            results.add(info);
        }

        @Override
        public void onError(String url, int errorCode) {
            // Stored as the url, a space and the code, so a test compares one string.
            results.add(url + " " + errorCode);
        }
    };

    private final MetadataListener tagListener = info -> results.add(info);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new ServiceRunner(app); // the app's AsyncTasks run to the end when started
        server = StationServer.start(8000, Paths.get("stubs/station"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readsTheStatusTheStationServerComputed() throws Exception {
        String stream = "http://127.0.0.1:" + server.port("Radio106846") + "/stream";
        // Keeping one listener connection open while the fetch runs makes the server report one
        // current, peak and unique listener.
        try (InputStream listener = new URL(stream).openStream()) {
            listener.read();
            new MetadataFetchTask(statusListener).execute(stream);
            shadowOf(Looper.getMainLooper()).idle();
        }

        TrackMetadata info = (TrackMetadata) results.get(0);
        assertEquals(1, info.getCurrentListeners());
        assertEquals(1, info.getStatus());
        assertEquals(1, info.getPeakListeners());
        assertEquals(32, info.getMaxListeners());
        assertEquals(1, info.getUniqueListeners());
        assertEquals(64, info.getBitrate());
        assertEquals("Radio 106846 song 1", info.getSongTitle());
    }

    @Test
    public void aHostThatDoesNotAnswerGivesTheErrorThenTheEmptyResult() {
        // With the server stopped nothing answers on port 8003: the task reports code -2, then
        // delivers TrackMetadata.empty(), the same instance each time as assertSame shows.
        server.stop();
        String stream = "http://127.0.0.1:8003/stream";

        new MetadataFetchTask(statusListener).execute(stream);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(stream + " -2", results.get(0));
        assertSame(TrackMetadata.empty(), results.get(1));
    }

    @Test
    public void aPageThatIsNoStatusIsReportedAsSuch() {
        // This url serves a playlist file rather than a status page: code -1, then the empty
        // result.
        new MetadataFetchTask(statusListener).execute("http://127.0.0.1:8000/Radio106836/station.pls");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:8000/Radio106836/station.pls -1", results.get(0));
        assertSame(TrackMetadata.empty(), results.get(1));
    }

    @Test
    public void aCancelledFetchDeliversNothing() {
        MetadataFetchTask task = new MetadataFetchTask(statusListener);
        task.execute("http://127.0.0.1:" + server.port("Radio106836") + "/stream");
        // Cancelled before the looper runs, so neither onLoaded nor onError is called.
        task.cancel(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results.isEmpty());
    }

    @Test
    public void readsTheTagsOfAnAssetFile() throws Exception {
        AssetFileDescriptor asset = app.getAssets().openFd("Radio106836/radio_playlist_480538_260045_106836/welcome.wav");
        // Tags are registered under the same descriptor, offset and length the task receives;
        // under any other source the shadow retriever has none to return.
        DataSource source = DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Welcome");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "The station");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2026");

        new MetadataExtractTask(tagListener).execute(asset);
        shadowOf(Looper.getMainLooper()).idle();

        TrackInfo info = (TrackInfo) results.get(0);
        assertEquals("Welcome", info.getTitle());
        assertEquals("The station", info.getArtist());
        assertEquals("2026", info.getYear());
    }

    @Test
    public void readsTheTagsOfADownloadedFile() throws Exception {
        File file = new File(app.getCacheDir(), "track.wav");
        Files.copy(Paths.get("stubs/station/Radio106836/track.wav"), file.toPath());
        // Registered under the path, since MetadataTask is given the path string itself.
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song 1");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Radio 106836");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Live");

        new MetadataTask(tagListener).execute(file.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        TrackInfo info = (TrackInfo) results.get(0);
        assertEquals("Song 1", info.getTitle());
        assertEquals("Radio 106836", info.getArtist());
        assertEquals("Live", info.getAlbum());
    }
}
