// Stands in for ExoPlayer 2.10 (not served by any reachable registry): HTTP(S) data sources: a GET with the user agent and timeouts.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike ExoPlayer, the bandwidth listener is dropped, and the cross-protocol redirect flag is
 * stored but never applied to the connection, so HttpURLConnection's own redirect handling
 * applies.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this(userAgent, null, 8000, 8000, false);
    }

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener, int connectTimeoutMillis,
            int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    /** A status of 400 or more fails with an IOException. */
    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                connection.setConnectTimeout(connectTimeoutMillis);
                connection.setReadTimeout(readTimeoutMillis);
                int status = connection.getResponseCode();
                if (status >= 400) {
                    connection.disconnect();
                    throw new IOException("Response code: " + status + " for " + uri);
                }
                return connection.getInputStream();
            }
        };
    }
}
