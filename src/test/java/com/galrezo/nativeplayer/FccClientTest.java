package com.galrezo.nativeplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrezo.Host;
import com.galrezo.groupplayer.GroupPlayer;
import com.galrezo.unifiedplayer.PlayerState;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** rtp:// through FccClient's relay, on loopback only. */
@RunWith(RobolectricTestRunner.class)
public class FccClientTest {
    /**
     * Every socket in these tests binds to and sends on loopback.
     */
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    private static int freePort() throws Exception {
        // Binds an ephemeral port and closes the socket at once, returning only the number for a
        // later bind.
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(LOOPBACK, 0))) {
            return s.getLocalPort();
        }
    }

    /** A plain 12-byte RTP header before the payload. */
    private static byte[] rtp(byte[] payload) {
        // Twelve header bytes with no CSRC, extension or padding. Only the first two bytes are set
        // and the rest stay zero; 0x80 is RTP version 2 with no flag bits set.
        byte[] packet = new byte[12 + payload.length];
        packet[0] = (byte) 0x80;
        packet[1] = 33;
        System.arraycopy(payload, 0, packet, 12, payload.length);
        return packet;
    }

    private static void send(DatagramSocket sender, int port, byte[] packet) throws Exception {
        sender.send(new DatagramPacket(packet, packet.length, LOOPBACK, port));
    }

    /** The next datagram's bytes, or null if none comes within 300 ms. */
    private static byte[] receive(DatagramSocket socket) throws Exception {
        // 2048 bytes is more than any datagram sent here; the largest is 12 + 7 * 188 = 1328.
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            // A timeout only happens if the caller set setSoTimeout first; without one, receive
            // blocks.
            return null;
        }
        return Arrays.copyOf(buffer, packet.getLength());
    }

    @Test
    public void relaysPayloadsAfterFlushUntilDeactivate() throws Exception {
        FccClient fcc = new FccClient(RuntimeEnvironment.getApplication(), "NativePlayer");
        // With no port, setUrl hands back the same string and the client stays inactive.
        assertEquals("rtp://no-port", fcc.setUrl("rtp://no-port"));
        assertFalse(fcc.isActive());

        int rtpPort = freePort();
        String source = fcc.setUrl("rtp://@127.0.0.1:" + rtpPort);
        assertTrue(source, source.matches("udp://127\\.0\\.0\\.1:\\d+"));
        assertTrue(fcc.isActive());
        // The player socket binds the port parsed from the returned URL, so it receives whatever
        // the relay forwards.
        try (DatagramSocket player = new DatagramSocket(new InetSocketAddress(LOOPBACK,
                Integer.parseInt(source.substring(source.lastIndexOf(':') + 1))));
             DatagramSocket sender = new DatagramSocket(new InetSocketAddress(LOOPBACK, 0))) {
            player.setSoTimeout(300);
            send(sender, rtpPort, rtp("kept".getBytes()));
            // Before flush(), the payload is held back: nothing arrives within 300 ms.
            assertNull(receive(player));

            fcc.flush();
            // flush() releases the held payload with its 12-byte header removed.
            assertArrayEquals("kept".getBytes(), receive(player));

            // One CSRC, a one-word extension and two bytes of padding all come off.
            byte[] full = {(byte) 0xb1, 33, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4,
                    0x10, 0, 0, 1, 9, 9, 9, 9, 'l', 'i', 'v', 'e', 0, 2};
            // Byte 0, 0xb1, sets version 2, the padding and extension bits, and a CSRC count of 1.
            // After the 12 header bytes come the 4-byte CSRC and an extension header whose length
            // of 1 covers the one word 9,9,9,9. "live" starts at offset 24, and the final byte 2
            // removes the trailing 0, 2, for 30 bytes in all.
            send(sender, rtpPort, full);
            assertArrayEquals("live".getBytes(), receive(player));

            // After deactivate() the client reports inactive, and a later packet is not forwarded.
            fcc.deactivate();
            assertFalse(fcc.isActive());
            send(sender, rtpPort, rtp("late".getBytes()));
            assertNull(receive(player));
        }
    }

    @Test
    public void exoPlayer2PlaysRtpThroughRelay() throws Exception {
        GroupPlayer group = host.start();
        int rtpPort = freePort();
        // Seven null TS packets a datagram, every 20 ms, for at most 10 s.
        byte[] ts = new byte[7 * 188];
        for (int i = 0; i < 7; i++) {
            // Each 188-byte packet gets the 0x47 sync byte, all-ones PID bits from 0x1f and 0xff,
            // and 0x10 in byte 3; the rest stays zero.
            ts[i * 188] = 0x47;
            ts[i * 188 + 1] = 0x1f;
            ts[i * 188 + 2] = (byte) 0xff;
            ts[i * 188 + 3] = 0x10;
        }
        // One RTP packet of 12 + 1316 = 1328 bytes is reused for every send.
        byte[] packet = rtp(ts);
        // The feeder stops after 10 s or when interrupted. An interrupt during sleep throws, and
        // the catch ends the thread quietly.
        Thread feeder = new Thread(() -> {
            try (DatagramSocket sender = new DatagramSocket(new InetSocketAddress(LOOPBACK, 0))) {
                long end = System.currentTimeMillis() + 10000;
                while (System.currentTimeMillis() < end && !Thread.interrupted()) {
                    send(sender, rtpPort, packet);
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                // stopped
            }
        });
        feeder.start();
        try {
            // Success is any Playing report within 8 s, found anywhere in the recorded states, not
            // only the last one.
            group.play("rtp://127.0.0.1:" + rtpPort);
            assertTrue(host.await(() -> host.states.contains(PlayerState.Playing), 8000));
        } finally {
            // Interrupting the feeder and stopping playback in finally ends the traffic even on
            // failure; idle(100) lets the stop be processed.
            feeder.interrupt();
            group.stop();
            host.idle(100);
        }
    }
}
