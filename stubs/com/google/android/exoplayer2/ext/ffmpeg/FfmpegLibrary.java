// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the ffmpeg extension, whose native library is not here.
package com.google.android.exoplayer2.ext.ffmpeg;

public final class FfmpegLibrary {
    public static boolean isAvailable() {
        return false;
    }

    /** Nothing is decodable without the native library. */
    public static boolean supportsFormat(String mimeType) {
        return false;
    }
}
