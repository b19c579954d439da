/*
 * Exercises GroupPlayer's OTT side under Robolectric as the Qt app calls it. It checks URL routing
 * by scheme to ExoPlayer2 or NativePlayer, transport controls, error retries, layout, audio and
 * subtitle selection, quality, volume, the shutter, DRM setup and state names. Many tests start
 * through playHls() or playHlsOnStartedGroup(), which serve an HLS playlist from Host and wait for
 * Playing, so each later step begins from a playing stream. What reached ExoPlayer2 and the
 * ExoPlayer library is read from private fields through Host.field, such as the
 * DefaultTrackSelector, the PlayerView and the SimpleExoPlayer. Because those fields are reached
 * by name, renaming one breaks the tests only when they run.
 */
package com.galrezo.groupplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.galrezo.Host.field;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrezo.Host;
import com.galrezo.exoplayer2.ExoPlayer2;
import com.galrezo.unifiedplayer.PlayerError;
import com.galrezo.unifiedplayer.PlayerState;
import com.galrezo.unifiedplayer.PlayerViewGroup;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.QtLayout;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;

/** OTT playback through GroupPlayer as the Qt app calls it, on an unknown model (ExoPlayer2 by default). */
@RunWith(RobolectricTestRunner.class)
public class GroupPlayerTest {
    /**
     * A fresh directory for each test; it holds the generated keystore and the download target for
     * the subtitle test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Host host = new Host();
    /**
     * Set by each test, through host.start() or directly; exo() and selector() need it set first.
     */
    private GroupPlayer group;

    @After
    public void close() {
        host.close();
    }

    private ExoPlayer2 exo() {
        // The cast fails if something other than ExoPlayer2 is registered under the "ExoPlayer2"
        // key.
        return (ExoPlayer2) group.players.get("ExoPlayer2");
    }

    private DefaultTrackSelector selector() {
        // Each play builds a new selector, so call this after the play whose parameters are being
        // checked and not once up front.
        return (DefaultTrackSelector) field(exo(), "mTrackSelector");
    }

    /** Plays the served 20 s HLS playlist on ExoPlayer2 until Playing. */
    private String playHls() {
        group = host.start();
        return playHlsOnStartedGroup();
    }

