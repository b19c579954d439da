package com.galrezo.unifiedplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NativePlayer's subtitle view. It shows the text of the external SRT cue that covers the
 * player's position, following the position on the main looper while external subtitles are in
 * use. The player renders its own tracks itself.
 */
public class SubtitleView extends TextView {
    private static final String TAG = "[UniqTV-SubtitleView]";
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
    private static final int TICK_MS = 100;

    private static class Cue {
        final long start, end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    // Replaced, never changed in place, so the main looper always reads a whole list.
    private volatile List<Cue> mCues = new ArrayList<>();
    private volatile MediaPlayer mPlayer;
    private volatile boolean mUseExternal = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        public void run() {
            update();
        }
    };

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(MediaPlayer player) {
        mPlayer = player;
    }

    /**
     * Reads an SRT file (mime "application/x-subrip", the one NativePlayer passes) into cues,
     * shown while external subtitles are in use.
     */
    public void setSubSource(String path, String mime) throws IOException {
        Log.d(TAG, "setSubSource " + path + " " + mime);
        List<Cue> cues = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            long start = 0, end = 0;
            StringBuilder text = null;
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIMING.matcher(line);
                if (m.find()) {
                    start = millis(m, 1);
                    end = millis(m, 5);
                    text = new StringBuilder();
                } else if (line.trim().isEmpty()) {
                    // a blank line ends the cue; the index line before the next timing is skipped
                    if (text != null && text.length() > 0) cues.add(new Cue(start, end, text.toString()));
                    text = null;
                } else if (text != null) {
                    if (text.length() > 0) text.append('\n');
                    text.append(line.trim());
                }
            }
            if (text != null && text.length() > 0) cues.add(new Cue(start, end, text.toString()));
        }
        Log.d(TAG, "cues read: " + cues.size());
        mCues = cues;
        mHandler.post(mTick);
    }

    private static long millis(Matcher m, int group) {
        return Long.parseLong(m.group(group)) * 3600000 + Long.parseLong(m.group(group + 1)) * 60000
                + Long.parseLong(m.group(group + 2)) * 1000 + Long.parseLong(m.group(group + 3));
    }

    /**
     * true shows the external cues; false hides them, as the player renders its own track.
     */
    public void setUseExternalSubs(boolean use) {
        Log.d(TAG, "setUseExternalSubs " + use);
        mUseExternal = use;
        mHandler.post(mTick);
    }

    /**
     * Drops the cues and the text, as when a new url starts.
     */
    public void clear() {
        Log.d(TAG, "clear");
        mCues = new ArrayList<>();
        mHandler.post(mTick);
    }

    /**
     * Runs on the main looper: shows the cue covering the position, and looks again while there
     * are cues to follow.
     */
    private void update() {
        mHandler.removeCallbacks(mTick);
        String text = "";
        List<Cue> cues = mCues;
        if (mUseExternal && mPlayer != null && !cues.isEmpty()) {
            int position = mPlayer.getCurrentPosition();
            for (Cue cue : cues) {
                if (position >= cue.start && position < cue.end) {
                    text = cue.text;
                    break;
                }
            }
            mHandler.postDelayed(mTick, TICK_MS);
        }
        if (!text.contentEquals(getText())) setText(text);
    }
}
