// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a media source.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.util.List;

public interface MediaSource {
    /**
     * Opens the source (blocking, on the player's worker thread) and adds its track groups;
     * returns its duration in ms, or C.TIME_UNSET.
     */
    long load(List<TrackGroup> groups) throws IOException;
}
