// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the current timeline: empty, or one period at the start of its window.
package com.google.android.exoplayer2;

public class Timeline {
    private final boolean empty;

    public Timeline(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    public Period getPeriod(int periodIndex, Period period) {
        period.positionInWindowMs = 0;
        return period;
    }

    public static final class Period {
        private long positionInWindowMs;

        public long getPositionInWindowMs() {
            return positionInWindowMs;
        }
    }
}
