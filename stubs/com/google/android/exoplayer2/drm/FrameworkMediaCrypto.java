// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the media crypto type of framework DRM.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
