// Stands in for ExoPlayer 2.10 (not served by any reachable registry): a source of media data.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    /** Opens uri for reading; an IOException when it cannot be had. */
    InputStream open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
