// Stand-in for the Qt app's QtEditText (Qt 5 for Android), its text input view.
// Qt is not served here: this is a plain EditText.
package org.qtproject.qt5.android;

import android.content.Context;
import android.widget.EditText;

public class QtEditText extends EditText {
    public QtEditText(Context context) {
        super(context);
    }
}
