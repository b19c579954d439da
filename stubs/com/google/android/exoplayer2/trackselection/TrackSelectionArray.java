// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the tracks selected per renderer; the stand-in renders none.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
