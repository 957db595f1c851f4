package com.telvivo.djlx.drive.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

/**
 * Plays one video full-window with the Jzvd player, taking its url, title and cover image from the
 * intent extras. Playback starts as soon as the activity is created, and every player is released
 * when the activity pauses.
 */
public class VideoPlayActivity extends AppCompatActivity {

    /**
     * Player view found in onCreate; it is set up with the url and title there and then started.
     */
    JzvdStd myJzvdStd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        setContentView(R.layout.activity_play_video);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String imageCover = getIntent().getStringExtra("imageCover");
        myJzvdStd = (JzvdStd) findViewById(R.id.jz_video);
        // Uses normal screen mode; the fullscreen button is then hidden, so the player stays in
        // this mode.
        myJzvdStd.setUp(url, title , JzvdStd.SCREEN_NORMAL);
        myJzvdStd.fullscreenButton.setVisibility(View.GONE);
        // The player's own back button is shown and simply closes the activity.
        myJzvdStd.backButton.setVisibility(View.VISIBLE);
        myJzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageDisplayUtil.displayImage(imageCover, myJzvdStd.thumbImageView);
        // Playback starts at once, after the cover image has been handed to the thumbnail view.
        myJzvdStd.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every Jzvd player on pause, so playback does not go on in the background. The
        // image display type is then set back to 0.
        Jzvd.releaseAllVideos();
        Jzvd. setVideoImageDisplayType(0);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the player has handled the press and the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
