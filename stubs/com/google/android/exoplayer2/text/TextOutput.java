// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a receiver of subtitle cues.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {
    void onCues(List<Cue> cues);
}
