package com.telvivo.djlx.drive.utils;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * 播放内核：ExoPlayer 不在项目中，沿用 jzvd 自带的 android.media.MediaPlayer 内核
 */
public class JZMediaExo extends JZMediaSystem {

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
