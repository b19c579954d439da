// Stands in for ExoPlayer 2.10 (not served by any reachable registry): buffer durations, kept.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
    private final int[] bufferDurationsMs;

    private DefaultLoadControl(int[] bufferDurationsMs) {
        this.bufferDurationsMs = bufferDurationsMs;
    }

    public static final class Builder {
        private int[] bufferDurationsMs = {2500, 50000, 2500, 5000};

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                int bufferForPlaybackAfterRebufferMs) {
            // Kept unchecked and never read, unlike ExoPlayer, where these durations govern
            // buffering.
            bufferDurationsMs = new int[] {minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs};
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(bufferDurationsMs);
        }
    }
}
