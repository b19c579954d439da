/*
 * Drives an Android MediaPlayer behind the UnifiedPlayer interface, drawing into an inflated
 * SurfaceView layout. A play request passes from play or initPlay to setDataSource, which rewrites
 * the URL and may route it through the RTSP or FCC client. It then goes via schedulePlayUrl and
 * playScheduled on the main-thread handler into prepareAsync, and ends in the prepared listener,
 * which seeks or starts. Every transition goes through setState, which keeps bit-flag state in
 * mState and, while active and not initializing, publishes a PlayerState to playerListener. View
 * changes are posted to the UI thread, and a one-thread scheduler polls position and stalls during
 * playback.
 */
package com.galrezo.nativeplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SubtitleData;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galrezo.drmcontextswitcher.DrmContextSwitcher;
import com.galrezo.rtspclient.RtspClient;
import com.galrezo.rtspclient.TimeMeasure;
import com.galrezo.unifiedplayer.PlayerState;
import com.galrezo.unifiedplayer.PlayerViewGroup;
import com.galrezo.unifiedplayer.SubtitleView;
import com.galrezo.unifiedplayer.UnifiedPlayer;
import com.galrezo.unifiedplayer.VodAsset;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.qtproject.qt5.android.QtLayout;
import org.qtproject.qt5.android.QtSurface;

public class NativePlayer extends UnifiedPlayer {

  /**
   * Each state is a distinct single bit, so a set of allowed states is written as an OR mask and
   * tested with (mState & mask) != 0. setState assigns one value at a time, so mState holds
   * exactly one of these bits.
   */
  private class State {
    final static int Uninitialized        = 0x1;
    final static int Idle                 = 0x2;
    final static int Preparing            = 0x4;
    final static int Prepared             = 0x8;
    final static int Initialized          = 0x10;
    final static int Started              = 0x20;
    final static int Paused               = 0x80;
    final static int Stopped              = 0x40;
    final static int PlaybackCompleted    = 0x100;
    final static int Error                = 0x200;
  }

  /**
   * Codes handed to playerListener.onError. setError never passes UnknownError on, and NoError is
   * not reported by any code here.
   */
  private class UniqError {
    final static int NoError          = 0x1;
    final static int ResourceError    = 0x2;
    final static int NetworkError     = 0x4;
    final static int UnknownError     = 0x8;
  }

  private static final String TAG = "[UniqTV-nativePlayer]";

  /**
   * Stays null until the first surfaceCreated callback runs initPlayerListeners, and becomes null
   * again after release.
   */
  public MediaPlayer mMediaPlayer = null;
  /**
   * Single-thread scheduler that runs the position and stall polling task set up in createPlayer.
   */
  private ScheduledExecutorService schedService;

  private String mUrlPath;
  private boolean mMuted = false;
  private float mVolume = 1.0f;
  private boolean mAutoPlay = true;
  /**
   * Read only when createPlayer schedules the polling task, so a later setNotifyInterval does not
   * change the period of the running task.
   */
  private int mNotifyInterval = 1000;
  /**
   * Pending seek target in ms. While non-zero the polling task reports nothing; onPrepared,
   * prepareAsync (RTSP) and the seek paths consume and clear it.
   */
  private int mSeekPosition = 0;
  /**
   * True only while release is running; onPrepared checks it to skip one automatic start.
   */
  private boolean mCancel = false;
  /**
   * Number of prepareAsync retries made for the current URL; capped at 3 and reset to 0 when
   * onPrepared starts playback.
   */
  private int mRetryPrepareAsync = 0;

  private ViewGroup mFrameLayout;
  private QtLayout mQtLayout;
  private SurfaceView mSurfaceView;
  private SurfaceHolder mSurfaceHolder;
  private FrameLayout mPlayerFrameLayout;
  private SubtitleView mSubView;
  private String proxy;


  private PlayerViewGroup mPlayerGroup = null;
  // VMX chip id of the box, reported to the listener as player uuid
  private String mVmxChipId = "";
  private long mLastPlayTime = 0;
  /**
   * -1 means no frozen position; any other value is returned by getCurrentPosition in place of the
   * real position.
   */
  private int mFakePausePosition = -1;
  private long mMinPlayDelay = 500;
  /**
   * Set only by play(String). pause, rtspSeekTo and seekTo look for scheme substrings in it, so
   * play(url, seekPosition) leaves them seeing the URL of the last play(String).
   */
  private String mUrlToPlay = "";
  private DrmContextSwitcher mDrmContextSwitcher = new DrmContextSwitcher();
  /**
   * Becomes true only after the switcher class has been loaded without a throwable; drmSwitchCheck
   * is called in play only while it is true.
   */
  private boolean mDrmContextSwitchingTurnedOn = false;
  /**
   * 0 means no stall is being timed; otherwise the wall-clock ms when the position was first seen
   * unchanged between polls.
   */
  private long mStreamStallStarted = 0;

  public NativePlayer() {
  }

  public NativePlayer(long id, Context context) {
    Log.d(TAG,"NativePlayer created: " + id);
    init(id, context, null, "");
  }

  public NativePlayer(long id, Context context, PlayerViewGroup group) {
    Log.d(TAG,"NativePlayer with playergroup created: " + id);
    init(id, context, group, "");
  }

  /**
   * The RTSP and FCC clients are built before createPlayer because the polling task and
   * setDataSource both call into them.
   */
  @Override
  public void init(long id, Context context, PlayerViewGroup group, String proxy) {
    Log.d(TAG,"NativePlayer init");
    this.mID = id;
    this.mContext = context;
    this.mPlayerGroup = group;
    mRtspClient = new RtspClient(mContext, "NativePlayer");
    mFccClient = new FccClient(mContext, "NativePlayer");
    createPlayer();
    setupDrmContextSwitcher("amlogic");
  }

  /**
   * Returns at once unless Build.MODEL is one of the five listed models. Otherwise it loads the
   * switcher class by name on the UI thread and sets two preset DRM groups, choosing between the
   * pairs by whether a marker directory exists on external storage. Any Error or Exception while
   * loading leaves switching turned off, and play then skips drmSwitchCheck.
   */
  private void setupDrmContextSwitcher(String type) {

    // Matching models fall through the empty statement; every other model returns.
    if (Build.MODEL.equals("A131") ||
     Build.MODEL.equals("A151") ||
     Build.MODEL.equals("A155") ||
     Build.MODEL.equals("A155_51") ||
     Build.MODEL.equals("franklin")
           )
      ;
    else {
      return;
    }

    mContext.getFilesDir().toString();

    ((Activity)mContext).runOnUiThread(new Runnable() {

      public void run() {
        try {
          switch (type) {
            case "amlogic":
              Log.d(TAG,"Loadging drm contenxt switcher");
              // Loaded reflectively, so a build without that class throws here and the catch below
              // turns switching off.
              mDrmContextSwitcher = (DrmContextSwitcher)Class.forName("com.galrezo.amlogicdrmcontextswitcher.AmlogicDrmContextSwitcher").newInstance();
              mDrmContextSwitchingTurnedOn = true;
              if (new File("/sdcard/galrezo").exists()) {
                Log.d(TAG,"Setting default galrezo prefferences");
                mDrmContextSwitcher.setDrmInfo("OTT", "drm.vendor.example", "80","/data/mediadrm");
                mDrmContextSwitcher.setDrmInfo("MCAST", "drm.vendor.example", "12686","/data/mediadrm");
              }
              else {
                mDrmContextSwitcher.setDrmInfo("OTT", "acsm.operator.example", "80","/data/mediadrm");
                mDrmContextSwitcher.setDrmInfo("MCAST", "iptv.operator.example", "12686","/data/mediadrm");
              }
              break;
          }
        }
        catch (Error | Exception e) {
          Log.d(TAG,"Error at setupDrmContextSwitcher " + e.getMessage());
          e.printStackTrace();
          mDrmContextSwitchingTurnedOn = false;
        }
      }
    });

  }


