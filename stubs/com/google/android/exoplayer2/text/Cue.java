// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a subtitle cue.
package com.google.android.exoplayer2.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
