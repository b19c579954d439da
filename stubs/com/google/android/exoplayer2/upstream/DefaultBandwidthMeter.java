// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the bandwidth meter; the stand-in measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
