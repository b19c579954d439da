// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a DRM scheme the device lacks.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
}
