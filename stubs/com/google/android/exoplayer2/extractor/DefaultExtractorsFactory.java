// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the default extractors; the stand-in demuxes nothing, so there are none.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors() {
        return new Extractor[0];
    }
}
