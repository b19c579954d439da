// Stands in for ExoPlayer 2.10 (not served by any reachable registry): adaptive track selection.
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
    }
}
