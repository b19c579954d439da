// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a listener of video events.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}

    default void onSurfaceSizeChanged(int width, int height) {}

    default void onRenderedFirstFrame() {}
}
