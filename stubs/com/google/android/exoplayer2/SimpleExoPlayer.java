// Stands in for ExoPlayer 2.10 (not served by any reachable registry): the player. It opens the
// source on a worker thread, reports to its listeners on the main looper and keeps a real-time
// position clock; it decodes and renders nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final String TAG = "SimpleExoPlayer";
    /** The renderers by index: video, audio, text. */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DefaultTrackSelector trackSelector;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final List<TextOutput> textOutputs = new CopyOnWriteArrayList<>();

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private float volume = 1f;
    /** Bumped by prepare, stop and release, so results of older loads and seeks are dropped. */
    private int generation;
    private TrackGroupArray trackGroups = new TrackGroupArray();
    private long durationMs = C.TIME_UNSET;
    /** The position when the clock last started or stopped; the clock runs from clockStartMs, -1 when stopped. */
    private long basePositionMs;
    private long clockStartMs = -1;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            long left = durationMs - getCurrentPosition();
            if (left <= 0) {
                update(STATE_ENDED, playWhenReady);
            } else {
                handler.postDelayed(this, left);
            }
        }
    };

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void addAnalyticsListener(Player.EventListener listener) {
        // Takes a Player.EventListener and joins the same list as addListener, so it gets the
        // ordinary player events; ExoPlayer takes an AnalyticsListener here and keeps it apart.
        listeners.add(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    /** BUFFERING at once; the source then opens on a worker thread. */
    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        final int gen = ++generation;
        if (resetPosition) {
            basePositionMs = 0;
        }
        if (resetState) {
            trackGroups = new TrackGroupArray();
            durationMs = C.TIME_UNSET;
        }
        loading = true;
        update(STATE_BUFFERING, playWhenReady);
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<TrackGroup> groups = new ArrayList<>();
                long duration;
                IOException error = null;
                try {
                    duration = mediaSource.load(groups);
                } catch (IOException e) {
                    duration = C.TIME_UNSET;
                    error = e;
                }
                final long loadedDuration = duration;
                final IOException loadError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        if (loadError != null) {
                            fail(loadError);
                        } else {
                            loaded(new TrackGroupArray(groups.toArray(new TrackGroup[0])), loadedDuration);
                        }
                    }
                });
            }
        }, "SimpleExoPlayer:Loader");
        loader.setDaemon(true);
        loader.start();
    }

    private void fail(IOException e) {
        Log.d(TAG, "source error: " + e);
        ExoPlaybackException error = ExoPlaybackException.createForSource(e);
        for (Player.EventListener l : listeners) {
            l.onPlayerError(error);
        }
        update(STATE_IDLE, playWhenReady);
    }

    private void loaded(TrackGroupArray groups, long duration) {
        trackGroups = groups;
        durationMs = duration;
        TrackSelectionArray selections = trackSelector.selectTracks(RENDERER_TYPES, groups);
        for (Player.EventListener l : listeners) {
            l.onTracksChanged(groups, selections);
        }
        update(STATE_READY, playWhenReady);
        // Fires as soon as the tracks load, whether or not a video track exists; ExoPlayer reports
        // the first frame only once a video renderer has drawn one.
        for (VideoListener l : videoListeners) {
            l.onRenderedFirstFrame();
        }
    }

    /**
     * Moves to state and playWhenReady, keeping the clock running only while READY and playing,
     * and tells the listeners what changed.
     */
    private void update(int newState, boolean newPlayWhenReady) {
        boolean wasPlaying = isPlaying();
        basePositionMs = getCurrentPosition();
        boolean changed = newState != state || newPlayWhenReady != playWhenReady;
        state = newState;
        playWhenReady = newPlayWhenReady;
        boolean playing = isPlaying();
        clockStartMs = playing ? System.currentTimeMillis() : -1;
        handler.removeCallbacks(endCheck);
        if (playing && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - basePositionMs));
        }
        if (changed) {
            for (Player.EventListener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, state);
            }
        }
        if (playing != wasPlaying) {
            for (Player.EventListener l : listeners) {
                l.onIsPlayingChanged(playing);
            }
        }
    }

    private boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        update(state, playWhenReady);
    }

    /** BUFFERING, then READY (unless the source is still loading) and onSeekProcessed. */
    public void seekTo(long positionMs) {
        if (state == STATE_IDLE) {
            basePositionMs = positionMs;
            return;
        }
        update(STATE_BUFFERING, playWhenReady);
        basePositionMs = positionMs;
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                if (!loading) {
                    update(STATE_READY, playWhenReady);
                }
                for (Player.EventListener l : listeners) {
                    l.onSeekProcessed();
                }
            }
        });
    }

    /** IDLE; a reset also drops the tracks, the duration and the position. */
    public void stop(boolean reset) {
        generation++;
        loading = false;
        update(STATE_IDLE, playWhenReady);
        if (reset) {
            basePositionMs = 0;
            trackGroups = new TrackGroupArray();
            durationMs = C.TIME_UNSET;
        }
    }

    public void release() {
        generation++;
        loading = false;
        handler.removeCallbacks(endCheck);
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        state = STATE_IDLE;
        clockStartMs = -1;
    }

    public void setVolume(float volume) {
        // Only stored and never read, so nothing gets louder or quieter; in ExoPlayer this sets
        // the volume of the audio renderers.
        this.volume = volume;
    }

    /** The position in ms, not beyond a known duration. */
    public long getCurrentPosition() {
        long position = basePositionMs + (clockStartMs < 0 ? 0 : System.currentTimeMillis() - clockStartMs);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public Timeline getCurrentTimeline() {
        // Empty exactly when no track groups are loaded; ExoPlayer instead takes the timeline from
        // the prepared media source.
        return new Timeline(trackGroups.length == 0);
    }

    public int getCurrentPeriodIndex() {
        return 0;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public TrackGroupArray getCurrentTrackGroups() {
        return trackGroups;
    }
}