    @Test
    public void initPlayersPutsGroupUnderContentAndQtLayoutAbove() {
        group = host.start();
        // Advances 1200 ms so the views added during startup are in place before the content tree
        // is read.
        host.idle(1200);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // The group must be child 0 of content, beneath everything else, and QtLayout must be the
        // last child so the app's UI draws on top of the video.
        assertTrue(content.getChildAt(0) instanceof PlayerViewGroup);
        assertSame(group.mPlayerGroup, content.getChildAt(0));
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof QtLayout);
        // NativePlayer is built alongside ExoPlayer2, but ExoPlayer2 is the current player by
        // default.
        assertTrue(group.doesPlayerExists("NativePlayer"));
        assertSame(exo(), field(group, "currPlayer"));
    }

    @Test
    public void urlsRoutedByScheme() {
        // Every data source gets 60 s of media that is ready after 100 ms, so NativePlayer can
        // prepare these loopback URLs with no server behind them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        group = host.start();
        // Each of the three prefixes must move playback to NativePlayer. A plain http play before
        // each one puts ExoPlayer2 back in front, so every switch is made from ExoPlayer2.
        for (String url : new String[] {"nativeplayer://http://127.0.0.1:1/a.ts", "vstb:x", "dclr:udp://127.0.0.1:1"}) {
            group.play("http://127.0.0.1:1/b.mp4");
            assertTrue(exo().isActive);
            group.play(url);
            assertTrue(url, group.players.get("NativePlayer").isActive);
            assertFalse(exo().isActive);
        }
        group.play("http://127.0.0.1:1/b.mp4");
        // Neither an empty URL nor an unknown scheme may move playback off ExoPlayer2 or wake
        // NativePlayer.
        group.play("");
        group.play("unknown:x");
        assertTrue(exo().isActive);
        assertFalse(group.players.get("NativePlayer").isActive);
        // a scheme whose player is not built in leaves the current one in place
        group.play("vmxplayer://http://127.0.0.1:1/c.mp4");
        group.play("http://127.0.0.1:1/b.mp4");
        assertTrue(exo().isActive);
    }

    @Test
    public void pauseResumeStopSeekAndStartAtPosition() {
        String url = playHls();
        group.pause();
        // State changes arrive asynchronously, so each step waits up to 2 s on the last recorded
        // state.
        assertTrue(host.await(() -> host.lastState() == PlayerState.Paused, 2000));
        group.play();
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 2000));
        group.seekTo(12000);
        // 12000 ms lies inside the 20 s playlist, so the position can reach it.
        assertTrue(host.await(() -> group.getCurrentPosition() >= 12000, 2000));
        // a seek while paused stays paused
        group.pause();
        assertTrue(host.await(() -> host.lastState() == PlayerState.Paused, 2000));
        // States are cleared so that only what the paused seek produces is counted: at least two
        // reports, the last of them still Paused.
        host.states.clear();
        group.seekTo(4000);
        assertTrue(host.await(() -> host.states.size() >= 2, 2000));
        assertEquals(PlayerState.Paused, host.lastState());
        group.stop();
        assertTrue(host.await(() -> host.lastState() == PlayerState.Stopped, 2000));

        // After stop, play(url, 8000) must reach Playing with the position already at 8 s or
        // later.
        group.play(url, 8000);
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing && group.getCurrentPosition() >= 8000, 5000));
    }

    @Test
    public void startAtPositionAsFirstCall() {
        group = host.start();
        // Starting at a position must also work when it is the group's first play.
        group.play(host.serveHls("vod.m3u8"), 9000);
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing && group.getCurrentPosition() >= 9000, 5000));
    }

    @Test
    public void streamErrorIsResourceErrorAndOtherErrorsRetryOnce() throws Exception {
        group = host.start();
        group.play("exoplayer2://stream_error");
        assertTrue(host.await(() -> host.lastState() == PlayerState.ErrorState, 2000));
        assertEquals(PlayerError.ResourceError, (int) host.errors.get(0));

        playHlsOnStartedGroup();
        // ExoPlaybackException's (int, Throwable) constructor is not public, so reflection builds
        // a renderer error that is handed straight to onPlayerError.
        Constructor<ExoPlaybackException> c = ExoPlaybackException.class.getDeclaredConstructor(int.class, Throwable.class);
        c.setAccessible(true);
        host.states.clear();
        exo().onPlayerError(c.newInstance(ExoPlaybackException.TYPE_RENDERER, new RuntimeException()));
        // The first renderer error on this URL reports ErrorState at once, and then a retry brings
        // back Playing within 5 s.
        assertEquals(PlayerState.ErrorState, (int) host.states.get(0));
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 5000));
        // A second error on the same URL gets no retry: after 1.5 s the state is still ErrorState.
        // errors still holds only the ResourceError from the start, so neither renderer error
        // reached the error callback.
        exo().onPlayerError(c.newInstance(ExoPlaybackException.TYPE_RENDERER, new RuntimeException()));
        host.idle(1500);
        assertEquals(PlayerState.ErrorState, host.lastState());
        assertEquals(1, host.errors.size());

        // one retry per URL: a new URL, by play(url) and by play(url, msec), gets its own
        group.play(host.serveHls("other.m3u8"));
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 5000));
        exo().onPlayerError(c.newInstance(ExoPlaybackException.TYPE_RENDERER, new RuntimeException()));
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 5000));
        host.states.clear();
        // play(url, msec) with 0 also resets the retry count, so the error below is retried as
        // well.
        group.play(host.serveHls("third.m3u8"), 0);
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 5000));
        exo().onPlayerError(c.newInstance(ExoPlaybackException.TYPE_RENDERER, new RuntimeException()));
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 5000));
    }

    private String playHlsOnStartedGroup() {
        // Serves vod.m3u8 through Host, plays it on the already started group and waits up to 5 s
        // for Playing; the URL is returned for later replays.
        String url = host.serveHls("vod.m3u8");
        group.play(url);
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 5000));
        return url;
    }

    @Test
    public void sizeAndPosition() throws Exception {
        playHls();
        // The x of -10 becomes a left margin of 0, while y, width and height pass through
        // unchanged.
        group.setSizeAndPosition(-10, 20, 640, 360);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) group.mPlayerGroup.getLayoutParams();
        assertEquals(0, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(640, lp.width);
        assertEquals(360, lp.height);

        // Called on ExoPlayer2 directly, this positions the video surface inside the player view,
        // with the same clamp: x -5 becomes 0.
        exo().setSizeAndPosition(-5, 30, 320, 180);
        View surface = ((PlayerView) field(exo(), "mPlayerView")).getVideoSurfaceView();
        lp = (FrameLayout.LayoutParams) surface.getLayoutParams();
        assertEquals(0, lp.leftMargin);
        assertEquals(30, lp.topMargin);
        assertEquals(320, lp.width);
        assertEquals(180, lp.height);
    }

    @Test
    public void autoAudioLanguageSelectedAndKeptFirst() throws Exception {
        playHls();
        // The argument is a JSON array string; after a short idle, its first entry becomes both
        // the selector's preferred audio language and the preferred language the group reports.
        group.setAutoAudioLanguages("[\"fi\"]");
        host.idle(50);
        assertEquals("fi", selector().getParameters().preferredAudioLanguage);
        assertEquals("fi", group.getPrefAudioLang());
        // the Qt app's own pass over the list picks from this stream's tracks
        int fi = group.getAudioLanguages().entrySet().stream().filter(e -> e.getValue().equals("fi")).findFirst().get().getKey();
        group.autoSetAudio0();
        assertEquals(fi, group.getCurrentAudioLanguage());

        // prependOnJsonList puts the value first and does not duplicate it when it is already
        // there. It fills an empty list, and returns the list unchanged for an empty value. The
        // output separates entries with a comma and a space, so the exact strings are compared.
        assertEquals("[\"fi\", \"en\"]", group.prependOnJsonList("[\"en\"]", "fi"));
        assertEquals("[\"fi\", \"en\"]", group.prependOnJsonList("[\"fi\", \"en\"]", "fi"));
        assertEquals("[\"fi\"]", group.prependOnJsonList("[]", "fi"));
        assertEquals("[\"en\"]", group.prependOnJsonList("[\"en\"]", ""));
    }

    @Test
    public void subtitlesAutoSelectedHiddenAndExternalMerged() throws Exception {
        playHls();
        // The subtitle preference reaches the selector's preferredTextLanguage, and the subtitle
        // view stays VISIBLE.
        group.setAutoSubLanguages("[\"de\"]");
        host.idle(50);
        assertEquals("de", selector().getParameters().preferredTextLanguage);
        View subtitles = ((PlayerView) field(exo(), "mPlayerView")).getSubtitleView();
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        // Index -1 turns subtitles off by making the subtitle view INVISIBLE.
        group.setSubtitlesLanguage(-1);
        host.idle(50);
        assertEquals(View.INVISIBLE, subtitles.getVisibility());

        String srt = host.serve("hr.srt", "1\n00:00:01,000 --> 00:00:03,000\nBok\n");
        // setVodAssets takes a JSON array of url, language and type; external assets are numbered
        // from 1000, apart from the stream's own tracks.
        group.setVodAssets("[{\"url\":\"" + srt + "\",\"language\":\"hr\",\"type\":\"SUBTITLE_SRT\"}]");
        assertEquals("hr", group.getSubtitlesLanguages().get(1000));
        group.setSubtitlesLanguage(1000);
        // Choosing 1000 loads the SRT into the player. The wait ends once any current track
        // group's first format has the language "hr".
        assertTrue(host.await(() -> {
            TrackGroupArray groups = ((SimpleExoPlayer) field(exo(), "mMediaPlayer")).getCurrentTrackGroups();
            for (int i = 0; i < groups.length; i++) {
                if ("hr".equals(groups.get(i).getFormat(0).language)) return true;
            }
            return false;
        }, 5000));
        assertEquals("hr", selector().getParameters().preferredTextLanguage);
    }

    /** Subtitle files come only from servers whose certificate the platform trusts. */
    @Test
    public void subtitleDownloadRefusesUntrustedCertificate() throws Exception {
        group = host.start();
        File store = folder.newFile("server.p12");
        // keytool has to create the store itself, so the empty file made by TemporaryFolder is
        // removed and only its path is kept.
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "s", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
        // A non-zero keytool exit, for example if no keytool exists under java.home, fails the
        // test before the server starts.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only the server needs the key; a null trust manager and null random fall back to the
        // JSSE defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every path answers 200 with no body; the client's handshake has to fail before any
        // request gets here.
        https.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        https.start();
        try {
            // The callback completes the future with either the exception or the response, so the
            // test thread can wait up to 10 s for one value and check its type.
            CompletableFuture<Object> result = new CompletableFuture<>();
            exo().downloadUrlToFileOkHttp("https://127.0.0.1:" + https.getAddress().getPort() + "/hr.srt",
                    folder.getRoot().getPath(), "hr.srt", new Callback() {
                @Override public void onFailure(Call call, IOException e) { result.complete(e); }
                @Override public void onResponse(Call call, Response response) { result.complete(response); }
            });
            // A Response, a timeout, or any IOException other than a handshake failure fails the
            // test.
            assertTrue(result.get(10, TimeUnit.SECONDS) instanceof SSLHandshakeException);
        } finally {
            // Stopped in finally so the server's thread and port are released even when an
            // assertion fails.
            https.stop(0);
        }
    }

    @Test
    public void widevineProxyBuildsPlayerWithLicenceUrl() throws Exception {
        group = host.start();
        // The second argument's leading scheme is removed and the rest becomes ExoPlayer2's proxy
        // field; a mediaDrm instance is created for the stream.
        group.play(host.serveHls("vod.m3u8"), "widevine:http://127.0.0.1:1/licence");
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 5000));
        assertEquals("http://127.0.0.1:1/licence", field(exo(), "proxy"));
        assertNotNull(field(exo(), "mediaDrm"));
    }

    @Test
    public void qualityReachesTrackSelector() throws Exception {
        group = host.start();
        String url = host.serveHls("vod.m3u8");
        // Both settings are made before play so the selector built for the stream starts with
        // them: "high" sets forceHighestSupportedBitrate, and 800000 becomes maxVideoBitrate.
        group.setForceBitrateQuality("high");
        group.setMaxVideoBitrate(800000);
        group.play(url);
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 5000));
        assertTrue(selector().getParameters().forceHighestSupportedBitrate);
        assertEquals(800000, selector().getParameters().maxVideoBitrate);
        // the next stream, with the same setting, gets it too
        DefaultTrackSelector first = selector();
        group.play(url);
        assertTrue(host.await(() -> selector() != first, 5000));
        assertTrue(selector().getParameters().forceHighestSupportedBitrate);
        // With "low" on the next play, the new selector has forceLowestBitrate set and
        // forceHighestSupportedBitrate cleared.
        group.setForceBitrateQuality("low");
        group.play(url);
        assertTrue(host.await(() -> selector().getParameters().forceLowestBitrate, 5000));
        assertFalse(selector().getParameters().forceHighestSupportedBitrate);
    }

    @Test
    public void backToForegroundReplaysVodFromLastPosition() {
        playHls();
        group.setResumePlayOnAppActivated(true);
        // Waiting past 1.5 s gives a stored position that can be told apart from a restart at 0.
        assertTrue(host.await(() -> exo().getCurrentPosition() > 1500, 4000));
        // Deactivating and then activating the app stands for a trip to the background and back.
        // States are cleared so the Playing that follows must come from the replay.
        group.setAppActivated(false);
        host.idle(100);
        host.states.clear();
        group.setAppActivated(true);
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 5000));
        // from 0 it could not get there within a second
        assertTrue(host.await(() -> exo().getCurrentPosition() >= 1500, 1000));
    }

    @Test
    public void volumeClampedAndKeptWhileMuted() throws Exception {
        playHls();
        exo().setVolume(1.5f);
        // setVolume clamps to the range 0 to 1: 1.5 becomes 1, and -0.2 becomes 0.
        assertEquals(1f, exo().getVolume(), 0);
        exo().setVolume(-0.2f);
        assertEquals(0f, exo().getVolume(), 0);
        // While muted, the 0.4 set here is stored but SimpleExoPlayer's volume stays 0; unmuting
        // applies 0.4.
        exo().mute(true);
        exo().setVolume(0.4f);
        SimpleExoPlayer player = (SimpleExoPlayer) field(exo(), "mMediaPlayer");
        assertEquals(0f, (float) field(player, "volume"), 0);
        exo().mute(false);
        assertEquals(0.4f, (float) field(player, "volume"), 0);
        // the next stream's player starts muted too
        exo().mute(true);
        playHlsOnStartedGroup();
        // The new stream gets a new SimpleExoPlayer, yet the mute carried over gives it volume 0.
        assertNotSame(player, field(exo(), "mMediaPlayer"));
        assertEquals(0f, (float) field(field(exo(), "mMediaPlayer"), "volume"), 0);
    }

    @Test
    public void showHideAndShutterWhileNewStreamStarts() throws Exception {
        playHls();
        View playerView = (View) field(exo(), "mPlayerView");
        // hide and show switch the PlayerView between INVISIBLE and VISIBLE.
        exo().hide();
        assertEquals(View.INVISIBLE, playerView.getVisibility());
        exo().show();
        assertEquals(View.VISIBLE, playerView.getVisibility());

        // The shutter belongs to the group view; it is VISIBLE while a new stream has no data yet
        // and INVISIBLE once it plays.
        View shutter = (View) field(group.mPlayerGroup, "mShutterView");
        int port;
        // Takes a port number from a ServerSocket that is closed at once; nothing sends UDP to it
        // yet, so the shutter stays up.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        group.play("udp://127.0.0.1:" + port);
        assertTrue(host.await(() -> shutter.getVisibility() == View.VISIBLE, 3000));
        try (DatagramSocket sender = new DatagramSocket()) {
            // One 188-byte TS packet starting with the 0x47 sync byte. A datagram is sent on every
            // poll until the shutter goes INVISIBLE, which must happen within 6 s.
            byte[] ts = new byte[188];
            ts[0] = 0x47;
            assertTrue(host.await(() -> {
                try {
                    sender.send(new DatagramPacket(ts, ts.length, InetAddress.getLoopbackAddress(), port));
                } catch (java.io.IOException e) {
                    // Rethrown unchecked so a failed send ends the wait and the test, instead of
                    // being swallowed inside the lambda.
                    throw new RuntimeException(e);
                }
                return shutter.getVisibility() == View.INVISIBLE;
            }, 6000));
        }

        // RTSP uses no shutter; the stream after it does again
        group.play("rtsp://127.0.0.1:1/none.ts");
        // For an RTSP URL, ExoPlayer2 sets mIsRtspUrl. The HLS play after it must raise the
        // shutter again.
        assertTrue(host.await(() -> (boolean) field(exo(), "mIsRtspUrl"), 2000));
        group.play(host.serveHls("vod.m3u8"));
        assertTrue(host.await(() -> shutter.getVisibility() == View.VISIBLE, 3000));
    }

    @Test
    public void chipIdFromPropertyReachesPlayerUuidEvent() {
        // The property makes NativePlayer the default. The chip id comes from
        // ro.verimatrix.chipid, read during initPlayers.
        ShadowSystemProperties.override("persist.uniqtv.player", "NativePlayer");
        ShadowSystemProperties.override("ro.verimatrix.chipid", "CHIP42");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The uuid event is checked through the text printed during construction and initPlayers,
        // so System.out is swapped for a buffer and restored in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            group = new GroupPlayer(1, host.activity);
            group.initPlayers("");
            host.idle(50);
        } finally {
            System.setOut(out);
        }
        assertEquals("CHIP42", group.getChipId());
        assertTrue(printed.toString().contains("native onPlayerUuidChangedNative(CHIP42, 1)"));
        // The value "unknown" makes getChipId return an empty string.
        ShadowSystemProperties.override("ro.verimatrix.chipid", "unknown");
        assertEquals("", group.getChipId());
    }

    @Test
    public void stateNames() {
        int[] states = {PlayerState.NoMedia, PlayerState.Playing, PlayerState.Paused, PlayerState.Stopped,
                PlayerState.Loading, PlayerState.ErrorState, PlayerState.EndOfMedia, PlayerState.UnknownStatus,
                PlayerState.Locked, PlayerState.Parental};
        // Two names differ from their constants: ErrorState maps to "Error", and UnknownStatus
        // maps to "Unknown".
        String[] names = {"NoMedia", "Playing", "Paused", "Stopped", "Loading", "Error", "EndOfMedia", "Unknown",
                "Locked", "Parental"};
        for (int i = 0; i < states.length; i++) {
            assertEquals(names[i], PlayerState.getState(states[i]));
        }
        // Playing | Paused maps to no single state, so getState falls back to "HaveNoIdea".
        assertEquals("HaveNoIdea", PlayerState.getState(PlayerState.Playing | PlayerState.Paused));
    }
}
