// Stand-in for Vitamio's ThumbnailUtils: it hands on to Android's frame extraction.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;

public class ThumbnailUtils {
    public static Bitmap createVideoThumbnail(Context context, String filePath, int kind) {
        return android.media.ThumbnailUtils.createVideoThumbnail(filePath, kind);
    }
}
