/*
 * A JzvdStd player where a tap on the video switches directly between pause and play, instead of
 * the default control toggle.
 */
package com.telvivo.djlx.drive.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 竖滑短视频列表里的播放器：点击画面暂停或继续播放
 */
public class JzvdStdTikTok extends JzvdStd {

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClickUiToggle() {
        // Calls mediaInterface and updates Jzvd's state itself. Any other state, e.g. preparing or
        // error, keeps JzvdStd's default handling.
        if (state == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        } else if (state == STATE_PAUSE) {
            mediaInterface.start();
            onStatePlaying();
        } else {
            super.onClickUiToggle();
        }
    }
}
