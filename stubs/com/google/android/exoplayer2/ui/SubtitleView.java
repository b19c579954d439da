// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the subtitle view: the cues' text at the bottom, in the given style.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public class SubtitleView extends TextView {
    private boolean applyEmbeddedStyles = true;

    public SubtitleView(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void onCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        for (Cue cue : cues) {
            text.append(text.length() == 0 ? "" : "\n").append(cue.text);
        }
        setText(text);
    }

    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        this.applyEmbeddedStyles = applyEmbeddedStyles;
    }

    public void setStyle(CaptionStyleCompat style) {
        setTextColor(style.foregroundColor);
        setBackgroundColor(style.windowColor);
        setTypeface(style.typeface);
    }
}
