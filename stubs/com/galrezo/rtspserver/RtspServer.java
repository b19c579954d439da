// Stands in for the operator's RTSP VOD server (port 25554) that RtspClient talks to.
package com.galrezo.rtspserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the MPEG-TS files of a folder as rtsp://127.0.0.1/<name>.ts on 127.0.0.1:25554. PLAY
 * sends the file over UDP, seven 188-byte packets a datagram, at the pace of its PCRs, to the
 * client_port of the address the request came from.
 */
public class RtspServer {
    public static final int PORT = 25554;
    private static final int TS = 188;

    /** One line per request received: the method, then the Range header if any. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private final File folder;
    private final ServerSocket server;
    private final DatagramSocket udp;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    private static class Session {
        byte[] data;
        long[] times;           // ms from the first PCR, per 188-byte packet
        InetSocketAddress client;
        volatile Thread streamer;
        volatile long position; // ms of the last packet sent
    }

    public static void main(String[] args) throws IOException {
        new RtspServer(new File(args[0]));
        System.out.println("RTSP server on 127.0.0.1:" + PORT + " serving " + args[0]);
    }

    /** Starts listening at once. */
    public RtspServer(File folder) throws IOException {
        this.folder = folder;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", PORT));
        udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "rtsp-connection").start();
                }
            } catch (IOException e) {
                // closed
            }
        }, "rtsp-accept");
        accept.start();
    }

    public void close() throws IOException {
        for (Session s : sessions.values())
            s.streamer = null;
        sessions.clear();
        server.close();
        udp.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty())
                    continue;
                String request = line;
                Map<String, String> headers = new HashMap<>();
                while ((line = in.readLine()) != null && !line.trim().isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0)
                        headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
                out.write(reply(request, headers, s.getInetAddress()).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // connection gone
        }
    }

    private String reply(String request, Map<String, String> headers, InetAddress from) {
        String[] parts = request.split(" ");
        String method = parts[0];
        String url = parts.length > 1 ? parts[1] : "";
        String range = headers.get("Range");
        log.add(method + (range != null ? " " + range : ""));
        String head = "CSeq: " + headers.get("CSeq") + "\r\n";
        String sessionId = headers.get("Session");
        Session session = sessionId == null ? null : sessions.get(sessionId.split(";")[0]);
        switch (method) {
            case "OPTIONS":
                return ok(head + "Public: OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, TEARDOWN\r\n", "");
            case "DESCRIBE": {
                File file = fileOf(url);
                if (file == null)
                    return status("404 Not Found", head);
                long[] times = times(read(file));
                String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=" + file.getName() + "\r\nt=0 0\r\n"
                        + "a=range:npt=0-" + times[times.length - 1] / 1000 + "\r\n"
                        + "m=video 0 udp MP2T\r\na=control:trackID=1\r\n";
                return ok(head + "Content-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n", sdp);
            }
            case "SETUP": {
                File file = fileOf(url);
                if (file == null)
                    return status("404 Not Found", head);
                String transport = headers.getOrDefault("Transport", "");
                int port = Integer.parseInt(transport.replaceAll(".*client_port=(\\d+).*", "$1"));
                Session s = new Session();
                s.data = read(file);
                s.times = times(s.data);
                // To the address the request came from, never the Transport destination.
                s.client = new InetSocketAddress(from, port);
                String id = String.valueOf(nextId.incrementAndGet());
                sessions.put(id, s);
                // The timeout=60 announced here is never enforced: a session lasts until TEARDOWN
                // or close. RTSP, by contrast, lets a server drop a session that stays idle past
                // its timeout.
                return ok(head + "Session: " + id + ";timeout=60\r\n"
                        + "Transport: RTP/AVP;unicast;client_port=" + port + "-" + port + "\r\n", "");
            }
            case "PLAY": {
                if (session == null)
                    return status("454 Session Not Found", head);
                long start = range == null ? session.position
                        : (long) (Double.parseDouble(range.replaceAll("npt=([0-9.]*)-.*", "$1")) * 1000);
                play(session, start);
                return ok(head + "Session: " + sessionId + "\r\nRange: npt=" + start / 1000 + "-\r\n", "");
            }
            case "PAUSE":
                if (session == null)
                    return status("454 Session Not Found", head);
                session.streamer = null;
                return ok(head + "Session: " + sessionId + "\r\nRange: npt=" + session.position / 1000 + "-\r\n", "");
            case "TEARDOWN":
                if (session == null)
                    return status("454 Session Not Found", head);
                session.streamer = null;
                sessions.values().remove(session);
                return ok(head, "");
            default:
                return status("501 Not Implemented", head);
        }
    }

    private static String ok(String headers, String body) {
        return "RTSP/1.0 200 OK\r\n" + headers + "\r\n" + body;
    }

    private static String status(String status, String headers) {
        return "RTSP/1.0 " + status + "\r\n" + headers + "\r\n";
    }

    /** The file named by the first path segment after the host, or null when it is not there. */
    private File fileOf(String url) {
        String path = url.replaceFirst("^rtsp://[^/]*/?", "");
        File file = new File(folder, path.split("/")[0]);
        return path.isEmpty() || !file.isFile() ? null : file;
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * For each packet, the ms of the last PCR at or before it, counted from the first PCR. The
     * last entry is the file's duration.
     */
    private static long[] times(byte[] data) {
        int count = Math.max(data.length / TS, 1);
        long[] times = new long[count];
        long first = -1;
        long now = 0;
        for (int i = 0; i < data.length / TS; i++) {
            int p = i * TS;
            // Adaptation field present, not empty, with the PCR flag.
            if ((data[p + 3] & 0x20) != 0 && (data[p + 4] & 0xff) > 0 && (data[p + 5] & 0x10) != 0) {
                long base = ((data[p + 6] & 0xffL) << 25) | ((data[p + 7] & 0xffL) << 17)
                        | ((data[p + 8] & 0xffL) << 9) | ((data[p + 9] & 0xffL) << 1) | ((data[p + 10] & 0x80L) >> 7);
                if (first < 0)
                    first = base;
                now = (base - first) / 90;
            }
            times[i] = now;
        }
        return times;
    }

    /** Streams from the first packet at or after from ms, on a thread of its own. */
    private void play(Session s, long from) {
        int start = 0;
        while (start < s.times.length - 1 && s.times[start] < from)
            start++;
        final int first = start;
        Thread t = new Thread(() -> {
            long began = System.currentTimeMillis();
            int packets = s.data.length / TS;
            for (int i = first; i < packets && s.streamer == Thread.currentThread(); i += 7) {
                try {
                    long wait = began + s.times[i] - s.times[first] - System.currentTimeMillis();
                    if (wait > 0)
                        Thread.sleep(wait);
                    if (s.streamer != Thread.currentThread())
                        return;
                    int n = Math.min(7, packets - i);
                    udp.send(new DatagramPacket(s.data, i * TS, n * TS, s.client));
                    s.position = s.times[i + n - 1];
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }, "rtsp-stream");
        s.position = s.times[first];
        s.streamer = t;
        t.start();
    }
}
