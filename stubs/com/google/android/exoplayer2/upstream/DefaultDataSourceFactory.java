// Stands in for ExoPlayer 2.10 (not served by any reachable registry): data sources by URI scheme: file, udp, else HTTP(S).
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    /** How long a udp:// source waits for its first datagram. */
    private static final int UDP_TIMEOUT_MS = 5000;

    private final DataSource.Factory httpFactory;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this(context, listener, new DefaultHttpDataSourceFactory(userAgent));
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DataSource.Factory httpFactory) {
        this.httpFactory = httpFactory;
    }

    /**
     * file:// must exist; udp://host:port waits for one datagram on that port, bound on all
     * addresses, and reads it.
     */
    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme() == null ? "file" : uri.getScheme();
                switch (scheme) {
                    case "file":
                        return new FileInputStream(uri.getPath());
                    case "udp":
                        try (DatagramSocket socket = new DatagramSocket(uri.getPort())) {
                            socket.setSoTimeout(UDP_TIMEOUT_MS);
                            DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
                            socket.receive(packet);
                            return new ByteArrayInputStream(packet.getData(), 0, packet.getLength());
                        }
                    default:
                        return httpFactory.createDataSource().open(uri);
                }
            }
        };
    }
}
