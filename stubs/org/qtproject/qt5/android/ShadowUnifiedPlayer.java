// Stand-in for the Qt app's C++ side behind UnifiedPlayer's native method (JNI in the Qt app).
// Qt is not served here: under Robolectric each call prints one line with its name and arguments.
package org.qtproject.qt5.android;

import com.galrezo.unifiedplayer.PlayerState;
import com.galrezo.unifiedplayer.UnifiedPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UnifiedPlayer.class)
public class ShadowUnifiedPlayer {
    @Implementation
    protected void onStateChangedNative(int state, long id) {
        ShadowGroupPlayer.print("onStateChangedNative", PlayerState.getState(state) + ", " + id);
    }
}
