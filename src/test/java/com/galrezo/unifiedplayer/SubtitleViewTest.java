/*
 * Checks that an external SRT chosen through GroupPlayer appears in NativePlayer's SubtitleView
 * only inside its cue times, and that a new play clears it. A system property selects
 * NativePlayer, Host serves the SRT text, and ShadowMediaPlayer gives the mp4 URL a 60 s duration
 * so the player reaches Playing.
 */
package com.galrezo.unifiedplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrezo.Host;
import com.galrezo.groupplayer.GroupPlayer;
import com.galrezo.nativeplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

/** NativePlayer's SubtitleView showing an external SRT selected through GroupPlayer. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleViewTest {
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void externalSrtCueShownInItsTimeAndClearedByNewPlay() {
        ShadowSystemProperties.override("persist.uniqtv.player", "NativePlayer");
        GroupPlayer group = host.start();
        // Cue 1 runs from 0 to 2 s and has two lines; cue 2 runs from 4 to 6 s. Lines end in CRLF.
        String srt = host.serve("en.srt", "1\r\n00:00:00,000 --> 00:00:02,000\r\nHello\r\nthere\r\n\r\n"
                + "2\r\n00:00:04,000 --> 00:00:06,000\r\nBye\r\n");
        // This URL is only the key under which ShadowMediaPlayer holds its media info.
        String url = "http://127.0.0.1:1/vod.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        SubtitleView view = host.activity.findViewById(R.id.nativePlayerSubtitleView);

        group.play("nativeplayer://" + url);
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 3000));
        group.setVodAssets("[{\"url\":\"" + srt + "\",\"language\":\"en\",\"type\":\"SUBTITLE_SRT\"}]");
        group.setSubtitlesLanguage(1000);
        // Both text lines of cue 1 must appear, joined by a newline.
        assertTrue(host.await(() -> "Hello\nthere".contentEquals(view.getText()), 3000));

        // after the first cue's end, before the second
        group.seekTo(2500);
        assertTrue(host.await(() -> view.getText().length() == 0, 1000));
        // Confirms the position really moved past cue 1's end at 2000 ms, so the empty view comes
        // from the seek.
        assertTrue(group.getCurrentPosition() >= 2000);
        group.seekTo(500);
        // Back at 500 ms, inside cue 1, the text must return.
        assertTrue(host.await(() -> view.getText().length() > 0, 1000));

        group.play("nativeplayer://" + url);
        assertTrue(host.await(() -> view.getText().length() == 0, 1000));
        // After the new play empties the view, 300 more ms must pass without the old cue being
        // drawn again.
        host.idle(300);
        assertEquals("", view.getText().toString());
    }
}
