// Part of the OkGo 3.x replacement (com.lzy.okgo): upload/download progress handed to callbacks.
package com.lzy.okgo.model;

public class Progress {

    /** 已完成的比例，0 到 1。 */
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
