// Stands in for ExoPlayer 2.10 (not served by any reachable registry): builds players.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
            DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new SimpleExoPlayer(trackSelector);
    }
}
