// Stand-in for the renvotro camera module's helpers (com.renvotro.renvotroCamera.internal.utils).
package com.renvotro.renvotroCamera.internal.utils;

import android.webkit.MimeTypeMap;

import java.net.URLConnection;
import java.util.Locale;

public final class Utils {
    private Utils() {
    }

    /**
     * The MIME type for the file name's extension (image/jpeg, video/mp4...), or null when it is unknown.
     */
    public static String getMimeType(String path) {
        if (path == null) return null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : URLConnection.guessContentTypeFromName(path);
    }
}
