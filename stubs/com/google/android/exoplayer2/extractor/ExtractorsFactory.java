// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a factory of extractors.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
