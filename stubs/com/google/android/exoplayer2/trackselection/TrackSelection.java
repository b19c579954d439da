// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a track selection.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
