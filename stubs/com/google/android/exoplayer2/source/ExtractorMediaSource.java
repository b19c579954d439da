// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a progressive or raw stream source: it opens its URI once and gives one video track.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;
import java.util.List;

/**
 * Unlike ExoPlayer, whose source demuxes the stream with the given extractors to find its real
 * tracks and duration, this stub only opens and closes the URI, then reports one video track of
 * unknown type and no duration.
 */
public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final ExtractorsFactory extractorsFactory;

    /** The event handler and listener are not used. */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public long load(List<TrackGroup> groups) throws IOException {
        dataSourceFactory.createDataSource().open(uri).close();
        groups.add(new TrackGroup(new Format(null, null, null, MimeTypes.VIDEO_UNKNOWN)));
        return C.TIME_UNSET;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler, Object eventListener) {
            return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), eventHandler, eventListener);
        }
    }
}
