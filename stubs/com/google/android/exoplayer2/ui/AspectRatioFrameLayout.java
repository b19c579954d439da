// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the resize modes of the player view.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {
    /** The video fills the view, whatever its aspect ratio. */
    public static final int RESIZE_MODE_FILL = 3;
}