  /**
   * Creates the views first, then starts polling with zero initial delay and mNotifyInterval ms
   * between the end of one run and the start of the next.
   */
  private void createPlayer() {
    Log.d(TAG,"createPlayer");
    createSurfaceView();
    schedService = Executors.newScheduledThreadPool(1);
    schedService.scheduleWithFixedDelay(new Runnable() {
      public void run() {

        try {
          // Polling does nothing while inactive, not started, or while a seek is pending, since
          // the position would be stale during a seek.
          if (!isActive) {
            return;
          }
          if ((mState & State.Started) == 0) {
            return;
          }

          if (mSeekPosition != 0) {
            return;
          }

          int position = getCurrentPosition();

          // Runs before mLastPosition is overwritten, because stall detection compares this poll's
          // position with the one saved on the previous poll.
          checkIfStreamEnded();
          mLastPosition = position;
          Log.d(TAG,"position: " + position);
          // A position of 0 is not reported to the listener.
          if (position > 0) {
            // let listener handle events
            if (playerListener != null)
              playerListener.onPositionUpdate(position);
          }
        }
        catch (Exception e) {
          Log.d(TAG,"Exception at schedule " + e.getMessage());
          e.printStackTrace();
        }
      }
    }, 0, mNotifyInterval, TimeUnit.MILLISECONDS);
  }

  /**
   * Two end cases. If the duration is known, for example 60000 ms, a position of 60000 or more
   * stops the player and marks PlaybackCompleted. If the duration is 0 and the player is exactly
   * in Started, an unchanged position starts a timer; with 1000 ms polls and the 5000 ms limit,
   * the sixth poll at the same position, more than 5000 ms after the first, stops the player, sets
   * Error and reports ResourceError.
   */
  private void checkIfStreamEnded() {
    int duration = getDuration();
    int position = getCurrentPosition();
    // case when duration is known and position == duration - recording has ended
    if (duration > 0 && position >= duration) {
      Log.d(TAG,"Vod recording has ended position > duration " + position + " > " + duration);
      stop();
      setState(State.PlaybackCompleted);
    }
    // case when duration is unknown and position doesn't advance (stream stall)
    else if (duration == 0 && position >=0 && mState == State.Started) {
      long now = System.currentTimeMillis();
      if (position == mLastPosition) {
        if (mStreamStallStarted == 0) {
          Log.d(TAG,"Stream stall detected at position " + position);
          mStreamStallStarted = now;
        }
        else if ( (now - mStreamStallStarted) > mStreamStallDetectTime) {
          Log.d(TAG,"Error: stream stall timeout, stalled at " + position);
          stop();
          setState(State.Error);
          if (playerListener != null) {
            playerListener.onError(UniqError.ResourceError);
          }
        }
      }
      else {
        // Any movement of the position ends the stall period, so the next unchanged poll starts
        // timing again from zero.
        mStreamStallStarted = 0;
      }
    }
  }

  @Override
  public void createSurfaceView(String proxy) {
    setProxy(proxy);
    createSurfaceView();
  }

