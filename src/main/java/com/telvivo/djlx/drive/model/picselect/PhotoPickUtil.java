/*
 * Starts a pick by adding a headless PickFragment under the caller's fragment and sending a system
 * content request from it. The result returns to that fragment, which copies the returned URIs
 * into files off the main thread. The files are merged after the earlier selection, trimmed to the
 * limit and handed to the caller's listener on the main thread. finish() clears the listener
 * before calling it, so a pick reports at most once, and it removes the fragment.
 */
package com.telvivo.djlx.drive.model.picselect;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选取图片/视频：打开系统的文件选择页，选中的文件复制到应用缓存目录，以 LocalMedia 回调
 */
public class PhotoPickUtil {
    private static final String TAG = "PhotoPickUtil";
    private static final String FRAGMENT_TAG = "PhotoPickUtil";
    /**
     * Request code matched in onActivityResult; other results reaching this fragment are ignored.
     */
    private static final int REQUEST_PICK = 0x71;

    /**
     * @param chooseMode    PictureMimeType.ofImage() 或 ofVideo()
     * @param selectionData 已选的文件，新选的接在其后；超出上限时先去掉最早的
     * @param maxSelectNum  最多几个
     * @param maxVideoNum   选视频时的上限，0 表示同 maxSelectNum
     */
    public static void selectPicture(Fragment fragment, int chooseMode, List<LocalMedia> selectionData,
                                     int maxSelectNum, int maxVideoNum, OnResultCallbackListener<LocalMedia> listener) {
        boolean video = chooseMode == PictureMimeType.ofVideo();
        // maxVideoNum applies only in video mode and only when positive: video with (9, 1) allows
        // 1, while image mode with (9, 1) allows 9.
        int max = video && maxVideoNum > 0 ? maxVideoNum : maxSelectNum;
        PickFragment pick = new PickFragment();
        pick.chooseMode = chooseMode;
        // A limit below 1 is raised to 1, so the trim loop keeps at least the newest item.
        pick.max = Math.max(max, 1);
        // Copied, so trimming the merged result leaves the caller's list unchanged.
        pick.selected = selectionData == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selectionData);
        pick.listener = listener;
        // commitNow attaches the fragment synchronously, which startActivityForResult in open()
        // needs, since a detached fragment cannot start an activity.
        fragment.getChildFragmentManager().beginTransaction().add(pick, FRAGMENT_TAG).commitNow();
        pick.open();
    }

    /**
     * 头像：单张图片
     */
    public static void selectPictureHead(Fragment fragment, OnResultCallbackListener<LocalMedia> listener) {
        // With a limit of 1 and no earlier selection, the result holds just one item; if several
        // come back, the earlier ones are trimmed off the front.
        selectPicture(fragment, PictureMimeType.ofImage(), null, 1, 0, listener);
    }

    /**
     * 相册单选一张图片
     */
    public static void selectPictureGallerySingle(Fragment fragment, OnResultCallbackListener<LocalMedia> listener) {
        selectPicture(fragment, PictureMimeType.ofImage(), null, 1, 0, listener);
    }

    /**
     * 文件的实际路径：压缩过取压缩文件，裁剪过取裁剪文件，否则原文件
     */
    public static String getImageRealPath(LocalMedia media) {
        // A flag set with an empty path falls through to the next choice.
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    /**
     * 把选中的图片显示到 imageView，返回其路径
     */
    public static String setImagePath(LocalMedia media, ImageView imageView) {
        String path = getImageRealPath(media);
        ImageDisplayUtil.displayImage(path, imageView);
        return path;
    }

    /**
     * 无界面的 Fragment：发出选择请求并接收结果，结束后移除自己
     */
    public static class PickFragment extends Fragment {
        /**
         * These fields are set by selectPicture before the fragment is attached and are not saved
         * with its state.
         */
        int chooseMode;
        int max;
        List<LocalMedia> selected;
        OnResultCallbackListener<LocalMedia> listener;

        void open() {
            boolean video = chooseMode == PictureMimeType.ofVideo();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(video ? "video/*" : "image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple choice is requested only when the limit exceeds 1; the picker app decides
            // whether it honours the extra.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
            try {
                startActivityForResult(intent, REQUEST_PICK);
            } catch (Exception e) {
                LogUtil.E(TAG, "no picker: " + e);
                // When no app can handle the request, the failure is reported to the caller as a
                // cancel.
                finish(null);
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 重建后没有回调可用，直接移除
            if (listener == null) {
                // Plain fields are not restored when the system recreates the fragment, so
                // listener is null in that case.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            final List<Uri> uris = new ArrayList<>();
            // A cancelled or empty result leaves uris empty, which ends in finish(null) and so in
            // onCancel.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A multi-item result arrives as ClipData and a single item as getData; ClipData
                // is read first when present.
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            // 复制大文件费时：在后台线程复制，结果回到主线程；页面已不在时不再回调
            final Context context = requireContext().getApplicationContext();
            // The application context is captured so the worker thread does not hold the activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<LocalMedia> picked = new ArrayList<>();
                    for (Uri uri : uris) {
                        LocalMedia media = toLocalMedia(context, uri);
                        // An item whose copy failed is skipped, and the rest are still returned.
                        if (media != null) {
                            picked.add(media);
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            if (picked.isEmpty()) {
                                finish(null);
                                return;
                            }
                            // New items go after the earlier selection, and the oldest are
                            // dropped: 8 selected plus 3 picked with a limit of 9 gives 11, and
                            // the first two are removed.
                            List<LocalMedia> result = new ArrayList<>(selected);
                            result.addAll(picked);
                            while (result.size() > max) {
                                result.remove(0);
                            }
                            finish(result);
                        }
                    });
                }
            }, TAG).start();
        }

        private void finish(List<LocalMedia> result) {
            // Taking and clearing the listener first means a second finish call reports nothing.
            OnResultCallbackListener<LocalMedia> l = listener;
            listener = null;
            if (isAdded()) {
                // Removal is committed allowing state loss because the result may arrive after the
                // host has saved its state.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (l == null) {
                return;
            }
            if (result == null) {
                l.onCancel();
            } else {
                l.onResult(result);
            }
        }

        private LocalMedia toLocalMedia(Context context, Uri uri) {
            boolean video = chooseMode == PictureMimeType.ofVideo();
            // The MIME type comes from the content resolver, with a per-mode fallback when it is
            // unknown.
            String mimeType = context.getContentResolver().getType(uri);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = video ? "video/mp4" : PictureMimeType.ofJPEG();
            }
            File file;
            // file: URIs are used in place; other URIs are copied into the cache directory under a
            // name made unique by nanoTime.
            if ("file".equals(uri.getScheme())) {
                file = new File(uri.getPath());
            } else {
                // The extension is the MIME subtype, so image/png gives a .png file.
                String ext = mimeType.substring(mimeType.indexOf('/') + 1);
                file = new File(context.getCacheDir(), "pick_" + System.nanoTime() + "." + ext);
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // A null stream skips the loop and leaves an empty file.
                    while (in != null && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    LogUtil.E(TAG, "copy " + uri + ": " + e);
                    // A failed copy drops this item by returning null.
                    return null;
                }
            }
            long duration = 0;
            if (video) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Duration is in milliseconds from the file's metadata, and it is 0 when the
                    // metadata is missing or unreadable.
                    duration = ms == null ? 0 : Long.parseLong(ms);
                } catch (Exception e) {
                    LogUtil.E(TAG, "duration " + file + ": " + e);
                } finally {
                    try {
                        // Release runs in finally whether or not reading succeeded, and its own
                        // exceptions are ignored.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
            return new LocalMedia(file.getAbsolutePath(), duration, chooseMode, mimeType);
        }
    }
}
