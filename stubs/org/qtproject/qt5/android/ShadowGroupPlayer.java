// Stand-in for the Qt app's C++ side behind GroupPlayer's native methods (JNI in the Qt app).
// Qt is not served here: under Robolectric each call prints one line with its name and arguments.
package org.qtproject.qt5.android;

import com.galrezo.groupplayer.GroupPlayer;
import com.galrezo.unifiedplayer.PlayerState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs each method here in place of the GroupPlayer method with the same name and
 * parameters. Tests can then call the native methods without the C++ library, and each call only
 * prints.
 */
@Implements(GroupPlayer.class)
public class ShadowGroupPlayer {
    /**
     * Callers join their arguments into one comma-separated string, or pass just the id, so every
     * call prints one line.
     */
    static void print(String name, Object args) {
        System.out.println("native " + name + "(" + args + ")");
    }

    @Implementation
    protected void onSupportedNative(boolean state, long id) {
        print("onSupportedNative", state + ", " + id);
    }

    @Implementation
    protected void onTimeShiftStatusNative(int status, long id) {
        print("onTimeShiftStatusNative", status + ", " + id);
    }

    @Implementation
    protected void onProgramAddedNative(String uri, int count, int added, long id) {
        print("onProgramAddedNative", uri + ", " + count + ", " + added + ", " + id);
    }

    @Implementation
    protected void onScanFrequencyChangedNative(int frequency, long id) {
        print("onScanFrequencyChangedNative", frequency + ", " + id);
    }

    @Implementation
    protected void onSearchProgressNative(int frequency, int progress, long id) {
        print("onSearchProgressNative", frequency + ", " + progress + ", " + id);
    }

    @Implementation
    protected void onSearchTriggerNative(int type, int startFreq, int endFreq, int range, long id) {
        print("onSearchTriggerNative", type + ", " + startFreq + ", " + endFreq + ", " + range + ", " + id);
    }

    @Implementation
    protected void onErrorNative(int errorCode, long id) {
        print("onErrorNative", errorCode + ", " + id);
    }

    @Implementation
    protected void onStateChangedNative(int state, long id) {
        // Prints what PlayerState.getState makes of the code, not the raw int.
        print("onStateChangedNative", PlayerState.getState(state) + ", " + id);
    }

    @Implementation
    protected void onDurationChangedNative(int position, long id) {
        print("onDurationChangedNative", position + ", " + id);
    }

    @Implementation
    protected void onPositionUpdateNative(int position, long id) {
        print("onPositionUpdateNative", position + ", " + id);
    }

    @Implementation
    protected void onReadyNative(boolean playing, long id) {
        print("onReadyNative", playing + ", " + id);
    }

    @Implementation
    protected void onProgramListChangedNative(long id) {
        print("onProgramListChangedNative", id);
    }

    @Implementation
    protected void onSearchNative(boolean state, long id) {
        print("onSearchNative", state + ", " + id);
    }

    @Implementation
    protected void onEpgCollected(long id) {
        print("onEpgCollected", id);
    }

    @Implementation
    protected void onEpgChannelCollectedNative(String channelId, String countryCode, int channelNumber, int langCode, long id) {
        print("onEpgChannelCollectedNative", channelId + ", " + countryCode + ", " + channelNumber + ", " + langCode + ", " + id);
    }

    @Implementation
    protected void onMmiMessageNative(int code, String message, long time) {
        print("onMmiMessageNative", code + ", " + message + ", " + time);
    }

    @Implementation
    protected void onCAEventNative(String eventString, long id) {
        print("onCAEventNative", eventString + ", " + id);
    }

    @Implementation
    protected void onChipIdChangedNative(String value, long id) {
        print("onChipIdChangedNative", value + ", " + id);
    }

    @Implementation
    protected void onOsmMessageNative(int code, String message, long time, long id) {
        print("onOsmMessageNative", code + ", " + message + ", " + time + ", " + id);
    }

    @Implementation
    protected void onNITScanNative(int frequency, long id) {
        print("onNITScanNative", frequency + ", " + id);
    }

    @Implementation
    protected void onPlayerUuidChangedNative(String value, long id) {
        print("onPlayerUuidChangedNative", value + ", " + id);
    }

    @Implementation
    protected void onStateChangedOttNative(int value, long id) {
        print("onStateChangedOttNative", PlayerState.getState(value) + ", " + id);
    }
}
