/*
 * Builds a four-track playlist in a given playlist mode and repeat mode, walks it with next or
 * previous and records the current index after each step, where -1 means the playlist has run past
 * its end.
 */
package com.mivorio.dev260045.app480538;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * What next and previous pick under each playlist mode and repeat mode.
 */
public class PlaylistTest {

    private static Playlist playlist(PlaylistMode mode, RepeatMode repeat) {
        List<AudioItem> tracks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            AudioItemBuilder builder = new AudioItemBuilder();
            // The tracks differ only in uri, which is all the index checks need.
            builder.uri = "track" + i + ".wav";
            tracks.add(builder.build());
        }
        return new PlaylistBuilder("id", "name").setTracks(tracks).setPlaylistMode(mode).setRepeatMode(repeat).build();
    }

    private static List<Integer> walk(Playlist playlist, int steps, boolean forward) {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < steps; i++) {
            if (forward) {
                // MANUAL stands for a skip by the user; COMPLETED, used only in the repeat-one
                // test, for a track that ended.
                playlist.next(AdvanceReason.MANUAL);
            } else {
                playlist.previous();
            }
            indexes.add(playlist.getCurrentIndex());
        }
        return indexes;
    }

    @Test
    public void repeatOffEndsAfterTheLastTrackAndStopsAtTheFirst() {
        Playlist playlist = playlist(PlaylistMode.SEQUENTIAL, RepeatMode.OFF);
        // With OFF, next after index 3 gives -1; previous from 1 reaches 0 and stays there.
        assertEquals(Arrays.asList(0, 1, 2, 3, -1), walk(playlist, 5, true));
        playlist.setCurrentIndex(1);
        assertEquals(Arrays.asList(0, 0), walk(playlist, 2, false));
    }

    @Test
    public void repeatAllWrapsAroundBothEnds() {
        Playlist playlist = playlist(PlaylistMode.SEQUENTIAL, RepeatMode.ALL_TRACKS);
        playlist.setCurrentIndex(2);
        // From 2 forward: 3, then wrap to 0, then 1; back from 1: 0, then wrap to 3.
        assertEquals(Arrays.asList(3, 0, 1), walk(playlist, 3, true));
        assertEquals(Arrays.asList(0, 3), walk(playlist, 2, false));
    }

    @Test
    public void repeatOneReplaysAnEndedTrackButNextStillMoves() {
        Playlist playlist = playlist(PlaylistMode.SEQUENTIAL, RepeatMode.ONE_TRACK);
        playlist.setCurrentIndex(2);
        playlist.next(AdvanceReason.COMPLETED);
        assertEquals(2, playlist.getCurrentIndex());
        playlist.next(AdvanceReason.MANUAL);
        assertEquals(3, playlist.getCurrentIndex());
    }

    @Test
    public void shufflePlaysEveryTrackOnceAndPreviousRetracesIt() {
        Playlist playlist = playlist(PlaylistMode.SHUFFLE, RepeatMode.OFF);
        List<Integer> order = walk(playlist, 4, true);
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), new HashSet<>(order));
        // Previous from the fourth shuffled track walks back through the third, second and first.
        assertEquals(Arrays.asList(order.get(2), order.get(1), order.get(0)), walk(playlist, 3, false));
        playlist.setCurrentIndex(order.get(3));
        playlist.next(AdvanceReason.MANUAL);
        // After the last track of the shuffle order, next with OFF ends at -1.
        assertEquals(-1, playlist.getCurrentIndex());
    }
}
