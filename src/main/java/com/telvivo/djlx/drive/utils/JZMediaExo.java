/*
 * Adapts ExoPlayer to JiaoZi's JZMediaInterface so Jzvd can drive playback. prepare builds a fresh
 * player for the current data source. Player.Listener callbacks then feed readiness, completion,
 * video size and errors back to jzvd, while mBufferProgress polls the buffered percentage every
 * 300 ms on the main thread. SAVED_SURFACE links the texture callbacks to the player: the first
 * available texture starts prepare, and later textures reuse the saved one. release stops polling,
 * drops the listener, frees the player and clears the saved surface.
 */
package com.telvivo.djlx.drive.utils;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * 播放内核：交给 JiaoZi 播放器的 ExoPlayer 内核。播放器在主线程建立和操作，
 * 播放状态、画面尺寸、缓冲进度和错误回报给 Jzvd。
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {

    private SimpleExoPlayer mPlayer;
    /**
     * Guards jzvd.onPrepared so it fires once per prepare, even when the player returns to READY
     * after buffering or seeking.
     */
    private boolean mPrepared;
    private final Runnable mBufferProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                jzvd.setBufferProgress(mPlayer.getBufferedPercentage());
                // Reschedules itself only while a player exists. release removes the pending run
                // and nulls mPlayer, which ends the loop.
                handler.postDelayed(this, 300);
            }
        }
    };

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Tears down any earlier player before a new one is built.
        release();
        // Main-looper handler, so the buffer polling runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        mPrepared = false;
        mPlayer = new SimpleExoPlayer.Builder(jzvd.getContext()).build();
        mPlayer.addListener(this);
        // A looping data source repeats its single item.
        mPlayer.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        mPlayer.setMediaItem(MediaItem.fromUri(String.valueOf(jzvd.jzDataSource.getCurrentUrl())));
        // Without a saved texture, the player prepares with no video output until setSurface is
        // called.
        if (SAVED_SURFACE != null) {
            mPlayer.setVideoSurface(new Surface(SAVED_SURFACE));
        }
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
        handler.post(mBufferProgress);
    }

    @Override
    public void start() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, so it is true while buffering too, not only while
        // frames advance.
        return mPlayer != null && mPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        // Seeking to the current position is skipped. seekToInAdvance also records the target on
        // jzvd.
        if (mPlayer != null && time != mPlayer.getCurrentPosition()) {
            mPlayer.seekTo(time);
            jzvd.seekToInAdvance = time;
        }
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            handler.removeCallbacks(mBufferProgress);
            mPlayer.removeListener(this);
            mPlayer.release();
            mPlayer = null;
            SAVED_SURFACE = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mPlayer != null) {
            // ExoPlayer takes one volume value, so rightVolume is not used.
            mPlayer.setVolume(leftVolume);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (mPlayer != null) {
            mPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setVideoSurface(surface);
        }
    }

    // ---------- ExoPlayer 的回报 ----------

    @Override
    public void onPlaybackStateChanged(int state) {
        // STATE_READY repeats after each rebuffer, but only the first one after prepare reaches
        // onPrepared.
        if (state == Player.STATE_READY && !mPrepared) {
            mPrepared = true;
            jzvd.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            jzvd.onCompletion();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize size) {
        jzvd.onVideoSizeChanged(size.width, size.height);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        jzvd.onError(1000, 1000);
    }

    // ---------- 画面 ----------

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture is saved and starts playback. A later texture, e.g. after the view is
        // reattached, puts the saved one back on the TextureView so the player keeps drawing to
        // it.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture, so SAVED_SURFACE
        // stays usable.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
