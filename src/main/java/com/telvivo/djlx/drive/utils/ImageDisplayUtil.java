/*
 * Loads images into an ImageView with Glide. Each method uses the same request chain and differs
 * only in the placeholder, the error image and the transform. Glide.with(imageView) ties each
 * request to the view, so loading again into the same view replaces the earlier request.
 */
package com.telvivo.djlx.drive.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvivo.djlx.drive.R;

/**
 * 网络或本地图片显示（Glide）
 */
public class ImageDisplayUtil {

    /**
     * 裁剪铺满控件
     */
    public static void displayImage(String url, ImageView imageView) {
        Glide.with(imageView)
                .load(url)
                .placeholder(R.color.app_color_f6)
                .error(R.color.app_color_f6)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 整张图片不裁剪，按控件自身的 scaleType 显示
     */
    public static void displayImageFitxy(String url, ImageView imageView) {
        Glide.with(imageView)
                .load(url)
                .placeholder(R.color.app_color_f6)
                .error(R.color.app_color_f6)
                .dontTransform()
                .into(imageView);
    }

    /**
     * 圆形头像，无图时显示默认头像
     */
    public static void displayAvatarFormUrl(String url, ImageView imageView) {
        Glide.with(imageView)
                .load(url)
                .placeholder(R.drawable.head_moren)
                .error(R.drawable.head_moren)
                .circleCrop()
                .into(imageView);
    }
}