  /**
   * Inflation and attachment are posted to the UI thread, so they have not run when this returns.
   * getVMXChipID runs on the caller's thread right away.
   */
  public void createSurfaceView() {
    Log.d(TAG,"createSurfaceView");
    ((Activity)mContext).runOnUiThread(new Runnable() {

      // Adding the frame to the window creates the surface, and mSurfaceHolderCallback then builds
      // the MediaPlayer; mSubView must already be assigned here because initPlayerListeners hands
      // it the player.
      public void run() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the layout
        FrameLayout fl = (FrameLayout)inflater.inflate(R.layout.nativeplayer_layout, null);

        mPlayerFrameLayout = fl.findViewById(R.id.nativePlayerFrameLayout);
        mSurfaceView = mPlayerFrameLayout.findViewById(R.id.nativePlayerSurfaceView);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);
        mSubView = fl.findViewById(R.id.nativePlayerSubtitleView);
        Log.d(TAG,"Nasao sam surface view " + mSurfaceView);
        Log.d(TAG,"Nasao sam sub view " + mSubView);
        Log.d(TAG,"nasao sam layout infater " + fl);
        Log.d(TAG,"nasao sam layout infater player frame  " + mPlayerFrameLayout);
        // mFrameLayout is the activity's content view, which getQtLayout later searches.
        View root = ((Activity)mContext).getWindow().getDecorView().getRootView();
        mFrameLayout = root.findViewById(android.R.id.content);
        Log.d(TAG,"Dodajem player frame layout u mFrameLayout");
        // The inflated frame goes into the player group, or into the content without one. The
        // surface callback registered above then creates the MediaPlayer.
        ((mPlayerGroup != null) ? mPlayerGroup : mFrameLayout).addView(mPlayerFrameLayout);
      }
    });
    getVMXChipID();
  }


  /*
   * Must be called in UI thread
   */
  private QtLayout getQtLayout() {
    // Scans every child and keeps the last QtLayout found, or returns null when there is none.
    int qtLayoutIdx = -1;
    for (int i =0; i< mFrameLayout.getChildCount(); i ++) {
      if (mFrameLayout.getChildAt(i) instanceof QtLayout) {
        qtLayoutIdx = i;
      }
    }
    if (qtLayoutIdx == -1) {
     return  null;
    }
    return (QtLayout) mFrameLayout.getChildAt(qtLayoutIdx);
  }

  /*
   * Must be called in UI thread
   */
  private SurfaceView getQtSurface(QtLayout qtLayout) {
    // Keeps the index of the last QtSurface child, or returns null when there is none or the
    // layout is null.
    if (qtLayout == null) {
      return null;
    }
    int index = -1;
    for (int i =0; i< qtLayout.getChildCount(); i ++) {
      if (qtLayout.getChildAt(i) instanceof QtSurface) {
        index = i;
      }
    }
    if (index == -1) {
      return  null;
    }
    return (SurfaceView) mQtLayout.getChildAt(index);
  }



  /**
   * Moves the QtLayout to the end of the content view's children so it is drawn last. Removing and
   * re-adding it detaches and re-attaches its surface, so the listener registered in between runs
   * and re-applies the on-top flags on attach. Returns after logging if either the layout or its
   * surface is missing.
   */
  private void repositionQtLayout() {

    mQtLayout = getQtLayout();

    if (mQtLayout == null) {
      Log.d(TAG,"repositionQtLayout: Error Could not find QtLayout");
      return;
    }

    SurfaceView qtSurface = getQtSurface(mQtLayout);
    if (qtSurface == null) {
      Log.d(TAG,"repositionQtLayout: Error: Could not find QtSurface");
      return;
    }

    mFrameLayout.removeView(mQtLayout);
    qtSurface.setZOrderMediaOverlay(true);
    qtSurface.setZOrderOnTop(true);
    mQtLayout.setZ(10);

    setWindowAttachListeners("qtSurface", qtSurface, 10);

    mFrameLayout.addView(mQtLayout);

  }

  /**
   * Applies margins and size on the UI thread; negative x or y is clamped to 0.
   */
  public void setPlayerSizeAndPosition(final int x, final int y, final int w, final int h) {

    Log.d(TAG,"setPlayerSizeAndPosition " + x + ", " + y + ", " + w + ", " + h);
    Log.d(TAG,"preparing to change surface size ");
    if (mPlayerFrameLayout != null) {
      ((Activity)mContext).runOnUiThread(new Runnable() {
        public void run() {

          int x1 = Math.max(0, x);
          int y1 = Math.max(0, y);
          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mSurfaceView.getLayoutParams();

          Log.d(TAG,"Setting player size: " + x1 + ", " + y1 + ", width " + w + ", height " + h);

          params.leftMargin = x1;
          params.topMargin = y1;
          // if we are doing resize to max then set it
          if (w == 1920) {
            // A width of 1920 is applied as given.
            params.width = w;
            params.height = h;
          }
          else {
            // A request equal to the current width is applied one pixel narrower. Example: current
            // 1280, request 1280 gives 1279; the next request of 1280 differs from 1279 and is
            // applied as 1280.
            if (w > 1 && w == params.width) {
              params.width = w - 1;
            }
            else {
              params.width = w;
            }
            params.height = h;
          }
          mSurfaceView.setLayoutParams(params);

        }
      });
    }
  }

  @Override
  public void sendViewToBack(final boolean force) {
    Log.d(TAG,"sendViewToBack");
    if (!force && !isActive) {
      Log.d(TAG,"sendViewToBack not active");
      return;
    }
    ((Activity)mContext).runOnUiThread(new Runnable() {
      public void run() {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            repositionSubView();
          }
          // below api 26 move the player surface to the back of its frame layout
          else {
            mPlayerFrameLayout.removeView(mSurfaceView);
            mSurfaceView.setZ(2);
            // Index 0 makes the surface the first child, so it is drawn beneath its siblings.
            mPlayerFrameLayout.addView(mSurfaceView, 0);
          }
        } catch (Exception e) {
          Log.d(TAG,"Error at sendViewToBack " + e.getMessage());
          e.printStackTrace();
        }
      }
    });
  }


  @Override
  public void setState(int state) {
    Log.d(TAG,"setState " + state);
    if (mState == state) return;
    mState = state;
    int uniqPlayerState = -1;
    switch(mState) {
      case State.Uninitialized:
        uniqPlayerState = PlayerState.NoMedia;
        break;
      case State.Idle:
        break;
      case State.Preparing:
        uniqPlayerState = PlayerState.Loading;
        break;
      case State.Prepared:
        // Entering Prepared also pushes the duration to the listener.
        playerListener.onDurationUpdate(getDuration());
        uniqPlayerState = PlayerState.Loading;
        break;
      case State.Initialized:
        uniqPlayerState = PlayerState.NoMedia;
        break;
      case State.Started:
        uniqPlayerState = PlayerState.Playing;
        // A fresh Started state drops any stall period left from before.
        mStreamStallStarted = 0;
        break;
      case State.Paused:
        uniqPlayerState = PlayerState.Paused;
        break;
      case State.Stopped:
        uniqPlayerState = PlayerState.Stopped;
        break;
      case State.Error:
        uniqPlayerState = PlayerState.ErrorState;
        break;
      case State.PlaybackCompleted:
        uniqPlayerState = PlayerState.EndOfMedia;
        break;
      default:
        uniqPlayerState = PlayerState.UnknownStatus;
        break;
    }


    if (mInitInProgress || !isActive) {
      return;
    }

    mExternState = uniqPlayerState;

    if (playerListener != null) {
      playerListener.onStateChanged(uniqPlayerState);
    }

  }

  @Override
  public void setError(int what, int extra) {
    int error = UniqError.UnknownError;

    switch (extra) {
      case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
      case MediaPlayer.MEDIA_ERROR_MALFORMED:
      case MediaPlayer.MEDIA_ERROR_IO:
        error = UniqError.ResourceError;
        break;
      case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
        error = UniqError.NetworkError;
        break;
      case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        break;
      case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
      case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
        error = UniqError.ResourceError;
        break;
    }

    // if error is unknown then state has been already set to Error
    // only known errors are reported to the listener
    if (error != UniqError.UnknownError ) {
      playerListener.onError(error);
    }
  }

  @Override
  public void setNotifyInterval(int interval) {
    Log.d(TAG,"notify interval set: " + interval);
    mNotifyInterval = interval;
  }

  @Override
  public void setAutoPlay(boolean autoPlay) {
    mAutoPlay = autoPlay;
  }

  @Override
  public String getVMXChipID()
  {
    try {
      Class<?> clazz = Class.forName("android.os.SystemProperties");
      Method method = clazz.getMethod("get", String.class, String.class);
      String vmxChipId = (String) method.invoke(clazz, "ro.verimatrix.chipid", "unknown");
      Log.d(TAG,"Vmx chip id: " + vmxChipId);
      mVmxChipId = vmxChipId;
      if (!mVmxChipId.equals("unknown") && mVmxChipId.length() > 0) {
        playerListener.onPlayerUuidChanged(mVmxChipId);
        return mVmxChipId;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * The name selects the branch run on each attach; names other than the two handled only log.
   * Detach events are just logged.
   */
  private void setWindowAttachListeners(final String name, View view, float zorder) {

    view.addOnAttachStateChangeListener( new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          Log.d(TAG,"onViewAttachedToWindow on View " + name +  ": " + v);
          switch(name) {
            // Re-applied on every attach, since the window may reset these flags. Afterwards the
            // Qt surface, if found, is moved to the end of its parent's children.
            case "playerSurface":
              Log.d(TAG,"onViewAttachedToWindow set player surface zOrderOnTop false");
              SurfaceView sf = (SurfaceView) v;
              sf.setZOrderMediaOverlay(true);
              sf.setZOrderOnTop(false);
              sf.setZ(2);
              repositionSubView();
              sf = getQtSurface(mQtLayout);
              if (sf != null) {
                Log.d(TAG,"Bring qt surface to front");
                sf.bringToFront();
              }
              break;
            case "qtSurface":
              Log.d(TAG,"onViewAttachedToWindow set qt Surface setZOrderOnTop true");
              sf = (SurfaceView) v;
              sf.setZOrderOnTop(true);
              sf.setZOrderMediaOverlay(true);
              break;
          }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          Log.d(TAG,"onViewDetachedToWindow on View " + name +  ": " + v);
        }
      }
    );
  }

  /**
   * Runs only when no player exists. The state is set to Idle before the volume is applied,
   * because setVolumeHelper ignores calls outside its allowed states and Idle is one of them.
   * mSubView must already exist, since the player is handed to it.
   */
  private void initPlayerListeners() {
    Log.d(TAG,"initPlayerListeners");
    if(mMediaPlayer == null) {
      mMediaPlayer = new MediaPlayer();
      setState(State.Idle);
      mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayerBufferingListener());
      mMediaPlayer.setOnCompletionListener(new MediaPlayerCompletionListener());
      mMediaPlayer.setOnInfoListener(new MediaPlayerInfoListener());
      mMediaPlayer.setOnSeekCompleteListener(new MediaPlayerSeekCompleteListener());
      mMediaPlayer.setOnErrorListener(new MediaPlayerErrorListener());
      mMediaPlayer.setOnPreparedListener(new MediaPlayerPreparedListener());
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
        // Called to indicate the video size. The video size of a video may have been adjusted
        // for aspect ratio changes.
        @Override
        public void onVideoSizeChanged (MediaPlayer mp, int width, int height) {
          Log.d(TAG,"Video size changed " + width + ", " + height);
        }
      });
      // The subtitle data listener exists only from API 28, so older devices skip it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        mMediaPlayer.setOnSubtitleDataListener(new MediaPlayer.OnSubtitleDataListener() {
          @Override
          public void onSubtitleData(@NonNull MediaPlayer mp, @NonNull SubtitleData data) {
            Log.d(TAG,"Received subtitle data " + data.getData().toString());
          }
        });
      }
      mSubView.setPlayer(mMediaPlayer);
      setVolumeHelper(mMuted ? 0.0f : mVolume);

    }
  }

  @Override
  public void play() {
    Log.d(TAG,"play");
    // Clearing the pending seek and a frozen pause position lets position polling resume.
    mSeekPosition = 0;
    mFakePausePosition = -1;
    // do not use playScheduled here as play can be run immediately
    if (mRtspClient.isActive()) {
      // The RTSP session is resumed before start so the server sends again as the local player
      // restarts.
      mRtspClient.resume();
    }
    start();
  }

  /**
   * Stops unless already Stopped, drops external subtitles, records mLastUrl and passes the URL
   * on. mSeekPosition set here is later used by prepareAsync for RTSP or by onPrepared for other
   * URLs.
   */
  public void initPlay(String urlPath, int seekPosition) {
    Log.d(TAG, "playDelayed " + urlPath);
    if (!isActive) {
      Log.d(TAG, "Player deactivated, skipping");
      return;
    }
    mSeekPosition = seekPosition;
    if (mState != State.Stopped) {
      stop();
    }
    resetSubView();
    mLastUrl = urlPath;
    Log.d(TAG, "setting last play url to  " + mLastUrl);
    setDataSource(urlPath);
    Log.d(TAG, "playDelayed end " + urlPath);
  }

  public void repositionPlayerSurface() {

    ((Activity)mContext).runOnUiThread(new Runnable() {

      // Removing and re-adding the surface view puts it at the end of the frame's children and
      // re-attaches it so the z-order flags take effect.
      public void run() {
        Log.d(TAG,"Reposition player surface ");
        mPlayerFrameLayout.removeView(mSurfaceView);
        mSurfaceView.setZOrderMediaOverlay(true);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceView.setZ(2);
        repositionSubView();
        mPlayerFrameLayout.addView(mSurfaceView);
        Log.d(TAG,"Ended Reposition player surface ");

      }
    });

  }

  @Override
  public void play(String urlPath) {
    Log.d(TAG,"play url: " + urlPath);
    if (!isActive) {
      Log.d(TAG,"play: player is not active, return");
      return;
    }
    stop();
    mExternalAssets.clear();
    long now = System.currentTimeMillis();
    mUrlToPlay = urlPath;
    if (mDrmContextSwitchingTurnedOn) {
      mDrmContextSwitcher.drmSwitchCheck(urlPath);
    }
    initPlay(urlPath, 0);
    mLastPlayTime = now;
  }

  @Override
  public void play(String urlPath, String proxy) {
    setProxy(proxy);
    play(urlPath);
  }

  @Override
  public void setProxy(String proxy) {
    Log.d(TAG,"Setting drm proxy to " + proxy);
    // example proxy: "drmswitchdata;MCAST;dsg.verimatrix.tv;80;/data/mediadrm;OTT;dsg.verimatrix.tv;80;/data/mediadrm"
    if (proxy !=null && proxy.contains("drmswitchdata")) {
      Log.d(TAG, "Prvi koram 1 ");
      if (!mDrmContextSwitchingTurnedOn) {
        setupDrmContextSwitcher("amlogic");
        Log.d(TAG, "Prvi koram 2 ");
      }
      try {
        Log.d(TAG, "Prvi koram 3 ");
        // Only fields 1 to 4 are used. With the example above, parts[0] is the marker, parts[1]
        // "MCAST", parts[2] a host, parts[3] "80" and parts[4] a path; the OTT group in parts[5]
        // to parts[8] is not read. Fewer than five fields throws, and the catch only logs. The
        // proxy string is stored in every case.
        String[] parts = proxy.split(";");
        Log.d(TAG,"setting drm context switcher to " + parts[1] + ", " + parts[2]);
        mDrmContextSwitcher.setDrmInfo(parts[1], parts[2], parts[3], parts[4]);
        Log.d(TAG, "Prvi koram 4 ");
      } catch (Exception e) {
        Log.d(TAG,"Error at setting proxy " + e.getMessage());
        e.getStackTrace();
      }
    }
    this.proxy = proxy;
  }

  @Override
  public void play(String urlPath, int seekPosition) {
    Log.d(TAG,"play url position " + seekPosition);
    mSeekPosition = seekPosition;
    initPlay(urlPath, seekPosition);
  }

  /**
   * Acts only in Prepared, Started, Paused or PlaybackCompleted. If MediaPlayer.start throws, the
   * exception is logged and the state is left unchanged.
   */
  public void start() {
    Log.d(TAG, "start");
    if ( (mState & (State.Prepared | State.Started | State.Paused | State.PlaybackCompleted)) == 0) {
      return;
    }
    try {
      Log.d(TAG, "Start play");
      mMediaPlayer.start();
      setState(State.Started);
    }
    catch (Exception e) {
      Log.d(TAG,"Exception: " + e.getMessage());
      e.printStackTrace();
    }
  }

  @Override
  public void pause() {
    Log.d(TAG,"pause");
    if ( (mState & (State.Started | State.Paused | State.PlaybackCompleted)) == 0) {
      return;
    }
    try {
      if ( (mUrlToPlay.contains("rtp:") || mUrlToPlay.contains("rtsp:")) && Build.MODEL.equals("A131") ) {
        Log.d(TAG, "Doing stop instead of pause on A131 - not doing anything");
        mFakePausePosition = getCurrentPosition();
        Log.d(TAG, "Set fake position: " + mFakePausePosition);
      }
      else {
        Log.d(TAG, "Real pause 2 url: " + mUrlToPlay);
        mFakePausePosition = -1;
        mMediaPlayer.pause();
      }
      setState(State.Paused);
    }
    catch (Exception e) {
      Log.d(TAG,"Exception: " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * A position unchanged for longer than this many ms on an unknown-duration stream counts as a
   * stall.
   */
  private long mStreamStallDetectTime = 5000;
  /**
   * Reset to -1 for each new data source so getDuration logs the first value it reads.
   */
  private int mLastDuration = -1;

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
    ((Activity)mContext).runOnUiThread(new Runnable() {
      public void run() {
        mPlayerFrameLayout.setVisibility(View.INVISIBLE);
        mSurfaceView.setVisibility(View.INVISIBLE);
        isActive = false;
        mRtspClient.deactivate();
        mFccClient.deactivate();
        stop();
      }
    });
  }

  @Override
  public void show() {
    Log.d(TAG,"show");
    ((Activity)mContext).runOnUiThread(new Runnable() {
      public void run() {
        mPlayerFrameLayout.setVisibility(View.VISIBLE);
        mSurfaceView.setVisibility(View.VISIBLE);
      }
    });
  }

  @Override
  public void hide() {
    Log.d(TAG,"hide()");
    ((Activity)mContext).runOnUiThread(new Runnable() {
      public void run() {
        mPlayerFrameLayout.setVisibility(View.INVISIBLE);
      }
    });
  }

  @Override
  public void stop() {
    Log.d(TAG,"stop");
    try {
      if (mRtspClient.isActive()) {
        Log.d(TAG, "stop rtsp deactivate");
        mRtspClient.deactivate();
        Log.d(TAG, "stop rtsp deactivate end");
      }
      else if (mFccClient.isActive()) {
        Log.d(TAG, "stop fcc deactivate");
        mFccClient.deactivate();
        Log.d(TAG, "stop fcc deactivate end");
      }
      reset();
      mLastStopTime = System.currentTimeMillis();
      clearFrame();
      setState(State.Stopped);
    }
    catch (Exception e) {
      Log.d(TAG,"Exception: " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * dclr and vstb URLs only start playback. Otherwise the local player is paused, except for rtsp
   * on A131, and the RTSP client seeks; a return of 0 stops playback, and any other value resumes
   * through play.
   */
  public void rtspSeekTo(int msec) {
    if (mUrlToPlay.contains("dclr:") || mUrlToPlay.contains("vstb:")) {
      start();
      mSeekPosition = 0;
    }
    else {
      if (mUrlToPlay.contains("rtsp:") && Build.MODEL.equals("A131") ) {
      }
      else {
        Log.d(TAG, "Real pause 3");
        mMediaPlayer.pause();
      }
      int ret = mRtspClient.seekTo(msec);
      mSeekPosition = 0;
      if (ret == 0) {
        stop();
      } else {
        play();
      }
    }
  }

  @Override
  public void seekTo(int msec) {
    Log.d(TAG,"seekTo " + msec );
    if (mUrlToPlay.contains("rtsp:")) {
      Log.d(TAG,"Doing seek with rtsp " + mLastUrl + " msec " + msec );
      play(mLastUrl, msec);
    }
    else {
      seekToOnPrepared(msec);
    }
  }

  /**
   * While RTSP is active the seek goes to the RTSP client. Otherwise it needs Prepared, Started,
   * Paused or PlaybackCompleted; outside those states it returns with mSeekPosition unchanged.
   * Playback restarts later in onSeekComplete.
   */
  private void seekToOnPrepared(int msec) {
    Log.d(TAG,"seekToOnPrepared: " + msec);
    if (mRtspClient.isActive()) {
      rtspSeekTo(msec);
      return;
    }
    if ( (mState & (State.Prepared | State.Started | State.Paused | State.PlaybackCompleted)) == 0) {
      return;
    }
    try {
      mMediaPlayer.seekTo(msec);
      mSeekPosition = 0;
    }
    catch (Exception e) {
      Log.d(TAG,"Exception: " + e.getMessage());
      e.printStackTrace();
    }
  }


  /**
   * Returns false without asking the player in Uninitialized, Preparing or Error. Any exception
   * from the player also yields false.
   */
  public boolean isPlaying() {
    Log.d(TAG,"isPlaying");
    if ( (mState & (State.Idle | State.Initialized | State.Prepared
                    | State.Started | State.Paused | State.Stopped
                    | State.PlaybackCompleted)) == 0) {
      return false;
    }
    boolean isPlaying = false;
    try {
      if(mMediaPlayer != null) {
        isPlaying = mMediaPlayer.isPlaying();
      }
    }
    catch (Exception e) {
      Log.d(TAG,"Exception: " + e.getMessage());
      e.printStackTrace();
    }
    return isPlaying;
  }

  public boolean isPaused() {
    Log.d(TAG,"isPaused");
    return (mState & State.Paused) != 0;
  }

  public boolean isStopped() {
    Log.d(TAG,"isPaused");
    return (mState & State.Stopped) != 0;
  }



  /**
   * Acts only from Initialized or Stopped. An IllegalStateException sets Stopped, and when its
   * message is null it retries through initPlay with mUrlPath, up to three times: the count goes 0
   * to 1, 1 to 2, 2 to 3, and a fourth failure only leaves the player Stopped. Setting Stopped
   * first also stops initPlay from calling stop again.
   */
  public void prepareAsync() {
    Log.d(TAG,"prepareAsync");
    if ( (mState & (State.Initialized | State.Stopped)) == 0) {
      return;
    }
    try {
      mMediaPlayer.prepareAsync();
      setState(State.Preparing);
      if (mFccClient.isActive()) {
        // With FCC active, the client is flushed 50 ms later on the main thread, after
        // prepareAsync has been issued.
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            Log.d(TAG, "Flushing at prepare async");
            mFccClient.flush();
          }
        }, 50);

      }
      if (mRtspClient.isActive()) {
        // The RTSP session is told to play from the pending seek position only after prepareAsync
        // has been issued on the player. The seek is then done, so onPrepared just starts.
        mRtspClient.play(mSeekPosition);
        mSeekPosition = 0;
      }
    }
    catch (IllegalStateException e) {
      setState(State.Stopped);
      // called when mediaplayer is in idle state or error state
      Log.d(TAG, "IllegalStateException: " + e.getMessage());
      e.printStackTrace();
      try {
        if ( (e.getMessage() == null) & (mRetryPrepareAsync < 3)) {
          Log.d(TAG, "Retrying async " + mRetryPrepareAsync);
          mRetryPrepareAsync += 1;
          initPlay(mUrlPath, mSeekPosition);
        }
      }
      catch (Exception ex) {
        Log.d(TAG, "Exception: " + ex.getMessage());
        ex.printStackTrace();
      }
    }
    catch (Exception e) {
      Log.d(TAG,"Exception: " + e.getMessage());
      e.printStackTrace();
    }
  }

  @Override
  public void setDataSource(String path) {
    Log.d(TAG,"setDataSource: " + path);
    if ( (mMediaPlayer == null) || ((mState & State.Uninitialized) != 0) ) {
      Log.d(TAG, "Player is not initialized, creating player...");
      createSurfaceView();
    }
    if (path.contains("dudpu://")) {
      // this is real udp streaming which we supports
      path = path.replace("dudpu://", "dclr:udp://");
    }
    else if (path.contains("dudpr://")) {
      // this is real udp streaming which we supports
      path = path.replace("dudpr://", "dclr:rtp://");
    }
    else if (path.contains("rtsp://")) {
      path = mRtspClient.setUrl(path);
      Log.d(TAG, "RTSP modified data source: " + path);
    }
    else if (path.contains("rtp://")) {
      path = mFccClient.setUrl(path);
      Log.d(TAG, "FCC modified data source: " + path);
    }
    else if (mFccClient.isActive()){
      mFccClient.deactivate();
    }

    schedulePlayUrl(path);


  }

  /**
   * Wall-clock ms timestamps; the request, issue and stop times decide the play delay and whether
   * a reset is still needed.
   */
  private long mLastPlayRequestTime = 0;
  private long mLastResetRequestTime = 0;
  private long mLastResetIssuedTime = 0;
  private long mLastPlayIssuedTime = 0;
  private long mLastStopTime = 0;


  /**
   * Empty means no play is pending; otherwise it holds the latest URL handed to schedulePlayUrl.
   */
  private String mScheduledPlayUrl = "";

  /**
   * The delay is 100 minus the smaller of the times since the last request and the last stop,
   * floored at 0. Example: stopped 30 ms ago and last request 2 s ago gives min 30, so the play
   * runs 70 ms later. Since reset posts for 50 ms, a reset requested by stop runs before that
   * play. Delays above 500 ms play immediately.
   */
  private void schedulePlayUrl(String url) {
    Log.d(TAG,"schedulePlay " + url);
    mScheduledPlayUrl = url;
    long now = System.currentTimeMillis();
    long delay = Math.min( (now - mLastPlayRequestTime), (now - mLastStopTime));
    delay = 100 - delay;
    if (delay < 0) {
      delay = 0;
    }
    mLastPlayRequestTime = System.currentTimeMillis();
    if (delay > 500) {
      Log.d(TAG,"Immediate playScheduled " + url);
      playScheduled(mScheduledPlayUrl);
    }
    else {
      Log.d(TAG,"Delayed playScheduled " + url + " for " + delay);
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          playScheduled(url);
        }
      }, delay);
    }

  }

  private void playScheduled(final String url) {

    // only the most recently scheduled url is played
    if (!isActive |  url != mScheduledPlayUrl || mScheduledPlayUrl.equals("")) {
      return;
    }
    Log.d(TAG,"playScheduled start " + url);
    // Clearing the pending URL makes a second post for the same URL return early.
    mScheduledPlayUrl = "";
    try {
      mLastPlayIssuedTime = System.currentTimeMillis();
      mMediaPlayer.setDataSource(url);
      mFakePausePosition = -1;
      mLastDuration = -1;
      setState(State.Initialized);
      mUrlPath = url;
    }
    catch (IOException e) {
      Log.d(TAG, "IOException: " + e.getMessage());
    }
    catch (IllegalArgumentException e) {
      Log.d(TAG, "IllegalArgumentException: " + e.getMessage());
    }
    catch (SecurityException e) {
      Log.d(TAG, "SecurityException: " + e.getMessage());
    }
    catch (IllegalStateException e) {
      Log.d(TAG,"IllegalStateException: " + e.getMessage());
    }
    catch (NullPointerException e) {
      Log.d(TAG,"NullPointerException: " + e.getMessage());
    }
    finally {
      // Reaching Initialized means setDataSource succeeded, so preparation starts. Any caught
      // exception leaves the earlier state, which becomes Error, and the IO code makes setError
      // report ResourceError.
      if ( (mState & State.Initialized) != 0 ) {
        prepareAsync();
      }
      else {
        setState(State.Error);
        setError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
      }
    }
  }

  /**
   * Checked in order: frozen pause position, RTSP position, then the player. Uninitialized,
   * Preparing and Error return 0 without asking the player, and an exception also yields 0.
   */
  @Override
  public int getCurrentPosition() {
    if (mFakePausePosition != -1 ) {
      return  mFakePausePosition;
    }
    if (mRtspClient.isActive()) {
      return mRtspClient.getCurrentPosition();
    }
    if ( (mState & (State.Idle | State.Initialized | State.Prepared
                    | State.Started | State.Paused | State.Stopped
                    | State.PlaybackCompleted)) == 0) {
      return 0;
    }
    int currentPosition = 0;
    try {
      currentPosition = mMediaPlayer.getCurrentPosition();
    }
    catch (Exception e) {
      Log.d(TAG,"Exception: " + e.getMessage());
      e.printStackTrace();
    }
    return currentPosition;
  }

  /**
   * The RTSP client's duration takes precedence. Idle and Initialized also return 0, since a
   * duration is read only once prepared; 0 is what checkIfStreamEnded treats as unknown.
   */
  public int getDuration() {
    if (mRtspClient.isActive()) {
      return mRtspClient.getDuration();
    }
    if ( (mState & (State.Prepared
                    | State.Started | State.Paused | State.Stopped
                    | State.PlaybackCompleted)) == 0) {
      return 0;
    }
    int duration = 0;
    try {
      duration = mMediaPlayer.getDuration();
    }
    catch (Exception e) {
      Log.d(TAG,"Exception: " + e.getMessage());
      e.printStackTrace();
    }
    if (mLastDuration != duration) {
      Log.d(TAG,"getDuration: " + duration);
      mLastDuration = duration;
    }
    return duration;
  }

  @Override
  public void setVolume(float volume) {
    Log.d(TAG,"setVolume: " + volume);
    if (volume < 0.0f) volume = 0.0f;
    mVolume = (volume > 1.0f ? 1.0f : volume);
    if (!mMuted) setVolumeHelper(mVolume);
  }

  /**
   * Skipped in Uninitialized, Preparing and Error; a skipped value is applied again only by
   * setVolume, mute or a newly created player.
   */
  private void setVolumeHelper(float volume) {
    Log.d(TAG,"setVolumeHelper: " + volume);
    if ( (mState & (State.Idle | State.Initialized | State.Prepared
                    | State.Started | State.Paused | State.Stopped
                    | State.PlaybackCompleted)) == 0) {
      return;
    }
    try {
      mMediaPlayer.setVolume(volume, volume);
    }
    catch (Exception e) {
      Log.d(TAG,"Exception: " + e.getMessage());
      e.printStackTrace();
    }
  }

  @Override
  public float getVolume() {
    return mVolume;
  }

  @Override
  public void mute(boolean mute) {
    Log.d(TAG,"setMute: " + mute);
    mMuted = mute;
    setVolumeHelper(mute ? 0.0f : mVolume);
  }

  @Override
  public boolean isMuted() {
    return mMuted;
  }

  public void reset() {
    Log.d(TAG,"reset");
    if (mMediaPlayer==null) return;
    long now = System.currentTimeMillis();
    // no play has been issued since the last reset request, so there is nothing to reset
    if (mLastResetRequestTime > mLastPlayIssuedTime ) {
      Log.d(TAG,"No need for another reset, as no play isseued in meantime");
      return;
    }
    // Each posted reset captures its own request time, and only the runnable whose time is still
    // the latest resets. Requests at t and t+20 give runnables at t+50, which sees t+20 and skips,
    // and at t+70, which resets.
    mLastResetRequestTime = now;
    if ( (now - mLastPlayIssuedTime > 50000) && ((now - mLastResetRequestTime) > 50000) ) {
      Log.d(TAG,"Immediate reset request");
      realReset();
    }
    else {
      mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // means in the mean time no new reset was requested - we are the last one
            if (mLastResetRequestTime != now) {
              Log.d(TAG, "Not doing reset as  mLastResetRequestTime  (" + mLastResetRequestTime + ") != now (" + now + ")");
            }
            else if (mLastResetRequestTime < mLastPlayIssuedTime){
              Log.d(TAG, "ERROR: Not doing reset as new play issued in mean time (SHOULD NEVER HAPPEN) " + mLastResetRequestTime + ", " + mLastPlayIssuedTime);
            }
            else {
              realReset();
            }
          }
        }, 50);
    }
  }

  /**
   * Skips only Uninitialized. The reset time is measured and logged, and the state returns to
   * Idle, so a following setDataSource is legal.
   */
  private void realReset() {
    if ( (mState & (State.Idle | State.Initialized | State.Preparing | State.Prepared
                    | State.Started | State.Paused | State.Stopped | State.Error
                    | State.PlaybackCompleted)) == 0) {
      Log.d(TAG,"Not doing reset, as in state " + mState);
      return;
    }
    Log.d(TAG, "realReset state " + mState);
    TimeMeasure tm = new TimeMeasure();
    tm.start();
    mMediaPlayer.reset();
    tm.end("realReset duration");
    mLastResetIssuedTime = System.currentTimeMillis();
    setState(State.Idle);
  }


  /**
   * Even if release throws, the state becomes Uninitialized, which makes the next setDataSource
   * rebuild the views and player.
   */
  public void release() {
    Log.d(TAG,"release");
    try {
      if(mMediaPlayer != null) {
        mCancel = true;
        mMediaPlayer.release();
        mMediaPlayer = null;
        mCancel = false;
        mSurfaceView = null;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    setState(State.Uninitialized);
  }

  public void clearFrame() {
    // Returns early when mw is 1. Otherwise the pixel format is switched to transparent and back
    // to opaque on the UI thread.
    Log.d(TAG,"clearFrame");
    if(mw == 1) return;
    ((Activity)mContext).runOnUiThread(new Runnable() {
      public void run() {
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setFormat(PixelFormat.OPAQUE);
      }
    });
  }

  @Override
  public Map<Integer, String> getAudioLanguages() {
    Log.d(TAG,"getAudioTracks");
    Map<Integer, String> audioMap = new HashMap<>();
    try {
      MediaPlayer.TrackInfo[] info = mMediaPlayer.getTrackInfo();
      Log.d(TAG, "Number of audio tracks: " + info.length);
      for (int i = 0; i < info.length; i++) {
        Log.d(TAG, "on track " + i + ", type " + info[i].getTrackType() + ", format " + info[i].getFormat() + ", lang " + info[i].getLanguage());
        if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
          audioMap.put(i, info[i].getLanguage());
        }
      }
    }
    catch (Exception e) {
      Log.d(TAG,"Error fetching audio track");
      e.printStackTrace();
    }

    return audioMap;
  }

  /**
   * Holds the last requested index; 0xff until one is set. getCurrentAudioLanguage returns this,
   * not the track the player actually selected.
   */
  private int mPreferredAudioIdx = 0xff;

  @Override
  public void setAudioLanguage(int idx) {
    mPreferredAudioIdx = idx;
    changeAudioTrack(idx);
  }

  @Override
  public int getCurrentAudioLanguage() {
    return mPreferredAudioIdx;
  }

  public void changeAudioTrack(final int num) {
    Log.d(TAG,"Change audio track: " + num);
    ((Activity)mContext).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Skipped in Uninitialized, Preparing and Error. With tracks video, audio, timed text,
        // audio, a request of 3 selects track 3, while 2 matches nothing because only audio
        // indexes are compared.
        if ( (mState & (State.Idle | State.Initialized | State.Prepared
                        | State.Started | State.Paused | State.Stopped
                        | State.PlaybackCompleted)) == 0) {
          return;
        }
        try {
          MediaPlayer.TrackInfo[] info = mMediaPlayer.getTrackInfo();
           Log.d(TAG, "request track " + num + ", number of total tracks: " + info.length);

          // the requested number is the track's index among all tracks
          int trackPosition = -1;
          for (int i = 0; i < info.length; i++) {
            if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
              trackPosition = i;
              if (trackPosition == num) {
                Log.d(TAG, "setting track " + num);
                mMediaPlayer.selectTrack(trackPosition);
                break;
              }
            }
          }
        } catch (Exception e) {
          Log.d(TAG, "Error changing audio track");
          e.printStackTrace();
        }

      }
    });
  }

  @Override
  public  Map<Integer, String> getSubtitlesLanguages() {

    Map<Integer, String> subMap = new HashMap<>();
    Log.d(TAG,"getSubtitleTracks");
    // some models don't support native subtitles, only external subtitles are listed there
    if (! (Build.MODEL.equals("DV8529-T2+S2") || Build.MODEL.equals("OrbitMall") || Build.MODEL.equals("A151"))) {

      // Languages pass through normalizeLanguage before they are logged and stored.
      try {
        MediaPlayer.TrackInfo[] info = mMediaPlayer.getTrackInfo();
        for (int i = 0; i < info.length; i++) {
          String lang = info[i].getLanguage();

          // map "eng" to "en"
          lang = normalizeLanguage(lang);

          Log.d(TAG, "on track " + i + ", type " + info[i].getTrackType() + ", format " + info[i].getFormat() + ", lang " + lang);

          // only timed text and subtitle track types are listed
          switch (info[i].getTrackType()) {

            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
              Log.d(TAG, "on track " + i + ", type-----> SUBS");
              subMap.put(i, lang);
              break;

          }

        }
      } catch (Exception e) {
        Log.d(TAG, "Error fetching subtitle track");
        e.printStackTrace();
      }
    }

    // now go trough external subs
    Iterator<Map.Entry<Integer, VodAsset>> it = mExternalAssets.entrySet().iterator();
    Log.d(TAG,"Going trhough external subs " + mExternalAssets.size());

    while (it.hasNext()) {
      Map.Entry<Integer,VodAsset> pair = it.next();
      VodAsset asset = pair.getValue();
      switch (asset.type) {
        case SUBTITLE_SRT:
        case SUBTITLE_WEBVTT:
          // The asset's id is overwritten with its map key, so setSubtitlesLanguage can find it
          // again by that id.
          asset.id = pair.getKey();
          Log.d(TAG,"Adding external sutitle " + asset.language + " id: " + asset.id);
          subMap.put(asset.id, asset.language);
          break;
      }
    }


    return subMap;
  }

  /**
   * Only "eng" is changed; every other code is returned unchanged.
   */
  String normalizeLanguage(String lang) {
    switch(lang) {
      case "eng":
        lang = "en";
        break;
      default:
        break;
    }
    return  lang;
  }

  @Override
  public void selectExternalSubtitleTrack(VodAsset asset) {
    int idx = findTrackIndexFor(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, mMediaPlayer.getTrackInfo());
    Log.d(TAG,"Selecting subtitle track index " + idx);
    if (idx >=0) {
      Log.d(TAG," selecting track " + idx);
      mMediaPlayer.selectTrack(idx);
    }
    else {
      Log.d(TAG, "No subtitle track to select");
    }
  }

  @Override
  public boolean setSubtitleByLocalPath(String path, VodAsset asset) {
    Log.d(TAG,"setSubtitleByLocalPath");
    try {
      mSubView.setSubSource(path, "application/x-subrip");
    } catch (Exception e) {
      Log.e(TAG,"Error at adding subtitle " + e.getMessage());
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Returns the index of the last track of the given type, or -1 if none matches or the array is
   * empty.
   */
  private int findTrackIndexFor(int type, MediaPlayer.TrackInfo[] trackInfos) {
    int idx = -1;
    for (int i = 0; i < trackInfos.length; i++) {
      Log.d(TAG, "Sub track index  " + i + " , track type " + trackInfos[i].getTrackType() + ", " + trackInfos[i].getLanguage()
      + ", descrie "+trackInfos[i].describeContents()+", nesto  "+trackInfos[i].toString()
      );
      if (trackInfos[i].getTrackType() == type) {
        Log.d(TAG, "Found track   " + i + " , track type " + trackInfos[i].getTrackType() + ", " + trackInfos[i].getLanguage());
        idx = i;
      }
    }
    return idx;
  }


  @Override
  public  void setSubtitlesLanguage(int idx) {

    Log.d(TAG,"setSubtitlesLanguage " + idx);

    // A negative index only logs a warning.
    if (idx >= 0) {
      try {
        // indexes 0-999 are reserved for native subs, 1000 and above for external
        if (idx < 1000) {
          if (Build.MODEL.equals("DV8529-T2+S2") || Build.MODEL.equals("OrbitMall") || Build.MODEL.equals("A151")) {
            Log.d(TAG,"Setting native subtitles temporarily disabled for DV8529+T2+S2/OrbitMall");
            return;
          }
          // native play path - set mSubView to native
          mSubView.setUseExternalSubs(false);
          mMediaPlayer.selectTrack(idx);
        } else {
          // external play path
          mSubView.setUseExternalSubs(true);
          // Indexes from 1000 are looked up among the external assets; a missing key does nothing.
          VodAsset asset = mExternalAssets.get(idx);
          if (asset != null) {
            setExternalSubtitles(asset);
          }
        }
      } catch (Exception e) {
        Log.d(TAG,"Exception at set subtitle language " + e.getMessage());
        e.printStackTrace();
      }
    } else {
      Log.w("test", "Cannot find text track!");
    }

  }

  @Override
  public int getState() {
    return mExternState;
  }

  /**
   * Both maps are replaced with new empty ones, and the subtitle view is cleared on the UI thread.
   */
  private void resetSubView() {
    Log.d(TAG,"resetSubView");
    mExternalAssets = new HashMap<>();
    mExternalAdded = new HashMap<>();
    ((Activity) mContext).runOnUiThread(new Runnable() {
      public void run() {
        try {
          mSubView.clear();
        } catch (Exception e) {
          Log.d(TAG,"Error at resetSubView " + e.getMessage());
          e.printStackTrace();
        }
      }
    });
  }


  private void repositionSubView() {
  }

  @Override
  public void setMaxVideoBitrate(int bitrate) {
  }

  @Override
  public void setForceBitrateQuality(String type){ }

  @Override
  public void setRendererIndex() {
  }
  @Override
  public void setCurrentPosition() {
  }
  @Override
  public int getCurrentSubtitlesLanguage() {
    return 0;
  }
  @Override
  public void pause(int pos) {
  }
  @Override
  public void setSizeAndPosition(int x, int y, int w, int h) {
  }

  public RtspClient mRtspClient;
  private FccClient mFccClient;

  /**
   * Main-looper handler for the delayed play, reset and FCC flush runnables; posts with equal
   * delay run in post order on the UI thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  };

  private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      Log.d(TAG,"surfaceChanged - width: " + width + " height: " + height + ", " + mMediaPlayer);
      if (mMediaPlayer != null && holder != null) {
        mMediaPlayer.setDisplay(holder);
      }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      Log.d(TAG,"surfaceCreated");
      // The first surface creates and configures the player; later surfaces are only attached as
      // its display.
      if (mMediaPlayer == null) // Create player
        initPlayerListeners();
      else  // Player was already created
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      Log.d(TAG,"surfaceDestroyed");
    }
  };

  /**
   * With autoplay off it returns before clearing the pending seek. Otherwise the display is
   * rebound, playback starts and the seek is cleared so polling resumes.
   */
  private class MediaPlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

      Log.d(TAG,"onSeekComplete");
      if(!mAutoPlay) {
        return;
      }

      if(mMediaPlayer != null) {
        mMediaPlayer.setDisplay(mSurfaceHolder);
        start();
      }
      mSeekPosition = 0;
    }
  }

  private class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    /**
     * A pending seek goes through seekToOnPrepared, and playback then starts on seek completion.
     * Without one, autoplay starts at once unless a release set mCancel, which is consumed here. A
     * successful start resets the retry count and clears mUrlPath.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
      Log.d(TAG,"onPrepared");
      setState(State.Prepared);
      if (mSeekPosition > 0) {
        seekToOnPrepared(mSeekPosition);
      }
      else  if(mAutoPlay) {
        if(mCancel) {
          mCancel = false;
          Log.d(TAG,"cancel play");
        } else {
          if(mMediaPlayer != null) {
            if(mSurfaceHolder != null) {
              mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            playerListener.onDurationUpdate(getDuration());
            start();
            mRetryPrepareAsync = 0;
            mUrlPath = "";
          }
        }
      }
    }
  }

  private class MediaPlayerInfoListener implements MediaPlayer.OnInfoListener {

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
      // Returning true tells MediaPlayer the info was handled; no info is acted on.
      return true;
    }
  }
  private class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
      setState(State.PlaybackCompleted);
    }
  }

  private class MediaPlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    private int mBufferPercent = -1;

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
      if(mBufferPercent == percent) {
        return;
      }
    }
  }

  private class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
      Log.d(TAG,"onError " + what + ", " + extra);
      setState(State.Error);
      setError(what, extra);
      return true;
    }
  }
}
