// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a container extractor.
package com.google.android.exoplayer2.extractor;

public interface Extractor {
}
