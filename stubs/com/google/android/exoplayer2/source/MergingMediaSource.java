// Stands in for ExoPlayer 2.10 (not served by any reachable registry): sources played together: their tracks joined, the first known duration.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.util.List;

public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public long load(List<TrackGroup> groups) throws IOException {
        long duration = C.TIME_UNSET;
        for (MediaSource source : sources) {
            long d = source.load(groups);
            if (duration == C.TIME_UNSET) {
                duration = d;
            }
        }
        return duration;
    }
}
