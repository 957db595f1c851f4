// Stand-in for the VideoProcessor library (com.hw.videoprocessor): progress listener of a compression.
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
