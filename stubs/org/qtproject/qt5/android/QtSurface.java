// Stand-in for the Qt app's QtSurface (Qt 5 for Android), the surface Qt draws its UI on.
// Qt is not served here: this is a plain SurfaceView.
package org.qtproject.qt5.android;

import android.content.Context;
import android.view.SurfaceView;

public class QtSurface extends SurfaceView {
    public QtSurface(Context context) {
        super(context);
    }
}
