/*
 * Keeps separate server, port and credential-path settings for OTT and multicast DRM, guarded by a
 * device-support flag. It also offers hooks for URL checks and for integer or string player
 * parameters. setDrmInfo first runs checkSupportedDevice unless the check flag is set, then writes
 * into one of the two DrmServerInfo holders.
 */
package com.galrezo.drmcontextswitcher;

import android.util.Log;

public class DrmContextSwitcher {

    private String TAG = "uniq-DrmContextSwitcher";

    /**
     * Both holders start with empty strings, so an unset field reads as empty, not null.
     */
    private DrmServerInfo mOttInfo = new DrmServerInfo();
    private DrmServerInfo mMcastInfo = new DrmServerInfo();
    private DrmTransportType mCurrDrmType = DrmTransportType.NONE;
    /**
     * mDeviceCheckMade decides whether setDrmInfo runs the support check, and mDeviceSupported
     * holds that check's result.
     */
    private boolean mDeviceCheckMade = false;
    private boolean mDeviceSupported = false;

    /**
     * Clears the support flag, so setDrmInfo returns before storing anything once this check has
     * run.
     */
    private void checkSupportedDevice() {
        mDeviceSupported = false;
    }

    public void setDrmInfo(String transportType, String server, String port, String drmServerPath) {
        // The check runs again on every call while mDeviceCheckMade stays false.
        if (!mDeviceCheckMade) {
            checkSupportedDevice();
        }

        // No need to process if the device is not supported for DRM
        if (!mDeviceSupported) {
            return;
        }

        // Matching is exact and case-sensitive. "OTT" or "MCAST" overwrites all three fields of
        // its holder, and any other string is ignored. A null transportType throws
        // NullPointerException from the string switch.
        switch(transportType) {
            case "OTT":
                mOttInfo.server = server;
                mOttInfo.port = port;
                mOttInfo.drmCredPath = drmServerPath;
                break;

            case "MCAST":
                mMcastInfo.server = server;
                mMcastInfo.port = port;
                mMcastInfo.drmCredPath = drmServerPath;
                break;

            default: break;
        }
    }

    /**
     * Does nothing here; meant to be overridden by implementations supporting DRM switching.
     * @param url
     */
    public void drmSwitchCheck(String url) {
    }

    /**
     * Key codes for the setParameter overloads. This class only logs and ignores them, so what
     * each one does depends on a class that overrides setParameter.
     */
    public static final int KEY_PARAMETER_AML_VIDEO_POSITION_INFO = 2000;
    public static final int KEY_PARAMETER_AML_PLAYER_TYPE_STR = 2001;
    public static final int KEY_PARAMETER_AML_PLAYER_VIDEO_OUT_TYPE = 2002;
    public static final int KEY_PARAMETER_AML_PLAYER_SWITCH_SOUND_TRACK = 2003;
    public static final int KEY_PARAMETER_AML_PLAYER_SWITCH_AUDIO_TRACK = 2004;
    public static final int KEY_PARAMETER_AML_PLAYER_TRICKPLAY_FORWARD = 2005;
    public static final int KEY_PARAMETER_AML_PLAYER_TRICKPLAY_BACKWARD = 2006;
    public static final int KEY_PARAMETER_AML_PLAYER_FORCE_HARD_DECODE = 2007;
    public static final int KEY_PARAMETER_AML_PLAYER_FORCE_SOFT_DECODE = 2008;
    public static final int KEY_PARAMETER_AML_PLAYER_GET_MEDIA_INFO = 2009;
    public static final int KEY_PARAMETER_AML_PLAYER_FORCE_SCREEN_MODE = 2010;
    public static final int KEY_PARAMETER_AML_PLAYER_SET_DISPLAY_MODE = 2011;
    public static final int KEY_PARAMETER_AML_PLAYER_GET_DTS_ASSET_TOTAL = 2012;
    public static final int KEY_PARAMETER_AML_PLAYER_SET_DTS_ASSET = 2013;
    public static final int KEY_PARAMETER_AML_PLAYER_HWBUFFER_STATE = 3001;
    public static final int KEY_PARAMETER_AML_PLAYER_SWITCH_VIDEO_TRACK = 2015;
    public static final int KEY_PARAMETER_AML_PLAYER_PR_CUSTOM_DATA = 9001;
    public static final int KEY_PARAMETER_AML_PLAYER_RESET_BUFFER = 8000;
    public static final int KEY_PARAMETER_AML_PLAYER_FREERUN_MODE = 8002;
    public static final int KEY_PARAMETER_AML_PLAYER_ENABLE_OSDVIDEO = 8003;
    public static final int KEY_PARAMETER_AML_PLAYER_DIS_AUTO_BUFFER = 8004;
    public static final int KEY_PARAMETER_AML_PLAYER_ENA_AUTO_BUFFER = 8005;
    public static final int KEY_PARAMETER_AML_PLAYER_USE_SOFT_DEMUX = 8006;

    /**
     * Both overloads only write a debug line under TAG, and the key and value go unused.
     */
    public void setParameter(int key, int value) {
        Log.d(TAG, "setParameter - no override?");
    }

    public void setParameter(int key, String value) {
        Log.d(TAG, "setParameter - no override?");
    }
}
