/*
 * Provides a full-size FrameLayout placed beneath the other children of a video layout to hold
 * player views and a black shutter. It also moves the Qt layout and its surface within the view
 * tree, with raised Z values, so the Qt content draws over the video. getPlayerViewGroup reuses or
 * creates the container, while repositionQtLayout finds the Qt views and re-adds the whole Qt
 * layout on its first successful run and only the surface afterwards. Both moves wait one second,
 * keep only the latest request by comparing timestamps, and run on the UI thread of the Activity
 * given as context, as do resizing and show/hide.
 */
package com.galrezo.unifiedplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

import org.qtproject.qt5.android.QtLayout;
import org.qtproject.qt5.android.QtSurface;

public class PlayerViewGroup extends FrameLayout {
    private static String TAG = "PlayerViewGroup";
    private Context mContext;
    private int zIndex = 1;
    /**
     * Set once the whole Qt layout has been re-added; from then on repositionQtLayout re-adds only
     * the surface.
     */
    private boolean mQtLayoutRepositioned = false;
    /**
     * Main-looper handler that runs the one-second delayed reposition runnables.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Timestamps of the latest layout and surface reposition requests; a delayed run goes ahead
     * only if its own timestamp is still the latest.
     */
    private long lastLayoutReposition = new Date().getTime();
    private long lastSurfaceReposition = new Date().getTime();
    /**
     * Qt layout recorded by repositionQtLayout or doRepositionLayout; doRepositionQtSurface
     * depends on it being set.
     */
    private QtLayout mQtLayout;
    private View mShutterView;


    /**
     * Only this constructor and the two-argument one record mContext, which the UI-thread methods
     * cast to Activity, so the context must be an Activity.
     */
    public PlayerViewGroup(@NonNull Context context) {
        this(context, null);
        mContext = context;
    }

    public PlayerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public PlayerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs,
                           @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Returns the first PlayerViewGroup already among the direct children, so repeated calls share
     * one container. Otherwise it creates one that fills the parent, with a fresh id and Z 1, and
     * inserts it at index 0 so it is drawn before siblings of equal Z.
     */
    public static PlayerViewGroup getPlayerViewGroup(ViewGroup videoLayout, Context context){
        Log.d(TAG, "getPlayerViewGroup");
        int childnr = 0;
        for(childnr = 0; childnr < videoLayout.getChildCount(); childnr++){
            if( videoLayout.getChildAt(childnr) instanceof PlayerViewGroup){
                Log.d(TAG, "getPlayerViewGroup - return existing view");
                return (PlayerViewGroup)videoLayout.getChildAt(childnr);
            }
        }
        PlayerViewGroup playerViewGroup = new PlayerViewGroup(context);
        playerViewGroup.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        playerViewGroup.setId(generateViewId());
        playerViewGroup.setTranslationZ(1);
        playerViewGroup.setZ(1);
        Log.d(TAG, "getPlayerViewGroup - returning newly created view group");
        videoLayout.addView(playerViewGroup,0);
        return playerViewGroup;
    }

