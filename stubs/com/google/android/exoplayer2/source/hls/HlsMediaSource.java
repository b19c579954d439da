// Stands in for ExoPlayer 2.10 (not served by any reachable registry): an HLS source. It reads its playlist once: one video track, a group for each
// #EXT-X-MEDIA audio or subtitle rendition, and with #EXT-X-ENDLIST the sum of the #EXTINF as duration.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike ExoPlayer, which loads media segments and refreshes live playlists, this stub reads the
 * playlist text a single time and derives its tracks and duration from tags alone.
 */
public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public long load(List<TrackGroup> groups) throws IOException {
        String playlist;
        try (InputStream in = dataSourceFactory.createDataSource().open(uri)) {
            playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!playlist.startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + uri);
        }
        groups.add(new TrackGroup(new Format(null, null, null, MimeTypes.VIDEO_UNKNOWN)));
        double seconds = 0;
        boolean ended = false;
        for (String line : playlist.split("\r?\n")) {
            if (line.startsWith("#EXT-X-MEDIA:")) {
                String type = attribute(line, "TYPE");
                String mime = "AUDIO".equals(type) ? MimeTypes.AUDIO_UNKNOWN
                        : "SUBTITLES".equals(type) ? MimeTypes.TEXT_VTT : null;
                if (mime != null) {
                    String name = attribute(line, "NAME");
                    groups.add(new TrackGroup(new Format(attribute(line, "GROUP-ID") + ":" + name, name,
                            attribute(line, "LANGUAGE"), mime)));
                }
            } else if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        return ended ? Math.round(seconds * 1000) : C.TIME_UNSET;
    }

    /** An attribute's value, quoted or not; null when absent. */
    private static String attribute(String line, String name) {
        Matcher m = Pattern.compile("[:,]" + name + "=(?:\"([^\"]*)\"|([^,]*))").matcher(line);
        return !m.find() ? null : m.group(1) != null ? m.group(1) : m.group(2);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private LoadErrorHandlingPolicy loadErrorHandlingPolicy;
        private boolean allowChunklessPreparation;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** Kept; the stand-in reads the playlist once, without retries. */
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        /**
         * Stored only: in ExoPlayer this flag lets preparation build tracks from the master
         * playlist without loading media chunks, but nothing here reads it.
         */
        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            this.allowChunklessPreparation = allowChunklessPreparation;
            return this;
        }

        /** The event handler and listener are not used. */
        public HlsMediaSource createMediaSource(Uri uri, Handler eventHandler, Object eventListener) {
            return new HlsMediaSource(uri, dataSourceFactory);
        }
    }
}
