// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the player view: a FrameLayout holding the video SurfaceView and a SubtitleView.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Only stores the player, controller, shutter, resize and reset settings; unlike ExoPlayer's view,
 * it draws no controls and never attaches the player to its surface or subtitle view.
 */
public class PlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private final SubtitleView subtitleView;
    private Player player;
    private boolean useController = true;
    private boolean keepContentOnPlayerReset;
    private int shutterBackgroundColor;
    private int resizeMode;

    public PlayerView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        subtitleView = new SubtitleView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setKeepContentOnPlayerReset(boolean keepContentOnPlayerReset) {
        this.keepContentOnPlayerReset = keepContentOnPlayerReset;
    }

    public void setShutterBackgroundColor(int color) {
        shutterBackgroundColor = color;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }
}
