package com.galrezo.rtspclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrezo.Host;
import com.galrezo.groupplayer.GroupPlayer;
import com.galrezo.rtspserver.RtspServer;
import com.galrezo.unifiedplayer.PlayerState;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** RTSP VOD sessions through GroupPlayer, against the stand-in VOD server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RtspClientTest {
    /**
     * Names clip.ts, the file the Before step writes; the server maps the first path segment after
     * the host to a file in its folder.
     */
    private static final String URL = "rtsp://127.0.0.1/clip.ts";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Host host = new Host();
    private RtspServer server;
    private GroupPlayer group;

    /** 20 s of TS: one packet every 50 ms, each with only an adaptation field carrying a PCR. */
    private static byte[] clip() {
        // There are 401 packets, 50 ms apart, so the PCRs run from 0 to 400 * 50 = 20000 ms. That
        // is the 20 s duration the server announces and the tests expect.
        int count = 20 * 20 + 1;
        byte[] data = new byte[count * 188];
        // The 0xff fill becomes the stuffing, because each adaptation field is 183 bytes long and
        // so runs to the packet's last byte, leaving no payload.
        Arrays.fill(data, (byte) 0xff);
        for (int i = 0; i < count; i++) {
            int p = i * 188;
            // The PCR base counts a 90 kHz clock, so 50 ms is 4500 ticks. Packet 10 carries 45000,
            // which the server divides by 90 to get back 500 ms.
            long base = i * 50L * 90;
            data[p] = 0x47;
            // These bytes give PID 0x100 in the 13 low bits and leave the payload-unit-start flag
            // clear.
            data[p + 1] = 0x01;
            data[p + 2] = 0x00;
            // 0x20 marks a packet with an adaptation field only; the low four bits are the
            // continuity counter, which wraps every 16 packets.
            data[p + 3] = (byte) (0x20 | (i & 0x0f));
            data[p + 4] = (byte) 183;
            // 0x10 sets the PCR flag, which the server checks, together with a non-zero field
            // length, before it reads bytes 6 to 11.
            data[p + 5] = 0x10;
            // The 33-bit base is spread over bits 32-25, 24-17, 16-9 and 8-1, with bit 0 at the
            // top of byte 10. In byte 10, 0x7e sets the six reserved bits, and the 9-bit extension
            // stays zero.
            data[p + 6] = (byte) (base >> 25);
            data[p + 7] = (byte) (base >> 17);
            data[p + 8] = (byte) (base >> 9);
            data[p + 9] = (byte) (base >> 1);
            data[p + 10] = (byte) (((base & 1) << 7) | 0x7e);
            data[p + 11] = 0;
        }
        return data;
    }

    @Before
    public void start() throws Exception {
        Files.write(new File(folder.getRoot(), "clip.ts").toPath(), clip());
        server = new RtspServer(folder.getRoot());
    }

    @After
    public void close() throws Exception {
        // Closing the server frees the fixed port and stops any streaming thread before the next
        // test starts.
        server.close();
        host.close();
    }

    /**
     * Gives an empty string while no request has arrived, so polling goes on instead of failing on
     * an empty list.
     */
    private String lastRequest() {
        List<String> log = server.log;
        return log.isEmpty() ? "" : log.get(log.size() - 1);
    }

    /**
     * Only the newest request counts: an earlier match that a later request has followed does not
     * satisfy the wait.
     */
    private boolean awaitRequest(String request) {
        return host.await(() -> lastRequest().equals(request), 3000);
    }

    /** Plays on ExoPlayer2 until Playing at a position past 1.5 s. */
    private void playOnExoPlayer2() {
        group = host.start();
        group.play(URL);
        assertTrue(host.await(() -> host.states.contains(PlayerState.Playing), 8000));
        // The exact list also proves that no extra request, such as a second PLAY, went out during
        // startup.
        assertEquals(Arrays.asList("OPTIONS", "DESCRIBE", "SETUP", "PLAY npt=0-"), server.log);
        // A position past 1500 ms leaves the pause checks below at least a second of played
        // position to hold.
        assertTrue(host.await(() -> group.getCurrentPosition() > 1500, 3000));
    }

    @Test
    public void playReportsDurationAndPositionsAndPauseHoldsUntilResume() {
        playOnExoPlayer2();
        assertTrue(host.durations.contains(20000));
        assertTrue(host.await(() -> host.positions.size() >= 2, 1000));
        assertTrue(host.positions.get(host.positions.size() - 1) > host.positions.get(0));

        group.pause();
        assertTrue(awaitRequest("PAUSE"));
        // Reading only after 300 ms lets anything already in flight before the PAUSE settle; the
        // position must then stay fixed for the next 700 ms.
        host.idle(300);
        int held = group.getCurrentPosition();
        assertTrue("held " + held, held >= 1000);
        host.idle(700);
        assertEquals(held, group.getCurrentPosition());

        group.play();
        // The resume asks for whole seconds through integer division: a held position of 1800 ms
        // gives PLAY npt=1-.
        assertTrue(awaitRequest("PLAY npt=" + held / 1000 + "-"));
        assertTrue(host.await(() -> group.getCurrentPosition() > held, 2000));

        // a resume sent while the PAUSE reply is awaited goes out once, when it has come
        group.pause();
        group.play();
        host.idle(1000);
        List<String> log = server.log;
        // lastIndexOf finds the latest PAUSE, so the PLAY requests sent earlier in this test are
        // not counted.
        assertEquals(1, log.subList(log.lastIndexOf("PAUSE"), log.size()).stream().filter(r -> r.startsWith("PLAY")).count());
    }

    /** A URL's prefix and current-show flag are taken off; a new URL ends a playing session. */
    @Test
    public void setUrlStripsPrefixAndFlagAndEndsPlayingSession() {
        // Builds an RtspClient on the host activity, bypassing GroupPlayer, so its URL handling
        // and state can be checked on their own.
        RtspClient client = new RtspClient(host.activity, "ExoPlayer2");
        client.setUrl("dclr:" + URL + "&isCurrentShow");
        assertEquals(URL, client.getCurrUrl());
        client.play(0);
        // mState is read through Host.field; PLAYING there means the client has finished its own
        // OPTIONS-to-PLAY handshake.
        assertTrue(host.await(() -> Host.field(client, "mState") == RtspClient.RtspState.PLAYING, 3000));
        assertEquals(Arrays.asList("OPTIONS", "DESCRIBE", "SETUP", "PLAY npt=0-"), server.log);
        // Setting the same URL again still counts as a new URL and must end the playing session.
        client.setUrl(URL);
        assertTrue(awaitRequest("TEARDOWN"));
    }

    @Test
    public void seekPlaysFromThatRangeAndStopTearsDown() {
        playOnExoPlayer2();
        // A seek goes out as a PLAY whose range is in whole seconds: 8000 ms gives npt=8-.
        group.seekTo(8000);
        assertTrue(awaitRequest("PLAY npt=8-"));
        assertTrue(host.await(() -> group.getCurrentPosition() >= 8000, 3000));

        group.stop();
        assertTrue(awaitRequest("TEARDOWN"));
    }

    @Test
    public void nativePlayerPlaysSeeksAndStartsAtPositionThroughItsClient() {
        // NativePlayer reads each RTSP stream at this box's address, on a new port from 20002
        String ip = new RtspClient(host.activity, "NativePlayer").getEthernetIP();
        // Ports 20002 to 20004 are all registered, so each new stream on up to three successive
        // ports finds media info.
        for (int port = 20002; port <= 20004; port++) {
            String source = "udp://" + (ip.isEmpty() ? "192.168.88.232" : ip) + ":" + port;
            // In Robolectric, MediaInfo(20000, 100) gives a 20000 ms duration and a 100 ms
            // preparation delay for that data source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(20000, 100));
        }
        group = host.start();
        group.play("nativeplayer://" + URL);
        assertTrue(awaitRequest("PLAY npt=0-"));
        assertEquals(Arrays.asList("OPTIONS", "DESCRIBE", "SETUP", "PLAY npt=0-"), server.log);
        assertTrue(host.await(() -> host.lastState() == PlayerState.Playing, 3000));

        // a seek, then a start position, holds: no later PLAY from 0, and positions run on from there
        group.seekTo(12000);
        assertTrue(awaitRequest("PLAY npt=12-"));
        host.idle(1000);
        // After a second of idling, the newest request must still be the seek's PLAY, with no
        // later PLAY npt=0- from a player restart.
        assertEquals("PLAY npt=12-", lastRequest());
        assertTrue(host.await(() -> host.positions.stream().anyMatch(p -> p > 12500), 2000));
        group.play(URL, 6000);
        assertTrue(awaitRequest("PLAY npt=6-"));
        // Clearing here drops the positions reported before the new start. The bound below, 6000
        // up to 9000, then allows about three seconds of playback from npt=6.
        host.positions.clear();
        assertTrue(host.await(() -> host.positions.size() >= 2, 3000));
        assertEquals("PLAY npt=6-", lastRequest());
        assertTrue(host.positions.stream().allMatch(p -> p >= 6000 && p < 9000));
    }
}
