// Stands in for ExoPlayer 2.10 (not served by any reachable registry): utilities.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.util.UUID;

public final class Util {
    /** By the path's ending: .m3u8 HLS, .mpd DASH, anything else OTHER. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        return path.endsWith(".m3u8") ? C.TYPE_HLS : path.endsWith(".mpd") ? C.TYPE_DASH : C.TYPE_OTHER;
    }

    /** "applicationName/versionName (Linux;Android release)". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /** The UUID of a DRM scheme by name; null for an unknown one. */
    public static UUID getDrmUuid(String drmScheme) {
        return "widevine".equalsIgnoreCase(drmScheme) ? C.WIDEVINE_UUID : null;
    }
}
