// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the MPEG-TS payload reader factory.
package com.google.android.exoplayer2.extractor.ts;

public final class DefaultTsPayloadReaderFactory {
}
