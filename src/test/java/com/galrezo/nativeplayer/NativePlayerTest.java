/*
 * Tests NativePlayer under Robolectric, with ShadowMediaPlayer standing in for the box's decoder.
 * It is either made the default through persist.uniqtv.player and built by GroupPlayer, or
 * constructed on its own. The tests cover where its layout is inflated, the fallback for other
 * property values, asset numbering, the width adjustment, dudpu/dudpr URL rewriting, DRM switch
 * data, volume, the state sequence and position holding on A131. Each data source that is played
 * is registered first, through media() or a media info provider, so the shadow decoder can prepare
 * it.
 */
package com.galrezo.nativeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.galrezo.Host.field;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.galrezo.Host;
import com.galrezo.drmcontextswitcher.DrmContextSwitcher;
import com.galrezo.drmcontextswitcher.DrmServerInfo;
import com.galrezo.groupplayer.GroupPlayer;
import com.galrezo.unifiedplayer.PlayerState;
import com.galrezo.unifiedplayer.SubtitleView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

/** NativePlayer playback through GroupPlayer, with ShadowMediaPlayer as the box's decoder. */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerTest {
    private final Host host = new Host();
    private GroupPlayer group;

    @After
    public void close() {
        host.close();
    }

    /** GroupPlayer as the Qt app makes it, with persist.uniqtv.player naming the default player. */
    private Object start(String defaultPlayer) throws Exception {
        // Set before host.start(), since the default player is chosen when the group starts; the
        // current player is read back through reflection.
        ShadowSystemProperties.override("persist.uniqtv.player", defaultPlayer);
        group = host.start();
        return field(group, "currPlayer");
    }

    /** A minute of media for that data source, ready after 100 ms. */
    private static void media(String source) {
        // The key goes through DataSource.toDataSource so it matches the data source NativePlayer
        // passes to the decoder.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    @Test
    public void defaultFromPropertyInflatesLayoutIntoGroup() throws Exception {
        NativePlayer player = (NativePlayer) start("NativePlayer");
        View frame = group.mPlayerGroup.findViewById(R.id.nativePlayerFrameLayout);
        // The frame is a direct child of the group view, and it holds the surface and subtitle
        // views by id.
        assertSame(group.mPlayerGroup, frame.getParent());
        assertTrue(frame.findViewById(R.id.nativePlayerSurfaceView) instanceof SurfaceView);
        assertTrue(frame.findViewById(R.id.nativePlayerSubtitleView) instanceof SubtitleView);
        // the MediaPlayer is made once the surface exists
        assertNotNull(player.mMediaPlayer);
    }

    /** Without a player group, the player's frame goes into the activity's content. */
    @Test
    public void withoutGroupFrameGoesIntoContent() {
        NativePlayer player = new NativePlayer(2, host.activity);
        // Built without GroupPlayer; idle(100) lets the surface come up so the MediaPlayer exists.
        host.idle(100);
        assertSame(host.activity.findViewById(android.R.id.content),
                host.activity.findViewById(R.id.nativePlayerFrameLayout).getParent());
        assertNotNull(player.mMediaPlayer);
    }

    @Test
    public void otherPropertyValueFallsBackToExoPlayer2() throws Exception {
        // The value VlcPlayer gives no NativePlayer; ExoPlayer2 becomes current instead.
        assertEquals("ExoPlayer2", start("VlcPlayer").getClass().getSimpleName());
    }

    @Test
    public void vodAssetsListedFrom1000() throws Exception {
        start("NativePlayer");
        // Assets are numbered in array order, whatever their type: the SRT entry gets 1000, and
        // the WebVTT entry gets 1001.
        group.setVodAssets("[{\"url\":\"http://127.0.0.1:1/en.srt\",\"language\":\"en\",\"type\":\"SUBTITLE_SRT\"},"
                + "{\"url\":\"http://127.0.0.1:1/fi.vtt\",\"language\":\"fi\",\"type\":\"SUBTITLE_WEBVTT\"}]");
        Map<Integer, String> subs = group.getSubtitlesLanguages();
        assertEquals("en", subs.get(1000));
        assertEquals("fi", subs.get(1001));
    }

    @Test
    public void sameWidthAppliedOnePixelLess() throws Exception {
        NativePlayer player = (NativePlayer) start("NativePlayer");
        // The params object is fetched once; both calls below update this same object, so it shows
        // the live values.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                host.activity.findViewById(R.id.nativePlayerSurfaceView).getLayoutParams();
        // The first call applies width 1280 and clamps x from -5 to 0; the identical second call
        // applies 1279, and the height stays 720.
        player.setPlayerSizeAndPosition(-5, 20, 1280, 720);
        assertEquals(1280, params.width);
        assertEquals(0, params.leftMargin);
        player.setPlayerSizeAndPosition(-5, 20, 1280, 720);
        assertEquals(1279, params.width);
        assertEquals(720, params.height);
    }

    @Test
    public void dudpUrlsBecomeDclrDataSources() throws Exception {
        NativePlayer player = (NativePlayer) start("NativePlayer");
        // Both rewritten sources are registered so the shadow decoder can prepare either of them.
        media("dclr:udp://127.0.0.1:5004");
        media("dclr:rtp://127.0.0.1:5006");
        group.play("nativeplayer://dudpu://127.0.0.1:5004");
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 3000));
        assertEquals(DataSource.toDataSource("dclr:udp://127.0.0.1:5004"), shadowOf(player.mMediaPlayer).getDataSource());
        group.play("nativeplayer://dudpr://127.0.0.1:5006");
        // The state may already be Playing from the first URL, so the wait is on the data source
        // instead of the state.
        assertTrue(host.await(() -> DataSource.toDataSource("dclr:rtp://127.0.0.1:5006")
                .equals(shadowOf(player.mMediaPlayer).getDataSource()), 3000));
    }

    @Test
    public void drmSwitchDataReachesBaseSwitcherWhichStoresNothing() throws Exception {
        NativePlayer player = (NativePlayer) start("NativePlayer");
        List<String> calls = new ArrayList<>();
        // Records each setDrmInfo call and then passes it on, so the test sees both the arguments
        // and what the base class does with them.
        DrmContextSwitcher base = new DrmContextSwitcher() {
            @Override
            public void setDrmInfo(String type, String server, String port, String path) {
                calls.add(type + " " + server + " " + port + " " + path);
                super.setDrmInfo(type, server, port, path);
            }
        };
        // Swapped in by reflection after start so that the play below reaches this instance.
        Field f = NativePlayer.class.getDeclaredField("mDrmContextSwitcher");
        f.setAccessible(true);
        f.set(player, base);
        group.play("nativeplayer://http://127.0.0.1:1/live.ts", "drmswitchdata;MCAST;127.0.0.1;12686;/data/mediadrm");
        assertEquals(List.of("MCAST 127.0.0.1 12686 /data/mediadrm"), calls);
        // The base class leaves mMcastInfo's server empty after the call.
        assertEquals("", ((DrmServerInfo) field(base, "mMcastInfo")).server);
    }

    @Test
    public void volumeClampedAndKeptWhileMuted() throws Exception {
        NativePlayer player = (NativePlayer) start("NativePlayer");
        ShadowMediaPlayer decoder = shadowOf(player.mMediaPlayer);
        // -0.2 reaches the decoder as 0; 1.5 is clamped to 1 in both the getter and the decoder.
        player.setVolume(-0.2f);
        assertEquals(0.0f, decoder.getLeftVolume(), 0);
        player.setVolume(1.5f);
        assertEquals(1.0f, player.getVolume(), 0);
        assertEquals(1.0f, decoder.getLeftVolume(), 0);
        // While muted, getVolume reports 0.6 but the decoder gets 0; unmuting applies 0.6 to the
        // decoder.
        player.mute(true);
        player.setVolume(0.6f);
        assertEquals(0.0f, decoder.getLeftVolume(), 0);
        assertEquals(0.6f, player.getVolume(), 0);
        player.mute(false);
        assertEquals(0.6f, decoder.getRightVolume(), 0);
    }

    @Test
    public void loadingPlayingPauseResumeStop() throws Exception {
        start("NativePlayer");
        String url = "http://127.0.0.1:1/vod.mp4";
        media(url);
        group.play("nativeplayer://" + url);
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 3000));
        // Loading must be recorded, and it must come before the first Playing.
        assertTrue(host.states.indexOf(PlayerState.Loading) >= 0);
        assertTrue(host.states.indexOf(PlayerState.Loading) < host.states.indexOf(PlayerState.Playing));
        // The last reported duration equals the 60000 ms registered through media().
        assertEquals(60000, (int) host.durations.get(host.durations.size() - 1));
        assertTrue(host.await(() -> !host.positions.isEmpty(), 3000));
        // pause, play and stop are each checked right after the call with no wait, so NativePlayer
        // must report these states synchronously.
        group.pause();
        assertEquals(PlayerState.Paused, host.lastState());
        group.play();
        assertEquals(PlayerState.Playing, host.lastState());
        group.stop();
        assertEquals(PlayerState.Stopped, host.lastState());
    }

    /** On the A131 an RTP stream's pause only holds the position; a resume lets it run on. */
    @Test
    public void heldPositionRunsOnAfterResume() throws Exception {
        ShadowBuild.setModel("A131");
        NativePlayer player = (NativePlayer) start("NativePlayer");
        // The provider covers any source, including the rtp URL played next.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        group.play("nativeplayer://rtp://@127.0.0.1:5006");
        // The wait also requires a position above 0, so the held value below is a real playback
        // position.
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing && player.getCurrentPosition() > 0, 3000));
        group.pause();
        int held = player.getCurrentPosition();
        // 300 ms after pause, the position must equal the value read at pause.
        host.idle(300);
        assertEquals(held, player.getCurrentPosition());
        group.play();
        // After resume, the position must pass the held value within 2 s.
        assertTrue(host.await(() -> player.getCurrentPosition() > held, 2000));
    }
}
