// Replacement for the PictureSelector 2.x surface: choose modes and mime type helpers.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    public static String ofJPEG() {
        return "image/jpeg";
    }

    /** content:// 形式的地址 */
    public static boolean isContent(String path) {
        return path != null && path.startsWith("content://");
    }

    /** 由 mime type 得到媒体种类：video/* 为视频，其余按图片 */
    public static int getMimeType(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        }
        return PictureConfig.TYPE_IMAGE;
    }
}
