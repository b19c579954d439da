// Stand-in for the Qt app's QtLayout (Qt 5 for Android), the host program's window layout.
// Qt is not served here: this plain view group lays its children out over its whole area.
package org.qtproject.qt5.android;

import android.content.Context;
import android.widget.FrameLayout;

public class QtLayout extends FrameLayout {
    public QtLayout(Context context) {
        super(context);
    }
}
