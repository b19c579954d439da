package com.galrezo.exoplayer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galrezo.Host.field;

import com.galrezo.Host;
import com.galrezo.groupplayer.GroupPlayer;
import com.galrezo.unifiedplayer.PlayerError;
import com.galrezo.unifiedplayer.PlayerState;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ExoPlayer2 playback through GroupPlayer, where it is the default player on an unknown model. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayer2Test {
    private final Host host = new Host();
    private final GroupPlayer group = host.start();

    @After
    public void close() {
        group.stop();
        host.idle(100);
        host.close();
    }

    /**
     * A served HLS playlist goes Loading, then Playing with its 20 s duration; its two audio
     * languages are listed, and the chosen one becomes the track selector's preferred language.
     */
    @Test
    public void playsHlsAndSelectsAudioLanguage() throws Exception {
        group.play(host.serveHls("vod.m3u8"));
        assertTrue(host.await(() -> host.states.contains(PlayerState.Playing), 5000));
        assertTrue(host.states.indexOf(PlayerState.Loading) < host.states.indexOf(PlayerState.Playing));
        assertTrue(host.durations.contains(20000));

        Map<Integer, String> audio = group.getAudioLanguages();
        assertEquals(new HashSet<>(Arrays.asList("en", "fi")), new HashSet<>(audio.values()));
        int fi = audio.entrySet().stream().filter(e -> e.getValue().equals("fi")).findFirst().get().getKey();
        group.setAudioLanguage(fi);
        host.idle(50);
        Object exo = field(group, "currPlayer");
        DefaultTrackSelector selector = (DefaultTrackSelector) field(exo, "mTrackSelector");
        assertEquals("fi", selector.getParameters().preferredAudioLanguage);
    }

    /** A live playlist has no duration: 0 is reported. */
    @Test
    public void liveStreamReportsNoDuration() {
        group.play(host.serve("live.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n"));
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing && !host.durations.isEmpty(), 5000));
        assertEquals(Arrays.asList(0), host.durations);
    }

    /** A URL that answers 404 ends in the Error state with a resource error. */
    @Test
    public void missingStreamIsResourceError() {
        String url = host.serve("a.mp4", "x").replace("a.mp4", "missing.mp4");
        group.play(url);
        assertTrue(host.await(() -> host.lastState() == PlayerState.ErrorState, 5000));
        assertEquals(Arrays.asList(PlayerError.ResourceError), host.errors);
    }
}