    /**
     * The shutter has Z 4, above player views added with the default Z. It starts INVISIBLE, which
     * keeps its place in the layout while hidden; showShutter and hideShutter do nothing until
     * this has run.
     */
    public void addShutterView(){
        mShutterView = new View(getContext());
        mShutterView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mShutterView);
        mShutterView.setZ(4);
        mShutterView.setBackgroundColor(Color.BLACK);
        hideShutter();
    }

    public void showShutter(){
        if(mShutterView != null){
            mShutterView.setVisibility(View.VISIBLE);
        }
    }

    public void hideShutter(){
        if(mShutterView != null){
            mShutterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stretches the view to fill this container, replacing any layout params it had.
     */
    public void addPlayerView(View view){
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(view);
    }

    /**
     * Searches only direct children and returns the first QtLayout, or null if there is none.
     */
    public QtLayout getQtLayout( ViewGroup videoLayout){
        int childnr = 0;
        for(childnr = 0; childnr < videoLayout.getChildCount(); childnr++){
            if( videoLayout.getChildAt(childnr) instanceof QtLayout){
                return (QtLayout)videoLayout.getChildAt(childnr);
            }
        }
        return null;
    }

    /**
     * The same first-match search for a QtSurface among the Qt layout's direct children.
     */
    public SurfaceView getQtSurface(ViewGroup qtLayout){
        int childnr = 0;
        for(childnr = 0; childnr < qtLayout.getChildCount(); childnr++){
            if( qtLayout.getChildAt(childnr) instanceof QtSurface){
                return (SurfaceView) qtLayout.getChildAt(childnr);
            }
        }
        return null;
    }

    public void removeAndAddQtLayout(  FrameLayout videoLayout){
        Log.d(TAG,"removeAndAddQtLayout");
        // Example: calls at 0 ms and 300 ms both schedule a run, but at 1000 ms the first sees the
        // stored timestamp is 300 and skips, so only the second repositions, at 1300 ms. Two calls
        // in the same millisecond share a timestamp and both run.
        lastLayoutReposition = new Date().getTime();
        long currReposition = lastLayoutReposition;
        // delayed, and skipped if a newer reposition was requested meanwhile
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(currReposition == lastLayoutReposition) {
                    doRepositionLayout(videoLayout);
                }else{
                    Log.d(TAG, "Canceling repositioning, new reposition in progress");
                }
            }
        }, 1000);
    }

    /**
     * Takes the Qt layout out, sets the surface's z-order flags while it is detached, then re-adds
     * the layout as the last child with Z 10, above this container's Z 1. The delayed runnable
     * already runs on the main thread, so runOnUiThread executes it at once.
     */
    private void doRepositionLayout(FrameLayout videoLayout) {
        ((Activity)mContext).runOnUiThread (new Runnable () {

            @Override
            public void run() {
                Log.d(TAG, "doRepositionLayout");

                mQtLayout = getQtLayout(videoLayout);
                // If the Qt layout or its surface is missing, nothing is moved and
                // mQtLayoutRepositioned stays false, so the next request tries the full move
                // again.
                if(mQtLayout == null){
                    Log.d(TAG, "Error at  doRepositionLayout no qtLayout found");
                    return;
                }
                SurfaceView qtSurface = getQtSurface(mQtLayout);
                if(qtSurface == null){
                    Log.d(TAG, "Error at doRepositionLayout cound not find qt surface");
                    return;
                }
                Log.d(TAG, "remove view");
                videoLayout.removeView(mQtLayout);
                Log.d(TAG, "after remove view");
                qtSurface.setZOrderMediaOverlay(true);
                qtSurface.setZOrderOnTop(true);
                qtSurface.setZ(9);
                setWindowAttachListeners( "qtSurface", qtSurface, 9);

                Log.d(TAG, "Reposition qt layout 3.1");
                mQtLayout.setZ(10);
                Log.d(TAG, "re-add view");
                videoLayout.addView(mQtLayout);
                Log.d(TAG, "after re-add view");
                // Toggling GONE then VISIBLE makes the video layout be measured and laid out
                // again.
                videoLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                UnifiedPlayer.getViewHierarcy(videoLayout);

                ((Activity)mContext).getWindow().getDecorView().findViewById(android.R.id.content).refreshDrawableState();
                // Marks the move as done, so later repositionQtLayout calls take the surface-only
                // path.
                mQtLayoutRepositioned = true;
            }
        });
    }

    public void removeAndAddQtSurface() {
        Log.d(TAG, "removeAndAddQtSurface");
        lastSurfaceReposition = new Date().getTime();
        long currReposition = lastSurfaceReposition;
        // delayed, and skipped if a newer reposition was requested meanwhile
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(currReposition == lastSurfaceReposition){
                    doRepositionQtSurface();
                }else{
                    Log.d(TAG,"Canceling repositioning of qt surface, new reposition in progress");

                }

            }
        }, 1000);
    }

    private void doRepositionQtSurface( ) {
        ((Activity)mContext).runOnUiThread (new Runnable () {

            @Override
            public void run() {
                Log.d(TAG,"doRepositionQtSurface");

                // Uses the Qt layout recorded earlier; the surface is removed and re-added at the
                // end of that layout's children with the same flags and Z 9, leaving the layout
                // itself in place.
                SurfaceView qtSurface = getQtSurface(mQtLayout);
                if (qtSurface == null) {
                    Log.d(TAG, "Error atdoRepositionQtSurface : cound not find qt surface");
                    return;
                }
                Log.d(TAG, "Removing view");
                mQtLayout.removeView(qtSurface);
                qtSurface.setZOrderMediaOverlay(true);
                qtSurface.setZOrderOnTop(true);
                qtSurface.setZ(9);
                Log.d(TAG, "Add view .1");
                mQtLayout.addView(qtSurface);
                Log.d(TAG, "After add view .1");

            }
        });
    }

    /**
     * Looks the views up at once and stops with only log output if either is missing; the actual
     * move happens one second later through one of the debounced paths.
     */
    public void repositionQtLayout( FrameLayout videoLayout ) {
        Log.d(TAG,"repositionQtLayout");
        UnifiedPlayer.getViewHierarcy(videoLayout);
        mQtLayout = getQtLayout(videoLayout);
        if(mQtLayout == null){
            UnifiedPlayer.getViewHierarcy(videoLayout);
            Log.d(TAG, "Error: no qtLayout found");
            return;
        }
        Log.d(TAG, "Reposition qt layout 1.1");
        SurfaceView qtSurface = getQtSurface(mQtLayout);
        if(qtSurface == null){
            UnifiedPlayer.getViewHierarcy(videoLayout);
            Log.d(TAG, "Error: no qtSurface found");
            return;
        }

        if(mQtLayoutRepositioned){
            Log.d(TAG, "Allready repositioned");
            removeAndAddQtSurface();
        }else{
            removeAndAddQtLayout(videoLayout);
            // The logging attach listener is registered once, on the first full-layout path.
            if(qtLayoutAttachListener == null) {
                qtLayoutAttachListener = new OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        Log.d(TAG,"on view added to qtlayout " + v);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        Log.d(TAG,"on view removed from qt layout" + v);
                    }
                };
                mQtLayout.addOnAttachStateChangeListener(qtLayoutAttachListener);
            }
        }
    }

    OnAttachStateChangeListener qtLayoutAttachListener;


    /**
     * Only logs attach and detach events of the view under the given name; each call adds another
     * listener.
     */
    private void setWindowAttachListeners(final String name, View view, float z) {
        view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Log.d(TAG,"onViewAttachedToWindow on View " + name + ": " + v );
                switch(name) {
                    case "playerSurface":
                        Log.d(TAG, "onViewAttachedToWindow set player surface zOrderOnTop false");

                        break;
                    case "qtSurface":
                        Log.d(TAG, "onViewAttachedToWindow set qt Surface setZOrderOnTop true");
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
     * Reads the current params on the calling thread just for logging, then applies the new ones
     * on the UI thread; they must be FrameLayout params, as getPlayerViewGroup sets.
     */
    public void setSizeAndPosition(int x, int y, int w, int h) {
        Log.d(TAG, "setSizeAndPosition " + x + ", " + y + ", " + w + ", " + h);
        PlayerViewGroup v = this;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
        Log.d(TAG, "setSizeAndPosition at enter current settings " +
                lp.leftMargin + ", " +
                lp.topMargin + ", " +
                lp.width + ", " +
                lp.height);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Negative positions clamp to 0: (-20, 50, 640, 360) gives margins 0 and 50 with a
                // size of 640x360, while width and height are used unclamped.
                int leftMargin = Math.max(0, x);
                int topMargin = Math.max(0, y);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                Log.d(TAG, "setSizeAndPosition current settings " +
                        lp.leftMargin + ", " +
                        lp.topMargin + ", " +
                        lp.width + ", " +
                        lp.height);
                lp.leftMargin = leftMargin;
                lp.topMargin = topMargin;
                lp.width = w;
                lp.height = h;
                v.setLayoutParams(lp);
                Log.d(TAG, "setSizeAndPosition  now set to " + x + ", " + y + ", " + w + ", " + h);
                Log.d(TAG, "setSizeAndPosition  now set to " + leftMargin + ", " + topMargin + ", " + w + ", " + h);

                // The clamped values are stored, so top is never -1 on this path.
                storeScreenSize(leftMargin, topMargin, w, h);
            }
        });
    }

    /**
     * Last geometry accepted by storeScreenSize.
     */
    int mX, mY, mWidth, mHeight;

    private boolean isSizeChanged(int x, int y, int w, int h) {
        return x != mX && y != mY && w != mWidth && h != mHeight;
    }

    /**
     * Skips storing when top is -1 or width is 1; otherwise it overwrites all four values.
     */
    public void storeScreenSize(int left, int top, int width, int height) {
        if(  top == -1 ||   width == 1){
            return;
        }

            Log.d(TAG, "Storing size at " + left + ", " + top + ", " + width + ", " + height);
            mX = left;
            mY = top;
            mWidth = width;
            mHeight = height;
    }

    /**
     * Posted to the UI thread so it can be called from any thread; GONE also frees the view's
     * space in the layout.
     */
    public void hide() {
        PlayerViewGroup v = this;
        ((Activity)mContext).runOnUiThread (new Runnable () {

            @Override
            public void run() {
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reverses hide, again on the UI thread.
     */
    public void show(){
        PlayerViewGroup v = this;
        ((Activity)mContext).runOnUiThread (new Runnable () {

            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onRenderedFirstFrame() {

    }
}
