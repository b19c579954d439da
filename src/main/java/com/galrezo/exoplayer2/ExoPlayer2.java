package com.galrezo.exoplayer2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.ffmpeg.FfmpegLibrary;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.galrezo.nativeplayer.FccClient;
import com.galrezo.rtspclient.RtspClient;
import com.galrezo.unifiedplayer.PlayerViewGroup;
import com.galrezo.unifiedplayer.UnifiedPlayer;
import com.galrezo.unifiedplayer.VodAsset;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.qtproject.qt5.android.QtEditText;
import org.qtproject.qt5.android.QtLayout;
import org.qtproject.qt5.android.QtSurface;

/**
 * Registered with addListener on each SimpleExoPlayer that initPlayer builds, so the
 * Player.EventListener callbacks below always concern the current instance.
 */
public class ExoPlayer2 extends UnifiedPlayer implements Player.EventListener {
    /**
     * Internal states as single-bit values, so setVolumeHelper can test mState against an OR-ed
     * mask. mState holds one of them at a time, and setState maps each to a UniqState code.
     */
    private class State {
        static final int Uninitialized = 1;
        static final int Idle = 2;
        static final int Initialized = 16;
        static final int Prepared = 8;
        static final int Preparing = 4;
        static final int Started = 32;
        static final int Stopped = 64;
        static final int Paused = 128;
        static final int PlaybackCompleted = 256;
        static final int Error = 512;
    };
    /**
     * Codes handed to playerListener.onStateChanged. Preparing and Prepared both become Loading,
     * and Idle and Initialized have no code here.
     */
    private class UniqState {
        static final int NoMedia= 1;
        static final int Playing = 2;
        static final int Paused = 4;
        static final int Stopped = 8;
        static final int ErrorState = 32;
        static final int Loading = 16;
        static final int EndOfMedia = 64;
        static final int UnknownStatus = 128;
    }

    /**
     * Codes for playerListener.onError. setError forwards only ResourceError and NetworkError;
     * UnknownError moves the state to Error without an onError call.
     */
    private class UniqError {
        static final int NoError = 1;
        static final int ResourceError = 2;
        static final int NetworkError = 4;
        static final int UnknownError = 8;
    }

    private static final String TAG = "[UniqTV-exoPlayer2]";

    /**
     * Rebuilt on every getMediaSource call and reused by setSubtitleByLocalPath to load a
     * side-loaded subtitle file, so it is null until the first source has been built.
     */
    DataSource.Factory mDataSourceFactory;

    private PlayerViewGroup mPlayerFrameLayout;
    private ViewGroup mFrameLayout;
    private TextView mDebugTextView;
    /**
     * Replaced by every initPlayer call, which releases the previous instance first; set to null
     * by release.
     */
    private SimpleExoPlayer mMediaPlayer;
    /**
     * Cleared before each source is built, then set by getMediaSource for http or https sources of
     * type OTHER.
     */
    private boolean mRadioPlay;

    private PlayerView mPlayerView;
    private View mShutterView;
    private SurfaceView mSurfaceView;
    private SubtitleView mSubtitles;

    private DefaultTrackSelector.SelectionOverride mSelectionOverride;
    /**
     * Written from two places: onTracksChanged stores every group of every type, while
     * setRendererIndex and getSubtitlesLanguages overwrite it with the text renderer's groups
     * only. The indexes that setSubtitlesLanguage uses refer to whichever array was stored last.
     */
    private TrackGroupArray mTrackGroupArray;
    private TrackSelection.Factory mTrackSelectionFactory;
    private DefaultTrackSelector mTrackSelector;

    private QtLayout mQtLayout;

    private boolean mMuted = false;
    private float mVolume = 1.0f;
    private boolean mAutoPlay = false;
    private long mID;
    private Timeline.Period mPeriod = new Timeline.Period();

    /**
     * -1 means no seek is pending; any other value is a target in ms. It suspends the position
     * poll, is applied when the player reaches READY, and in the RTSP path a value above 0 marks a
     * restart that is already queued.
     */
    private int mSeekPosition = -1;
    /**
     * Read only when createPlayer schedules the poll, so a new interval takes effect at the next
     * createPlayer call.
     */
    private int mNotifyInterval = 100;
    /**
     * Last Player.STATE_* value seen in onPlayerStateChanged; -1 until the first callback. The
     * poll runs while this is STATE_READY.
     */
    private int mPlaybackState = -1;
    /**
     * Renderer index of the text renderer as found by setRendererIndex; -1 when none has been
     * found.
     */
    private int mRenderedSubIndex = -1;
    private boolean mSubtitlesDisabled = false;
    /**
     * One of "high", "low" or "adaptive". It is applied to the fresh track selector in
     * setDataSource, and any other value behaves like "adaptive".
     */
    private String mForceBitrateQuality = "adaptive";
    /**
     * Upper bound on video bitrate for the track selector; -1 leaves the selector's default.
     */
    private int mMaxVideoBitrate = -1;
    /**
     * Counts automatic retries for the current URL. onPlayerError retries only while it is 0, and
     * setLastUrl resets it when a different URL object arrives.
     */
    private int retryOnErrorCnt = 0;


    /**
     * Widevine license URL read by initPlayer. Null or empty means the renderers are built without
     * a DRM session manager.
     */
    private String proxy = "";

    private PlayerViewGroup mPlayerGroup = null;

    /**
     * Time of the last play(url) call. play compares it with mMinPlayDelay to decide between an
     * immediate and a deferred start.
     */
    private long mLastPlayTime = 0;

    private long mMinPlayDelay = 500;

    private String mLastPlayUrl = "";

    /**
     * The most recent URL passed to play. A deferred start runs only if this is still the very
     * same String object.
     */
    private String mUrlToPlay = "";
    private MediaSource mMediaSource;
    /**
     * Subtitle choice: 255 selects automatically, -1 turns subtitles off, values below 1000 index
     * mTrackGroupArray, and larger values are keys into mExternalAssets.
     */
    private int mPreferredSubtitleIdx = 255;
    /**
     * Stays 255 until setPreferredAudioIdx is called; stop resets it to 255.
     */
    private int mPreferredAudioIdx = 255;

    /**
     * Replaced by every getAudioLanguages call and filled on the UI thread, with track group index
     * mapped to the language label.
     */
    private Map<Integer, String> mAudioTracks = new HashMap<Integer, String>();
    /**
     * Tracks whether the shutter was last hidden. showShutter and hideShutter each act only when
     * this flag shows the opposite state.
     */
    private boolean mShutterHidden = false;
    private FrameworkMediaDrm mediaDrm;
    private boolean mQtLayoutRepositioned = false;
    /**
     * Position last pushed by setCurrentPosition; a new value is reported only when it differs
     * from this by at least 500 ms.
     */
    private long lastPosition = 0;
    /**
     * False for RTSP URLs and for device models whose name contains "A131"; when false,
     * showShutter and hideShutter return at once.
     */
    private boolean mUseShutter = true;
    /**
     * Set by setRtspUrl. When true, position, duration and seeking go through RtspClient instead
     * of the ExoPlayer.
     */
    private boolean mIsRtspUrl = false;

    public RtspClient mRtspClient;
    private FccClient mFccClient;

    /**
     * Wall-clock ms of the last real state change, read by the stall check in onIsPlayingChanged.
     */
    private long lastStateChange = 0;

    /**
     * Used only so that getDuration logs a duration when it changes.
     */
    private int mLastDuration = 0;

    /**
     * Runs the position poll; createPlayer shuts down the old executor before it starts a new one.
     */
    private ScheduledExecutorService mScheduler;

    /**
     * Bound to the main looper, so runnables posted with postDelayed run on the UI thread;
     * handleMessage adds nothing to the default.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Builds nothing: init must be called afterwards to supply id, context, group and proxy and to
     * create the player.
     */
    public ExoPlayer2() {
    }

    /**
     * The proxy argument is only logged. proxy keeps its empty default, so initPlayer sets up no
     * DRM.
     */
    public ExoPlayer2(long id, Context context, String widevineProxyUrl) {
        Log.d(TAG, "ExoPlayer2 created: " + id + " widevine proxy url is [" + widevineProxyUrl + "]" );
        mID = id;
        mContext = context;
        createPlayer();
    }

