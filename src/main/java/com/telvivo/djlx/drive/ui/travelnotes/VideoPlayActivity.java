/*
 * Plays a single video whose url, title and cover image come from intent extras. The URL is
 * rewritten through the application's proxy, set up with the JZMediaExo engine and started right
 * away, with the fullscreen button hidden and the back button finishing the activity. Pausing
 * releases every Jzvd player.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.MyApplication;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.utils.JZMediaExo;

public class VideoPlayActivity extends AppCompatActivity {

    JzvdStd myJzvdStd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        setContentView(R.layout.activity_play_video);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String imageCover = getIntent().getStringExtra("imageCover");

        myJzvdStd = (JzvdStd) findViewById(R.id.jz_video);

        //设置代理进行播放
        url = MyApplication.getProxy(this).getProxyUrl(url);
        myJzvdStd.setUp(url, title, Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        // A static Jzvd flag: setting it marks the Wi-Fi tip as already shown for every player in
        // the process.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        myJzvdStd.fullscreenButton.setVisibility(View.GONE);
        myJzvdStd.backButton.setVisibility(View.VISIBLE);
        myJzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageDisplayUtil.displayImage(imageCover,myJzvdStd.posterImageView);
        myJzvdStd.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
        // Also static, so the display type is reset for all players, not just this one.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
