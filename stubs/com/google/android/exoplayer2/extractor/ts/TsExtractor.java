// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the MPEG-TS extractor, kept as its settings.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.util.TimestampAdjuster;

public final class TsExtractor implements Extractor {
    public static final int MODE_SINGLE_PMT = 1;

    private final int mode;
    private final TimestampAdjuster timestampAdjuster;
    private final DefaultTsPayloadReaderFactory payloadReaderFactory;

    public TsExtractor(int mode, TimestampAdjuster timestampAdjuster, DefaultTsPayloadReaderFactory payloadReaderFactory) {
        this.mode = mode;
        this.timestampAdjuster = timestampAdjuster;
        this.payloadReaderFactory = payloadReaderFactory;
    }
}