    /**
     * Same as above, and it also stores the view group that createSurfaceView adds the PlayerView
     * to.
     */
    public ExoPlayer2(long id, Context context, String widevineProxyUrl, PlayerViewGroup group) {
        Log.d(TAG, "ExoPlayer2 created: " + id + " widevine proxy url is [" + widevineProxyUrl + "]" );
        mID = id;
        mContext = context;
        mPlayerGroup = mPlayerFrameLayout = group;
        createPlayer();
    }


    /**
     * Creates fresh RTSP and FCC clients, queues the player and view build on the UI thread and
     * starts the position poll. The build is asynchronous, so mMediaPlayer and mPlayerView may
     * still be unset when this returns.
     */
    private void createPlayer() {
        Log.d(TAG,"createPlayer");

        mRtspClient = new RtspClient(mContext, "ExoPlayer2");
        mFccClient = new FccClient(mContext, "ExoPlayer2");

        createSurfaceView(proxy);

        // The poll of the player this replaces stops.
        if (mScheduler != null) {
            mScheduler.shutdown();
        }
        // A single thread keeps polls from overlapping, and scheduleWithFixedDelay waits the full
        // interval after each run ends. Each run only posts setCurrentPosition to the UI thread.
        mScheduler = Executors.newScheduledThreadPool(1);

        mScheduler.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                // Polls while ExoPlayer reports READY or the state is Started, and never while a
                // seek is pending, so a stale pre-seek position is not reported.
                if ((mPlaybackState == Player.STATE_READY) || (((mState & State.Started) != 0))) {
                    if (mSeekPosition == -1) {
                        setCurrentPosition();
                    }
                }
            }

        }, 0, mNotifyInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * The UnifiedPlayer entry point for a player built with the no-argument constructor; it stores
     * the Widevine URL as given, without the prefix handling of setProxy.
     */
    @Override
    public void init(long id, Context context, PlayerViewGroup group, String widevineProxyUrl) {
        Log.d(TAG,"UniqPlayerGroup init");
        mID = id;
        mContext = context;
        mPlayerGroup = mPlayerFrameLayout = group;
        proxy = widevineProxyUrl;

        createPlayer();
    }

    @Override
    public void setCurrentPosition() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    long position = getCurrentPosition();
                    // Example: lastPosition 10000 ms and position 10450 ms differ by 450, so
                    // nothing is sent; at 10500 ms the update goes out. A backward jump of 500 ms
                    // or more also counts.
                    if (Math.abs(lastPosition - position) < 500) {
                        return;
                    }
                    lastPosition = position;
                    Timeline timeline = mMediaPlayer.getCurrentTimeline();
                    if (!timeline.isEmpty()) {
                        if (!mRtspClient.isActive()) {
                            // RtspClient already supplies a session position, so only ExoPlayer
                            // positions have the period offset removed.
                            position -= timeline.getPeriod(mMediaPlayer.getCurrentPeriodIndex(), mPeriod).getPositionInWindowMs();
                        }
                        if (position > 0) {
                            checkIfVodEnded();
                            // mLastPosition is what onPlayerError replays from after it rebuilds
                            // the player.
                            mLastPosition = (int)position;
                            if (playerListener != null)
                                playerListener.onPositionUpdate((int) position);
                        }
                    }
                } catch(IllegalStateException ex) {
                    // Calls on a player that is released or not yet ready can throw; the exception
                    // is logged and this tick is skipped.
                    Log.d(TAG, "IllegalStateException: " + ex.getMessage());
                }
            }
        });
    }

    @Override
    public void setNotifyInterval(int interval) { mNotifyInterval = interval; }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /**
     * Stored only; setDataSource applies it to the next stream.
     */
    @Override
    public void setForceBitrateQuality(String quality) {
        mForceBitrateQuality = quality;
        Log.d(TAG, "setForceBitrateQuality " + quality);
    }

    /**
     * Applied in setDataSource to the next stream's track selector, where any value of 0 or more
     * caps video bitrate.
     */
    @Override
    public void setMaxVideoBitrate(int bitrate) {
        mMaxVideoBitrate = bitrate;
        Log.d(TAG, "setMaxVideoBitrate " + bitrate);
    }

    @Override
    public void setState(int state) {
        if (mState == state)
            return;

        mState = state;
        lastStateChange = new Date().getTime();

        // Idle and Initialized leave this at -1, and -1 is what the listener receives for them.
        int uniqPlayerState = -1;
        switch (mState) {
            case State.Uninitialized:
                uniqPlayerState = UniqState.NoMedia;
                break;
            case State.Idle:
            case State.Initialized:
                break;
            case State.Preparing:
            case State.Prepared:
                uniqPlayerState = UniqState.Loading;
                break;
            case State.Started:
                uniqPlayerState = UniqState.Playing;
                break;
            case State.Stopped:
                uniqPlayerState = UniqState.Stopped;
                break;
            case State.Paused:
                uniqPlayerState = UniqState.Paused;
                break;
            case State.PlaybackCompleted:
                uniqPlayerState = UniqState.EndOfMedia;
                break;
            case State.Error:
                uniqPlayerState = UniqState.ErrorState;
                break;
            default:
                uniqPlayerState = UniqState.UnknownStatus;
                break;
        }

        // Equivalent to isActive && !mInitInProgress.
        if (!(mInitInProgress || !isActive)) {
            if (playerListener != null) {
                playerListener.onStateChanged(uniqPlayerState);
            }
        }
    }

    @Override
    public void setError(int category, int rawValue) {
        int error = -1;
        Log.d(TAG, "setError " + category + ", " + rawValue);

        switch (rawValue) {
            case 1:
                error = UniqError.UnknownError;
                break;
            case 100:
                error = UniqError.ResourceError;
                break;
            case 200:
                error = UniqError.NetworkError;
                break;
            default:
                error = UniqError.UnknownError;
                break;
        }
        setState(State.Error);
        if (error != UniqError.UnknownError) {
            if (playerListener != null) {
                playerListener.onError(error);
            }
        }
    }

    /**
     * Builds a complete new SimpleExoPlayer and releases the old one. The caller runs it on the UI
     * thread and must then bind mPlayerView to the new instance, as setDataSource does. The url
     * only decides the buffer sizes.
     */
    private void initPlayer(String url) {
        Log.d(TAG, "init");

        // 1. Create a default TrackSelector
        mTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        mTrackSelector = new DefaultTrackSelector(mTrackSelectionFactory);
        // These two settings let the selector pick a track that exceeds the reported renderer
        // capabilities or the video constraints instead of selecting none.
        mTrackSelector.setParameters(mTrackSelector.getParameters().buildUpon().setExceedRendererCapabilitiesIfNecessary(true));
        mTrackSelector.setParameters(mTrackSelector.getParameters().buildUpon().setExceedVideoConstraintsIfNecessary(true));

        // 2. Create a renderers factory
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(
                mContext, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        renderersFactory.setAllowedVideoJoiningTimeMs(5000);

        // 3. Set up DRM if a proxy is set
        Log.d(TAG,"iniPlayer proxy " + proxy);
        // No DRM when proxy is null or empty; the factory is rebuilt without a session manager.
        if (proxy == null || proxy.length() == 0) {
            Log.d(TAG,"setting up - NO drm");
            renderersFactory = new DefaultRenderersFactory(
                    mContext, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        } else {
            DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            try {
                // Uses the Widevine scheme UUID. If the device rejects it, the exception is logged
                // and the factory is built with a null manager.
                drmSessionManager = buildDrmSessionManager(Util.getDrmUuid("widevine"), proxy);
            } catch (UnsupportedDrmException e) {
                Log.d(TAG,"UnsupportedDrmException: " + e.getMessage());
            }
            if (drmSessionManager == null)
                Log.d(TAG,"drmSessionManager cannot be null");
            renderersFactory = new DefaultRenderersFactory(
                    mContext, drmSessionManager, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
            Log.d(TAG,"DRM setup done");
        }

        DefaultLoadControl loadControl = null;
        // The URL seen here comes after the RtspClient or FccClient rewrite, so the rewritten form
        // decides. UDP-like URLs get small buffers: 1000 ms minimum, 2000 ms maximum, and 1000 ms
        // before start and after a rebuffer. Everything else gets 2500, 50000, 2500 and 2500 ms.
        if (url.contains("udp://") || url.contains("/udp/")) {
            Log.d(TAG, "Using udp loadcontrol");
            loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(1000, 2000, 1000, 1000).createDefaultLoadControl();
        } else {
            Log.d(TAG, "Using default loadcontrol");
            loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(2500, 50000, 2500, 2500).createDefaultLoadControl();
        }


        if (mMediaPlayer != null) {
            Log.d(TAG,"release player");
            mMediaPlayer.release();
        }
        mMediaPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, mTrackSelector, loadControl);
        // Carries the stored volume and mute state over to the new instance.
        mMediaPlayer.setVolume(mMuted ? 0 : mVolume);

        printCodecsAvailable();

        mMediaPlayer.addListener(this);

         // Only the first-frame event reaches playerListener; size changes are just logged.
         VideoListener videoListener = new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.d(TAG,"Video size changed: " + width + ", height: " + height);
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                Log.d(TAG,"Surface size changed width: " + width + ", height: " + height);
            }

            @Override
            public void onRenderedFirstFrame() {
                if (playerListener != null) {
                    playerListener.onRenderedFirstFrame();
                }
            }
        };
        mMediaPlayer.addVideoListener(videoListener);
        mMediaPlayer.addAnalyticsListener(new EventLogger(mTrackSelector));

        // Forwards every cue list to the PlayerView's subtitle view once createSurfaceView has
        // created it.
        mMediaPlayer.addTextOutput(new TextOutput() {
            @Override
            public void onCues(List<Cue> cues) {
                Log.d(TAG,"Received cues " + cues.toString());
                if (mSubtitles != null) {
                    for (Cue cue: cues) {
                        Log.d(TAG,"Imam cue " + cue.toString());
                    }
                    mSubtitles.onCues(cues);
                }
            }
        });

    }

    /**
     * Logging only: reports whether the FFmpeg extension is loaded and which audio MIME types it
     * decodes.
     */
    private void printCodecsAvailable() {
        Log.d(TAG,"FFMPEG available " + FfmpegLibrary.isAvailable());
        Log.d(TAG,"MPEG1 audio available " + FfmpegLibrary.supportsFormat("audio/mpeg-L1"));
        Log.d(TAG,"MPEG2 audio available " + FfmpegLibrary.supportsFormat("audio/mpeg-L2"));
        Log.d(TAG,"AAC audio available " + FfmpegLibrary.supportsFormat("audio/mp4a-latm"));
        Log.d(TAG,"AC3 audio available " + FfmpegLibrary.supportsFormat("audio/ac3"));
        Log.d(TAG,"EAC3 audio available " + FfmpegLibrary.supportsFormat("audio/eac3"));
    }

    /**
     * License requests go over HTTP to licenseUrl with a user agent built from the package name.
     * The FrameworkMediaDrm is kept in mediaDrm, and the null fourth argument passes no optional
     * key request parameters.
     */
    private DefaultDrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(
            UUID uuid, String licenseUrl) throws UnsupportedDrmException {
        HttpDataSource.Factory licenseDataSourceFactory = new DefaultHttpDataSourceFactory(
                Util.getUserAgent(mContext, mContext.getPackageName()));
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
                licenseDataSourceFactory);

        mediaDrm = FrameworkMediaDrm.newInstance(uuid);

        return new DefaultDrmSessionManager<>(uuid, mediaDrm,
                drmCallback, null);
    }

    /* Implement necessary callback event handlers */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "onPlayerError");
        // Source errors become ResourceError through rawValue 100; every other type uses rawValue
        // 1, which moves the state to Error without an onError call. The state change happens
        // before the retry below.
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                Log.d(TAG, "Error: source");
                setError(-1, 100);
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                Log.d(TAG, "Error: renderer " + error.getMessage());
                error.printStackTrace();
                setError(-1, 1);
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                Log.d(TAG, "Error: unexpected");
                setError(-1, 1);
                break;
            case ExoPlaybackException.TYPE_REMOTE:
                Log.d(TAG, "Error: Remote");
                setError(-1, 1);
                break;
            case ExoPlaybackException.TYPE_OUT_OF_MEMORY:
                Log.d(TAG, "Error: OOM");
                setError(-1, 1);
                break;
        }
        // There is one automatic retry per URL. A renderer, unexpected, remote or out-of-memory
        // error rebuilds the player and replays the last URL from the last reported position.
        // Source errors are not retried here; their load retries come from
        // CustomLoadErrorHandlingPolicy.
        if(retryOnErrorCnt == 0 && (error.type == ExoPlaybackException.TYPE_RENDERER ||
                error.type == ExoPlaybackException.TYPE_UNEXPECTED ||
                error.type == ExoPlaybackException.TYPE_REMOTE ||
                error.type == ExoPlaybackException.TYPE_OUT_OF_MEMORY))
        {
                // The rebuild and the replay are both queued on the UI thread, and the rebuild is
                // queued first.
                recreatePlayer();
                if(mLastUrl != "") {
                    // play(url, msec) skips the 500 ms deferral and, for the same url, leaves the
                    // retry count alone.
                    play(mLastUrl, mLastPosition);
                }

                // Counting after the replay means a second qualifying error on the same URL object
                // is only reported, not retried.
                retryOnErrorCnt++;
        }
    }

    /**
     * This clears the pending seek so the position poll resumes. The position is pushed right away
     * only while playWhenReady is set; otherwise the state goes back to Paused.
     */
    @Override
    public void onSeekProcessed() {
        Log.d(TAG, "onSeekProcessed");
        if (mMediaPlayer.getPlayWhenReady()) {
            setCurrentPosition();
        }
        setState(mMediaPlayer.getPlayWhenReady() ? State.Started : State.Paused);

        mSeekPosition = -1;
    }

    /**
     * Re-enables sound 250 ms later on the UI thread, but only if the player is still muted at
     * that moment.
     */
    private void delayedUnmute() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMuted) {
                    Log.d(TAG, "Delayed unmute");
                    mute(false);
                }
            }
        }, 250);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Log.d(TAG, "isPlayingChanged: " + isPlaying);
        if (!isPlaying) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mState != State.Preparing)
                        return;

                    if (new Date().getTime() - lastStateChange < 6500)
                        return;

                    Log.d(TAG, "isPlayingChanged: stopping stream after play not changed " + mState);
                    stop();
                }
            }, 7000);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged: " + playWhenReady+ ", "+ playbackState);
        mPlaybackState = playbackState;
        switch(mPlaybackState) {
            case Player.STATE_BUFFERING:
                setState(State.Preparing);
                checkIfVodEnded();
                break;
            case Player.STATE_ENDED:
                setState(State.PlaybackCompleted);
                break;
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                if (mMediaPlayer.getPlayWhenReady()) {
                    setState(State.Started);
                }
                hideShutter();
                int currentDuration = getDuration();
                Log.d(TAG, "After ready fetchin movie duration  " + currentDuration);
                if (playerListener != null) {
                    playerListener.onDurationUpdate(currentDuration);
                }
                // For RTSP the position goes to RtspClient. Otherwise the ExoPlayer seeks and the
                // state returns to Preparing until onSeekProcessed. Clearing the value keeps a
                // later READY from seeking again.
                if (mSeekPosition > -1) {
                    if (mIsRtspUrl) {
                        Log.d(TAG, "onPlayerStateChanged READY seekTo " + mSeekPosition);
                        mRtspClient.seekTo(mSeekPosition);
                    } else {
                        setState(State.Preparing);
                        mMediaPlayer.seekTo(mSeekPosition);
                    }
                    mSeekPosition = -1;
                }
                break;
        }
    }

    /**
     * Acts only while an RTSP session is active and the duration is known. Example: duration
     * 3600000 ms and position 3600120 ms stop the stream and mark it completed; a duration of 0
     * never triggers.
     */
    private void checkIfVodEnded() {
        int duration = getDuration();
        int currentPosition = getCurrentPosition();
        if (((duration > 0) && (currentPosition >= duration))) {
            if (mRtspClient.isActive()) {
                Log.d(TAG, "Vod recording has ended position (" + currentPosition + ") > " + duration + " (" + duration + ")");
                stop();
                setState(State.PlaybackCompleted);
           }
        }
    }


    /**
     * RTSP duration comes from RtspClient. Otherwise any exception, including a null player,
     * yields 0, and so does a live stream's unset duration. mLastDuration only limits logging to
     * changes.
     */
    public int getDuration() {
        if (mIsRtspUrl) {
            return mRtspClient.getDuration();
        }
        int currentDuration = 0;
        try {
            long duration = mMediaPlayer.getDuration();
            // The int cast limits the usable duration to Integer.MAX_VALUE ms, about 24.8 days.
            currentDuration = (duration == C.TIME_UNSET) ? 0 : (int) duration;
        } catch (Exception e) {
            Log.d(TAG,"Exception: " + e.getMessage());
            e.printStackTrace();
        }
        if (currentDuration != mLastDuration)
            Log.d(TAG, "new duration: " + currentDuration + ", last dur.: " + mLastDuration);
        mLastDuration = currentDuration;
        return currentDuration;
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG,"onTracksChanged: " + trackGroups.length);
        if (trackGroups.length == 0)
            return;

        mTrackGroupArray = trackGroups;
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroup = trackGroups.get(i);
            for (int j = 0; j < trackGroup.length; j++) {
                Format format = trackGroup.getFormat(j);
                Log.d(TAG, "trackGroup: " + i + ", " + format.label + ", " +
                        format.language + ", " + format.sampleMimeType);
                if (format.sampleMimeType.equals("text/vtt") || format.sampleMimeType.equals("application/cea-608") || format.sampleMimeType.equals("application/x-quicktime-tx3g") || format.sampleMimeType.equals("application/dvbsubs")) {
                    Log.d(TAG, "Found subtitle trackGroup: " + i + ", " + format.label + ", " +
                            format.language + ", " + format.sampleMimeType);
                }
            }
        }
        autoSetSubtitles();
        autoSetAudio();
    }

    @Override
    public void play() {
        Log.d(TAG,"play");
        if (mRtspClient.isActive()) {
            mUrlToPlay.contains("dclr:");
            mRtspClient.resume();
        }
        mSeekPosition = -1;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (mMediaPlayer != null)
                    mMediaPlayer.setPlayWhenReady(true);
            }
        });
    }

    @Override
    public void play(String url, String widevineProxyUrl) {
        Log.d(TAG, "play url: " + url + ", proxy: " + widevineProxyUrl);
        if (widevineProxyUrl != null && widevineProxyUrl.length() != 0)
            setProxy(widevineProxyUrl);
        hideSubtitles();
        play(url);
    }

    @Override
    public void setProxy(String widevineProxyUrl) {
        if ((widevineProxyUrl != null)&& (widevineProxyUrl.contains("widevine:"))) {
            try {
                proxy = widevineProxyUrl.split("widevine:")[1];
                Log.d(TAG, "setting Widevine proxy to " + proxy);
            } catch(Exception ex) {
                Log.d(TAG,"Error at setProxy " + ex.getMessage());
            }
        } else {
            // Remove proxy
            proxy = null;
        }
    }

    /**
     * The body of a start: it records the URL, stops the current stream unless already Initialized
     * or Stopped, reports the "stream_error" marker as a resource error, clears any pending seek
     * and loads the URL.
     */
    private void playDelayed(String url) {
        if(!isActive) {
            Log.d(TAG,"Player deactivated, skipping at playDelayed");
            return;
        }

        setLastUrl(url);
        if (mState != State.Initialized && mState != State.Stopped)
            stop();

        // This literal URL is treated as a failure marker, and setError(-1, 100) reports it as
        // ResourceError.
        if (url.equals("stream_error")) {
            Log.d(TAG, "Stream error, setting resource error");
            setError(-1, 100);
            return;
        }
        mSeekPosition = -1;
        setDataSource(url);
    }

    @Override
    public void play(String url) {
        if(!isActive) {
            Log.d(TAG, "play: player is not active, return");
            return;
        }
        Log.d(TAG,"play: " + url);
        final long now = System.currentTimeMillis();
        mUrlToPlay = url;

        // External assets and the subtitle choice are cleared for every call, even one that the
        // debounce later drops.
        mExternalAssets.clear();
        mPreferredSubtitleIdx = 255;

        if (now > mLastPlayTime + mMinPlayDelay) {
            Log.d(TAG,"Immediate play");
            playDelayed(url);
        } else {
            Log.d(TAG,"Play delayed " + mMinPlayDelay);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // Compares by reference, so the deferred start runs only if mUrlToPlay is
                    // still this exact String object.
                    if ((now == mLastPlayTime) && (url == mUrlToPlay)) {
                        playDelayed(url);
                    } else {
                        Log.d(TAG, "playDelay - skipping, event came to late");
                    }
                }
            }, mMinPlayDelay);
        }
        mLastPlayTime = now;
    }

    @Override
    public void play(String url, int msec) {
        Log.d(TAG,"play at position: " + url + " " + msec);
        mSeekPosition = msec;
        mUrlToPlay = url;
        setLastUrl(url);
        setDataSource(url);
    }

    /**
     * Compares by reference, so the retry count resets only when a different String object is
     * passed, even if its text is the same.
     */
    private void setLastUrl(String url) {
        if (url != mLastUrl)    // Reset retry count if new url is set
        {
            retryOnErrorCnt = 0;
            mLastUrl = url;
        }
    }

    /**
     * release removes the current view and player, and createPlayer queues a new view and player
     * on the UI thread. Until that runs, mMediaPlayer is null.
     */
    private void recreatePlayer() {
        Log.d(TAG,"recreatePlayer");
        // createPlayer makes new clients, so the old session ends here
        if (mRtspClient.isActive())
            mRtspClient.deactivate();
        else if (mFccClient.isActive())
            mFccClient.deactivate();
        release();
        createPlayer();
    }

    /**
     * RtspClient receives the offset before the pause so that it can apply it to the session
     * pause.
     */
    public void pauseWithOffset(int offset) {
        mRtspClient.setPauseOffset(offset);
        pause();
    }

    @Override
    public void pause() {
        Log.d(TAG,"pause");
        setState(State.Paused);
        if (mRtspClient.isActive()) {
            mRtspClient.pause();
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (mMediaPlayer != null)
                    mMediaPlayer.setPlayWhenReady(false);
            }
        });
    }

    @Override
    public void pause(int offsetSeconds) {
        Log.d(TAG,"pause with offset");
    }


    /**
     * Ends at most one session, checking RTSP before FCC. It then stops the ExoPlayer with reset,
     * which drops the media and its position, and reports Stopped. Its callers run it on the UI
     * thread.
     */
    public void miniStop() {
        Log.d(TAG, "miniStop");
        if (mRtspClient.isActive())
            mRtspClient.deactivate();
        else if (mFccClient.isActive())
            mFccClient.deactivate();
        mMediaPlayer.stop(/* reset */true);
        setState(State.Stopped);
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        setState(State.Stopped);
        if (mMediaPlayer != null) {
            mSeekPosition = -1;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        miniStop();
                        resetSubtitles();
                        mPreferredAudioIdx = 255;
                    } catch (IllegalStateException ex) {
                        Log.d(TAG, "IllegalStateException: " + ex.getMessage());
                    }
                }
            });
        }
    }


    @Override
    public void seekTo(final int msec) {
        Log.d(TAG, "seekTo: " + msec + " is rtsp url " + mIsRtspUrl);
        if (mIsRtspUrl) {
            // The guard sees the target only after the delayed play(url, msec) has stored it, so a
            // second seek within those 100 ms is not blocked.
            if (mSeekPosition > 0) {
                Log.d(TAG, "RTSP seek allready in progress");
                return;
            }
            Log.d(TAG, "In seekTo state: " + mState);

            if (mState == State.Started) {
                pause();
            }
            if (msec == 0) {
                play(mUrlToPlay, msec);
                return;
            }
            Log.d(TAG, "RTSP - position to: " + msec);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Play RTSP url " + mUrlToPlay + " from position " + msec);
                    play(mUrlToPlay, msec);
                }
            }, 100);
            mShutterHidden = true;
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        setState(State.Preparing);
                        mMediaPlayer.seekTo(msec);
                    } catch (IllegalStateException ex) {
                        Log.d(TAG, "IllegalStateException: " + ex.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void createSurfaceView(String proxy) {
        Log.d(TAG,"createSurfaceView");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                View rootView = ((Activity) mContext).getWindow().getDecorView().getRootView();

                initPlayer("");

                // Create the player view.
                mPlayerView = new PlayerView(mContext);
                mPlayerView.setUseController(false);
                mPlayerView.setPlayer(mMediaPlayer);

                mPlayerView.setShutterBackgroundColor(Color.MAGENTA);
                mPlayerView.setBackgroundColor(Color.RED);

                mSurfaceView = (SurfaceView)mPlayerView.getVideoSurfaceView();
                // Puts the video surface in the media-overlay layer instead of on top of the
                // window, so views of the window can still cover it.
                mSurfaceView.setZOrderMediaOverlay(true);
                mSurfaceView.setZOrderOnTop(false);
                mSurfaceView.setZ(2.0f);
                setWindowAttachListeners("playerSurface", mSurfaceView, 10.0f);

                mPlayerView.setZ(1.0f);

                // Add it to players group
                mPlayerGroup.addPlayerView(mPlayerView);
                mSubtitles = mPlayerView.getSubtitleView();
                configureSubtitleView();
                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

                // Overrides the earlier magenta shutter colour, so the PlayerView's own shutter
                // draws nothing.
                mPlayerView.setShutterBackgroundColor(Color.TRANSPARENT); // For disabling shutter background
                mSubtitles.setZ(3.0f);

                // Add shutter view
                mPlayerGroup.addShutterView();
                mPlayerGroup.hideShutter();
            }
        });

    }

    /**
     * Embedded cue styling is ignored in favour of light grey text (218, 218, 218) with no
     * background or window colour, outlined in a dark grey edge of 255 - 212 = 43 per channel, in
     * sans-serif-light.
     */
    private void configureSubtitleView() {

        int fontColor = Color.argb(255, 218, 218, 218);
        mSubtitles.setApplyEmbeddedStyles(false);

        int edgeColor = Color.argb(255, 255-212, 255-212, 255-212);
        Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);
        CaptionStyleCompat style = new CaptionStyleCompat(fontColor, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE, edgeColor, tf);
        mSubtitles.setStyle(style);
    }

    /**
     * Shows the group's shutter only when shutters are in use, the shutter was last hidden and the
     * player view exists. The flag is cleared on the UI thread.
     */
    public void showShutter() {
        Log.d(TAG,"showShutter");
        if (!mUseShutter || !mShutterHidden)
            return;
        if (mPlayerView == null)
            return;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                mPlayerGroup.showShutter();
                mShutterHidden = false;
            }
        });
    }

    /**
     * The flag is set on the UI thread at once, while the group's shutter is hidden 300 ms later.
     */
    public void hideShutter() {
        Log.d(TAG,"hideShutter");
        if (!mUseShutter || mShutterHidden)
            return;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG,"Really hideShutter " + mUseShutter);
                        if (mPlayerGroup != null)
                            mPlayerGroup.hideShutter();
                    }
                }, 300);
                mShutterHidden = true;
            }
        });
    }

    /**
     * Each of these helpers returns the first direct child of the given type, or null; nested
     * children are not searched.
     */
    private SurfaceView getQtSurface(ViewGroup grp) {
        for (int i = 0; i < grp.getChildCount(); i++) {
            if (grp.getChildAt(i) instanceof QtSurface) {
                return (QtSurface) grp.getChildAt(i);
            }
        }
        return null;
    }

    private QtEditText getQtEditText(ViewGroup grp) {
        for (int i = 0; i < grp.getChildCount(); i++) {
            if (grp.getChildAt(i) instanceof QtEditText) {
                return (QtEditText) grp.getChildAt(i);
            }
        }
        return null;
    }

    private QtLayout getQtLayout(ViewGroup grp) {
        for (int i = 0; i < grp.getChildCount(); i++) {
            if (grp.getChildAt(i) instanceof QtLayout) {
                return (QtLayout) grp.getChildAt(i);
            }
        }
        return null;
    }


    /**
     * Looks up the first QtEditText child of mQtLayout and, on the UI thread, forces it to 50 by
     * 30 pixels. Failures are logged.
     */
    private void resizeQtEditText() {

        final QtEditText qtEditText = getQtEditText(mQtLayout);

        if (qtEditText != null) {

            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Log.d(TAG,"QtEditText size  " + qtEditText.getWidth() + ", " + qtEditText.getHeight());
                        qtEditText.setLayoutParams(new FrameLayout.LayoutParams(50,30));
                    } catch (Exception ex) {
                        Log.d(TAG, "Error at resizing text: " + ex.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void setSizeAndPosition(int x, int y, int width, int height) {
        Log.d(TAG, "setSizeAndPosition " + x + ", " + y + ", " + width + ", " + height);

        if (!isActive) {
            Log.d(TAG, "setSizeAndPosition: Not active " + x + ", " + y + ", " + width + ", " + height);
            return;
        }

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayerFrameLayout.getLayoutParams();
        Log.d(TAG, "setSizeAndPosition at enter current settings " + params.leftMargin + ", " + params.topMargin + ", " +
                params.width + ", " + params.height);

        storeScreenSize(x, y, width, height);

        {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    int _x = Math.max(0, x);
                    int _y = Math.max(0, y);
                    // This is the group's own LayoutParams object, changed in place, so the group
                    // takes the new margins and size as well. Setting it on mSurfaceView makes
                    // both views share the same object.
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayerFrameLayout.getLayoutParams();
                    Log.d(TAG, "setSizeAndPosition current settings " + params.leftMargin + ", " + params.topMargin + ", " +
                            params.width + ", " + params.height);

                    // Instead of offseting frame layout just change margins

                    params.leftMargin = _x;
                    params.topMargin = _y;
                    params.width = width;
                    params.height = height;
                    mSurfaceView.setLayoutParams(params);
                    Log.d(TAG, "setSizeAndPosition  now set to" + x + ", " + y + ", " + width + ", " + height);
                }
            });
        }

    }

    @Override
    public void sendViewToBack(final boolean force) {
        Log.d(TAG, "sendViewToBack 22");
        if (!force && !isActive) {
            Log.d(TAG,"sendViewToBack not active");
            return;
        }

        {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * RTSP URLs always turn the shutter off. Other URLs turn it on, except on device models whose
     * name contains "A131".
     */
    private void setRtspUrl(boolean rtsp) {
        Log.d(TAG, "setRtspUrl " + rtsp);
        mIsRtspUrl = rtsp;
        if (mIsRtspUrl)
            mUseShutter = false;
        else {
            mUseShutter = true;
            if (Build.MODEL.contains("A131")) {
                Log.d(TAG, "Not using shutter for " + Build.MODEL);
                mUseShutter = false;
            }
        }
    }

    @Override
    public void setDataSource(final String url) {
        String finalUrl = url;
        Log.d(TAG,"setDataSource: " + finalUrl);
        if(!isActive) {
            Log.d(TAG,"Player deactivated, will not play at setDataSource " + finalUrl);
            return;
        }
        // An FCC session is ended and the RTSP client restarted. The URL that RtspClient returns
        // is what ExoPlayer plays, and the session starts at mSeekPosition, which is -1 when no
        // start position was given.
        if (finalUrl.contains("rtsp://")) {
            setRtspUrl(true);
            Log.d(TAG, "mIsRtspUrl set " + mIsRtspUrl);
            if (mFccClient.isActive())
                mFccClient.deactivate();

            mRtspClient.deactivate();
            finalUrl = mRtspClient.setUrl(finalUrl);
            mRtspClient.play(mSeekPosition);
            Log.d(TAG, "RTSP modified data source: " + finalUrl);
        } else if (finalUrl.contains("rtp://")) {
            mFccClient.deactivate();
            if (mRtspClient.isActive())
                mRtspClient.deactivate();
            finalUrl = mFccClient.setUrl(finalUrl);

            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mFccClient.flush();
                }
            }, 50);
            Log.d(TAG, "FCC modified data source: " + finalUrl);
            setRtspUrl(false);
        } else {
            if (mFccClient.isActive()) {
                mFccClient.deactivate();
            }
            if (mRtspClient.isActive()) {
                mRtspClient.deactivate();
            }
            setRtspUrl(false);
            Log.d(TAG, "mIsRtspUrl set else " + mIsRtspUrl);
            if (mFccClient.isActive())
                mFccClient.deactivate();
        }

        // The try only covers posting the runnable; exceptions thrown inside it are not caught
        // here.
        try {
            final String finalPath = finalUrl;
            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                    // The old instance is stopped with reset before initPlayer releases it and
                    // builds the new one.
                    mMediaPlayer.stop(true);

                    initPlayer(finalPath);

                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    if (mMaxVideoBitrate > -1)
                        mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setMaxVideoBitrate(mMaxVideoBitrate));

                    boolean isSetHigh = false;
                    boolean isSetLow = false;
                    // Maps the quality string to two flags. An unknown value leaves both flags
                    // false, which behaves like "adaptive".
                    switch(mForceBitrateQuality) {
                        case "high":
                            isSetHigh = true;
                            break;
                        case "low":
                            isSetLow = true;
                            break;
                        case "adaptive":
                            break;
                        default:
                            Log.d(TAG, "Unsupported value of stb_force_stream_quality fallback to adaptive");
                    }

                    // initPlayer made a new track selector, so the choice is applied on every stream.
                    Log.d(TAG, "Stream quality forced to " + mForceBitrateQuality);
                    mTrackSelector.setParameters(mTrackSelector.buildUponParameters()
                            .setForceHighestSupportedBitrate(isSetHigh)
                            .setForceLowestBitrate(isSetLow));
                    // Reset for each new source; getMediaSource sets it again for http or https
                    // sources of type OTHER.
                    mRadioPlay = false;
                    mMediaSource = getMediaSource(Uri.parse(finalPath), bandwidthMeter);

                    // Checked again on the UI thread because deactivate may have run between
                    // posting this runnable and running it.
                    if(!isActive) {
                        Log.d(TAG,"Player deactivated, will not play");
                        return;
                    }

                    showShutter();

                    // The view must be bound to the new instance, and keeping content holds the
                    // last frame on screen across the reset.
                    mPlayerView.setPlayer(mMediaPlayer);
                    mPlayerView.setKeepContentOnPlayerReset(true);

                    // Prepares with both position and state reset and starts automatically. A
                    // start position is applied later, when the player reaches READY.
                    if (mMediaSource != null) {
                        setState(State.Preparing);
                        Log.d(TAG, "finalPlay: " + finalPath  + ", is active: " + isActive);
                        mMediaPlayer.prepare(mMediaSource, /*resetPosition*/ true, /*resetState*/true);
                        mMediaPlayer.setPlayWhenReady(true);
                        mPlayerView.setKeepContentOnPlayerReset(true);
                    }
                }
            });

        } catch (Exception ex) {
            Log.d(TAG,"Exception at player stop: " + ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * Builds an HTTP factory with the bandwidth meter, 10 s connect and read timeouts and
     * cross-protocol redirects allowed, inside a DefaultDataSourceFactory that also serves local
     * URIs. inferContentType picks DASH or HLS from the path, and both use
     * CustomLoadErrorHandlingPolicy; HLS also allows chunkless preparation. OTHER sources split on
     * the scheme, and remaining types get a plain extractor source.
     */
    private MediaSource getMediaSource(Uri uri, DefaultBandwidthMeter bandwidthMeter) {

        String userAgent = Util.getUserAgent(mContext, "ExoPlayer2");
         DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter, 10000, 10000, true);
        mDataSourceFactory = new DefaultDataSourceFactory(mContext, bandwidthMeter, httpDataSourceFactory);
        int type = Util.inferContentType(uri);
        MediaSource mediaSource;
        switch (type) {
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(mDataSourceFactory).setLoadErrorHandlingPolicy(new CustomLoadErrorHandlingPolicy())
                       .createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(mDataSourceFactory).setLoadErrorHandlingPolicy(new CustomLoadErrorHandlingPolicy())
                        .setAllowChunklessPreparation(true).createMediaSource(uri, mHandler, null);
                break;
            case C.TYPE_OTHER:
                String path = uri.toString();
                Pattern PATTERN_HTTP = Pattern.compile("^(http|https)://.*$", Pattern.CASE_INSENSITIVE);
                Matcher matcher = PATTERN_HTTP.matcher(path);
                if (matcher.matches()) {
                    Log.d(TAG,"Playing type OTHER - HttpDataSource" + ", uri: " + path);
                    String ext = extractFileExtension(path, 3).toLowerCase();
                    // Both branches build the same source, so the extension changes nothing.
                    switch (ext) {
                        case ("nsv"):
                        case ("mp4"):
                            mediaSource = new ExtractorMediaSource(uri, httpDataSourceFactory, new DefaultExtractorsFactory(), null, null);
                            mRadioPlay = true;
                            break;
                        default:
                            mediaSource = new ExtractorMediaSource(uri, httpDataSourceFactory, new DefaultExtractorsFactory(), null, null);
                            mRadioPlay = true;
                    }
                } else {
                    Log.d(TAG,"Playing TYPE_OTHER - UdpDataSource, uri: " + path);
                    DataSource.Factory dataSourceFactory =
                        new DefaultDataSourceFactory(mContext,
                                Util.getUserAgent(mContext, TAG), bandwidthMeter);
                    // Non-HTTP sources are read as MPEG-TS. MODE_SINGLE_PMT reads only the first
                    // program map, and TimestampAdjuster(0) shifts timestamps so the first sample
                    // starts at 0.
                    ExtractorsFactory extractorsFactory = new ExtractorsFactory() {
                        @Override
                        public Extractor[] createExtractors() {
                            return new Extractor[]{new TsExtractor(
                                    TsExtractor.MODE_SINGLE_PMT,
                                    new TimestampAdjuster(0),
                                    new DefaultTsPayloadReaderFactory())};
                        }
                    };
                    mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
                }
                break;
            default:
                    mediaSource = new ExtractorMediaSource.Factory(mDataSourceFactory)
                        .createMediaSource(uri, mHandler, null);

        }

        return mediaSource;
    }

    /**
     * Returns the text after the last '.', cut to maxLength characters. Example: with maxLength 3,
     * "clip.mp4?t=1" yields "mp4" because the query is cut off, and "song.json" yields "jso". A
     * path that ends in '.' yields "".
     */
    public static String extractFileExtension(String path, int maxLength) {
        int startIndex = path.length();
        int endIndex = path.lastIndexOf('.', startIndex) + 1;

        if (endIndex != -1 && endIndex < startIndex) {
            if (endIndex + maxLength > startIndex) {
                return path.substring(endIndex, startIndex);
            }
            return path.substring(endIndex, endIndex + maxLength);
        }
        return "";
    }

    @Override
    public void setVolume(float volume) {
        Log.d(TAG,"setVolume: " + volume);
        if (volume < 0) {
            volume = 0f;
        }
        mVolume = (volume > 1.0f ? 1.0f : volume);

        if (!mMuted) {
            setVolumeHelper(mVolume);
        }
    }

    /**
     * The player is only touched in the listed states. In Uninitialized, Preparing or Error the
     * call is skipped, and the stored volume reaches the player when initPlayer next builds one.
     */
    private void setVolumeHelper(float volume) {
        Log.d(TAG,"setVolumeHelper: " + volume);
        if ((mState & (State.Idle | State.Prepared | State.Initialized | State.Stopped |
                        State.Started | State.Paused | State.PlaybackCompleted)) == 0) {
            return;
        }
        try {
            mMediaPlayer.setVolume(volume);
        } catch (IllegalStateException ex) {
            Log.d(TAG,"IllegalStateException: " + ex.getMessage());
        }
    }

    @Override
    public float getVolume() {
        return mVolume;
    }

    @Override
    public void mute(boolean muted) {
        Log.d(TAG,"setMute: " + muted);
        mMuted = muted;
        setVolumeHelper(muted ? 0 : mVolume);
    }

    @Override
    public boolean isMuted() {
        return mMuted;
    }

    private void deactivateSubPlayers() {
        // Nothing to do here
    }
    /**
     * Detaches the view from the group, releases the player and clears the player, selector and
     * view references. The scheduler and the RTSP and FCC clients are left alone.
     */
    private void release() {
        Log.d(TAG,"release");
        if (mMediaPlayer != null) {
            mPlayerGroup.removeView(mPlayerView);
            mMediaPlayer.release();
            mMediaPlayer = null;
            mTrackSelector = null;
            mPlayerView = null;
        }
    }

    @Override
    public void setRendererIndex() {
        Log.d(TAG, "setRendererIndex");

        try {
            mRenderedSubIndex = -1;
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null)
                return;

            Log.d(TAG, "Subtitle count: " + mappedTrackInfo.getRendererCount());
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if (mTrackGroupArray == null) {
                    Log.d(TAG, "No track group, returning");
                    return;
                }
                if (mTrackGroupArray.length != 0 && mMediaPlayer.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    mTrackGroupArray = mappedTrackInfo == null ? null : mappedTrackInfo.getTrackGroups(i);
                    Log.d(TAG,"Sub index " + i);
                    mRenderedSubIndex = i;
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "Error at setRendererIndex " + ex.getMessage());
            ex.printStackTrace();
        }

    }

    @Override
    public Map<Integer,String> getSubtitlesLanguages() {
        Log.d(TAG,"getSubtitlesLanguages");
        final Map<Integer,String> externalTracks = new HashMap<Integer, String>();
        if(!isActive)
            return externalTracks;
        String language;
        // One count lets the caller wait for the UI-thread lookup; a call made on the UI thread
        // runs the lookup inline.
        final CountDownLatch latch = new CountDownLatch(1);

        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    setRendererIndex();
                } catch (Exception ex) {
                    Log.d(TAG, "Error at setRendererIndex " + ex.getMessage());
                }
                latch.countDown();
            }
        });

        try {
            // The await result is ignored, so after a timeout the code continues with whatever
            // renderer index is stored.
            latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.d(TAG, "Error: latch timeout at GetSubtitles " + e.getMessage());
            e.printStackTrace();
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null && mRenderedSubIndex != -1) {
                mTrackGroupArray =
                        mappedTrackInfo == null ? null : mappedTrackInfo.getTrackGroups(mRenderedSubIndex);
            } else {
                // Empty TrackGroup
                Log.d(TAG, "Empty languages in video itself");
                mTrackGroupArray = null;
            }
        if (mTrackGroupArray != null) {
            for (int i = 0; i < mTrackGroupArray.length; i++) {
                TrackGroup trackGroup = mTrackGroupArray.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    Format format = trackGroup.getFormat(j);
                    Log.d(TAG,"Track group label " + format.label + ", mime: " + format.sampleMimeType + ", id " + i + " lang " + format.language);

                    if (format.sampleMimeType.equals("text/vtt") || format.sampleMimeType.equals("application/cea-608") ||
                            format.sampleMimeType.equals("application/x-quicktime-tx3g") || format.sampleMimeType.equals("application/dvbsubs") ||
                            format.sampleMimeType.equals("application/ttml+xml")) {
                        if (format.language != null)
                            language = format.language;
                        else {
                            continue;
                        }
                        Log.d(TAG, "Subtitle track internal " + i + ", label: " + format.label + ", mime: " + format.sampleMimeType + "  lang " + language);
                        // Keys are group indexes, so when a group has several formats with a
                        // language, the last one wins.
                        externalTracks.put(i, language);
                    }
                }
            }
        }
        Log.d(TAG, "getSubtitlesLanguages 5");

        Log.d(TAG, "Going through external subs " + mExternalAssets.size());
        for (Iterator<Map.Entry<Integer, VodAsset>> iter = mExternalAssets.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<Integer, VodAsset> pairs = iter.next();
            VodAsset asset = pairs.getValue();
            switch (asset.type) {
                case SUBTITLE_SRT:
                case SUBTITLE_WEBVTT:
                    asset.id = pairs.getKey();
                    Log.d(TAG, "Subtitle track external " + asset.id + ", language: " + asset.language);
                    externalTracks.put(asset.id, asset.language);
                    break;
            }
        }
        Log.d(TAG, "getSubtitlesLanguages 6");
        return externalTracks;
    }

    @Override
    public Map<Integer,String> getAudioLanguages() {
        mAudioTracks = new HashMap<Integer,String>();
        Log.d(TAG, "getAudioLanguages");
        Log.d(TAG, "getAudioLanguages is active: " + isActive);
        if(!isActive)
            return mAudioTracks;
        Log.d(TAG, "Will now count audio languages");

        final CountDownLatch latch = new CountDownLatch(1);

        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    int j = 1; // number of duplicated lang.
                    String format;
                    String lang;
                    String id;
                    Map<String, Boolean> langMap = new HashMap<>();
                    for (int i = 0; i < mMediaPlayer.getCurrentTrackGroups().length; i++) {
                        format = mMediaPlayer.getCurrentTrackGroups().get(i).getFormat(0).sampleMimeType;
                        lang = mMediaPlayer.getCurrentTrackGroups().get(i).getFormat(0).language;
                        id = mMediaPlayer.getCurrentTrackGroups().get(i).getFormat(0).id;
                        if(format.contains("audio") && id != null && lang != null) {
                            try {
                                // For a language not yet seen, get returns null and unboxing it
                                // throws; the empty catch treats that as the first occurrence.
                                if (langMap.get(lang)) {
                                    j++;
                                    lang = lang + ' ' + j;
                                }
                            } catch (Exception ex) {
                            }
                            Log.d(TAG, "Audio track " + i + ", format: " + format + ", lang: " + lang);
                            mAudioTracks.put(i, lang);
                            langMap.put(lang, true);
                        }
                    }
                }
                catch (Exception ex) {
                    Log.d(TAG, "Error " + ex.getMessage());
                    ex.printStackTrace();
                }
                latch.countDown();
            }
        });

        try {
            latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.d(TAG, "Error: latch timeout at getAudioLanguages " + e.getMessage());
            e.printStackTrace();
        }


        Log.d(TAG,"Audio tracks num: " + mAudioTracks.size());
        return mAudioTracks;
    }

    @Override
    public int getCurrentAudioLanguage() {
        Log.d(TAG, "getCurrentAudioLanguage " + mPreferredAudioIdx);
        return mPreferredAudioIdx;
    }

    public void setPreferredAudioIdx(int index) {
        Log.d(TAG, "setPreferredAudioIdx " + index);
        mPreferredAudioIdx = index;
    }

    @Override
    public void setAudioLanguage(final int idx) {
        Log.d(TAG,"setAudioLanguage " + idx);
        Map<Integer,String> audioTracks = getAudioLanguages();
        if (audioTracks.size() == 0) {
            Log.d(TAG,"setAudioLanguage: audioTracks.size() == 0");
            return;
        }

        setAudioTrack(idx);

        try {
            final String lang = audioTracks.get(idx);
            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                    mTrackSelector.setParameters(mTrackSelector.buildUponParameters()
                            .setPreferredAudioLanguage(lang));
                    Log.d(TAG,"Setting audio language to " + lang);
                    if (playerListener != null) {
                        playerListener.onAudioLangChanged(lang);
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG,"Error setting audio language " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mIsRtspUrl) {
            return mRtspClient.getCurrentPosition();
        } else {
            if (mMediaPlayer != null)
                return (int) mMediaPlayer.getCurrentPosition();
            else
                return 0;
        }
    }

    @Override
    public int getCurrentSubtitlesLanguage() {
        Log.d(TAG,"getCurrentSubtitlesLanguage " + mPreferredSubtitleIdx);
        return mPreferredSubtitleIdx;
    }

    @Override
    public void setSubtitlesLanguage(final int trackIdx) {
        Log.d(TAG,"setSubtitlesLanguage: " + trackIdx);
        try {
            mPreferredSubtitleIdx = trackIdx;
            if (mPreferredSubtitleIdx == -1) {
                hideSubtitles();
                Log.d(TAG, "Postavio mPreferredSubtitleId na " + mPreferredSubtitleIdx);
                return;
            }
            if (mPreferredSubtitleIdx == 255) {
                mAutoSubtitlesAdded = false; // Force to reselect subtitle
                autoSetSubtitles();
                return;
            } else if (mPreferredSubtitleIdx < 1000) {
                for (int i = 0; i < mTrackGroupArray.length; i++) {
                    TrackGroup trackGroup = mTrackGroupArray.get(i);
                    Log.d(TAG,"sub Browsing throug tracks  " + i);
                    if (trackIdx == i) {
                        for (int j = 0; j < trackGroup.length; j++) {
                            final Format format = trackGroup.getFormat(j);
                            Log.d(TAG,"setSubtitles - SELECTING: " + i+ ", " + format.label + ", " +
                                    format.language + ", " + format.sampleMimeType + ", trackIdx: " + trackIdx);

                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    mTrackSelector.setParameters(mTrackSelector.buildUponParameters()
                                            .setPreferredTextLanguage(format.language));
                                    showSubtitles();
                                }
                            });
                        }
                    }
                }
            } else {
                final VodAsset asset = mExternalAssets.get(mPreferredSubtitleIdx);
                if (asset != null) {
                    Log.d(TAG, "setSubtitlesLanguage external " + mPreferredSubtitleIdx);
                    setExternalSubtitles(asset);
                    return;
                }
            }
        }
        catch (Exception e) {
            Log.d(TAG,"Exception at setSubtitlesLanguage " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean setSubtitleByLocalPath(String filePath, VodAsset asset) {
        Log.d(TAG, "setSubtitleByLocalPath " + asset.language);

        try {
            Format subtitleFormat =
                    Format.createTextSampleFormat(
                            /* id= */ null,
                            MimeTypes.APPLICATION_SUBRIP,
                            /* codecs= */ null,
                            Format.NO_VALUE,
                            Format.NO_VALUE,
                            asset.language,
                            /* drmInitData= */ null,
                            Format.OFFSET_SAMPLE_RELATIVE);

            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            final SingleSampleMediaSource subtitleSource =
                    new SingleSampleMediaSource.Factory(mDataSourceFactory)
                            .createMediaSource(uri, subtitleFormat, C.TIME_UNSET);

            mMediaSource =
                    new MergingMediaSource(
                            mMediaSource,
                            subtitleSource
                    );
            // Read before the restart because prepare with resetPosition starts again from 0.
            final long pos =  mMediaPlayer.getCurrentPosition();

            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                    mTrackSelector.setParameters(mTrackSelector.buildUponParameters()
                            .setPreferredTextLanguage(asset.language));
                    showSubtitles();
                    mMediaPlayer.stop(/* reset */true);

                    mPlayerView.setKeepContentOnPlayerReset(true);

                    if (mMediaSource != null) {
                        setState(State.Preparing);
                        mMediaPlayer.prepare(mMediaSource, /*resetPosition*/ true, /*resetState*/true);
                        mMediaPlayer.setPlayWhenReady(true);
                        mMediaPlayer.seekTo(pos);
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "Error at adding subtitle " + ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * On the UI thread it enables or disables the text renderer according to mSubtitlesDisabled. A
     * held override is applied to that renderer's groups; otherwise the renderer's overrides are
     * cleared. It relies on mRenderedSubIndex naming a real renderer.
     */
    private void applySelection() {
        Log.d(TAG, "applySelectionOverride");

        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                DefaultTrackSelector.ParametersBuilder parameters = mTrackSelector.buildUponParameters();
                parameters.setRendererDisabled(mRenderedSubIndex, mSubtitlesDisabled);
                if (mSelectionOverride != null) {
                    parameters.setSelectionOverride(mRenderedSubIndex, mTrackGroupArray, mSelectionOverride);
                } else {
                    parameters.clearSelectionOverrides(mRenderedSubIndex);
                }
                mTrackSelector.setParameters(parameters);
            }
        });

    }


    @Override
    public void show() {
        Log.d(TAG,"show()");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mPlayerView != null) {
                        Log.d(TAG,"-----------------------> really show player");
                        mPlayerView.setVisibility(View.VISIBLE);
                    }
                } catch (IllegalStateException ex) {
                    Log.d(TAG,"IllegalStateException: " + ex.getMessage());
                }
            }
        });
    }

    @Override
    public void hide() {
        Log.d(TAG,"hide()");

        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (mMediaPlayer != null) {
                    mSeekPosition=-1;
                    Log.d(TAG,"-----------------------> really HIDE player");
                    mPlayerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void activate() {
        Log.d(TAG,"activate");

        super.activate();
        mLastPlayTime = System.currentTimeMillis();

        show();
    }


    @Override
    public void deactivate() {
        Log.d(TAG,"deactivate");

        super.deactivate();

        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG,"-----------------------> really hide player deacti player");
                mPlayerView.setVisibility(View.INVISIBLE);
                try {
                    miniStop();

                    if (mPlayerGroup != null)
                        mPlayerGroup.hideShutter();
                } catch (IllegalStateException ex) {
                    Log.d(TAG,"IllegalStateException: " + ex.getMessage());
                }
            }
        });
    }

    @Override
    public int getState() { return 0; }

    /**
     * Hides subtitles and returns the choice to automatic, unless subtitles were turned off with
     * -1; that choice survives a stop.
     */
    private void resetSubtitles() {
        hideSubtitles();
        if (mPreferredSubtitleIdx != -1)
            mPreferredSubtitleIdx = 255;
    }

    /**
     * Does nothing before createSurfaceView has provided the subtitle view.
     */
    private void hideSubtitles() {
        Log.d(TAG,"hideSubtitles");
        if (mSubtitles == null)
            return;

        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                mSubtitles.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void showSubtitles() {
        Log.d(TAG,"showSubtitles");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                mSubtitles.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only logs attach and detach events of the view under the given name; zOrder is not used.
     */
    private void setWindowAttachListeners(final String name, View qtSurface, float zOrder) {
        qtSurface.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Log.d(TAG, "onViewAttachedToWindow on View " + name + ": " + v);
                switch(name) {
                    case "qtSurface":
                        Log.d(TAG, "onViewAttachedToWindow set qt Surface setZOrderOnTop true");
                        break;
                    case "playerSurface":
                        Log.d(TAG, "onViewAttachedToWindow set player surface zOrderOnTop false");
                        break;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Log.d(TAG, "onViewDetachedToWindow from View " + name + ": " + v);
            }
        });

    }

    /**
     * Used by the DASH and HLS sources. Failed loads are retried every 1000 ms whatever the error
     * count, tracks are never excluded because TIME_UNSET means no exclusion, and 5 is the number
     * of failures a load may reach before the loader reports the error as a source error.
     */
    class CustomLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {

        @Override
        public long getRetryDelayMsFor(int dataType, long loadDurationMs,
                                       IOException exception, int errorCount) {
            int delay = 1000;
            Log.d(TAG, "getRetryDelayMsFor() --> delay " + delay + "ms, " + "errorCount --> " + errorCount);
            return delay;
        }

        @Override
        public long getBlacklistDurationMsFor(int dataType, long loadDurationMs,
                                              IOException exception, int errorCount) {
            Log.d(TAG, "getBlacklistDurationMsFor() --> blackList " + C.TIME_UNSET + " " + "errorCount --> " + errorCount);
            return C.TIME_UNSET;
        }

        @Override
        public int getMinimumLoadableRetryCount(int dataType) {
            return 5;
        }
    }


}
