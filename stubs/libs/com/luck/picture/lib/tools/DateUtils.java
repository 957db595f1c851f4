// Replacement for the PictureSelector 2.x surface: duration text of a video.
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /** 毫秒 → "mm:ss"，满一小时为 "h:mm:ss" */
    public static String formatDurationTime(long duration) {
        long seconds = Math.max(0, duration) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
