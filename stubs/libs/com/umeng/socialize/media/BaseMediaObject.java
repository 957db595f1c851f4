// Stand-in for the Umeng share SDK (com.umeng.socialize): common part of the shareable media
// (only holds what the app sets).
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    protected UMImage thumb;

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
