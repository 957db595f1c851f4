/*
 * Shows a full-screen, swipeable pager of the media items in the serialized "MediaBean" extra,
 * opening at the bean's position. Items with mediaType 2 become ItemGoodBannerView pages with a
 * video player, and all other items become zoomable PhotoViews. mposition is the state the parts
 * share: getIntentData sets it, onPageSelected updates it, and the save path reads it. Tapping
 * save checks the write-storage permission and then calls downloadPic on a new thread. downloadPic
 * fetches the image through Glide, copies the file into a DCIM or app pictures folder and asks the
 * media scanner to index it, with UI updates posted back through runOnUiThread.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.widget.photoview.PhotoView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.MediaBean;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.ItemGoodBannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.PictureMediaScannerConnection;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class PhotoViewMediaActivity extends DriveBaseActivity implements View.OnClickListener {

    private TextView tv_save;
    private View ll_save;
    /**
     * Index of the page now shown. getIntentData sets it from the bean, onPageSelected updates it,
     * and beforeSave uses it to pick which url to save.
     */
    private int mposition;
    private MediaBean mMediaBean;

    /**
     * One slot per list item, filled by instantiateItem so that destroyItem can remove the same
     * view by position; it is only allocated when the list is non-empty.
     */
    private View[] mViews;
    private LinearLayout ll_posi_total;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every Jzvd player so a video page does not keep playing once the screen is left.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        setContentView(R.layout.activity_photoview_media);
        getIntentData();
        initView();
    }

    /**
     * If the extra is absent, mMediaBean stays null and mposition stays 0.
     */
    private void getIntentData() {
        Bundle bun = getIntent().getExtras();
        Serializable seria = bun.getSerializable("MediaBean");
        if (seria != null) {
            mMediaBean = (MediaBean) seria;
            mposition = mMediaBean.position;
        }

    }

    private void initView() {
        tv_save = findViewById(R.id.tv_save);
        ll_save = findViewById(R.id.ll_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions();
            }
        });
        // With an empty list getCount returns 0, so instantiateItem never runs and the null array
        // is not touched.
        if (null != mMediaBean && mMediaBean.dataLists.size() != 0) {
            mViews = new View[mMediaBean.dataLists.size()];
        }

        ll_posi_total = findViewById(R.id.ll_posi_total);
        ViewPager mViewPage = (ViewPager) findViewById(R.id.id_viewpager);
        TextView curr_position = findViewById(R.id.curr_position);
        TextView totalPosition = findViewById(R.id.total);
        // The counter is 1-based: with mposition 2 in a list of 5 it reads "3" and "/5".
        curr_position.setText((mposition + 1) + "");
        totalPosition.setText("/" + mMediaBean.dataLists.size());
        // INVISIBLE rather than GONE hides the counter for a single item while keeping its layout
        // space.
        int posi_total_visiblity = (mMediaBean.dataLists.size() == 1) ? View.INVISIBLE : View.VISIBLE;
        ll_posi_total.setVisibility(posi_total_visiblity);
        mViewPage.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                UploadFileVo dataBean = mMediaBean.dataLists.get(position);
                // Only the page at mposition starts its video when created; neighbouring pages the
                // pager builds ahead of time stay paused.
                if (dataBean.mediaType == 2) {
                    ItemGoodBannerView itemGoodBannerView = new ItemGoodBannerView(PhotoViewMediaActivity.this);
                    itemGoodBannerView.setData(position, dataBean, mMediaBean.dataLists);
                    itemGoodBannerView.setVideoFullButtonGone();
                    if (position == mposition) {
                        itemGoodBannerView.startVideo();
                    }
                    container.addView(itemGoodBannerView);
                    mViews[position] = itemGoodBannerView;
                    return itemGoodBannerView;
                } else {
                    PhotoView imageView = new PhotoView(PhotoViewMediaActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.enable();
                    ImageDisplayUtil.displayImageFitxy(dataBean.url, imageView);
                    // Tapping an image closes the viewer.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhotoViewMediaActivity.this.finish();
                        }
                    });

                    container.addView(imageView);
                    mViews[position] = imageView;
                    return imageView;
                }
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view stored for this position, which is the same instance
                // instantiateItem returned as the object.
                container.removeView(mViews[position]);
            }

            @Override
            public int getCount() {
                return mMediaBean.dataLists.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }
        });
        // Called after setAdapter so that the pager opens on the item that was passed in rather
        // than on item 0.
        mViewPage.setCurrentItem(mposition);
        mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                curr_position.setText((i + 1) + "");
                mposition = i;
                UploadFileVo dataBean = mMediaBean.dataLists.get(mposition);
                // Video pages hide the save button. Releasing all players stops the video on the
                // page being left.
                ll_save.setVisibility(dataBean.mediaType == 2 ? View.GONE : View.VISIBLE);
                Jzvd.releaseAllVideos();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The first visibility comes from mMediaBean.bean's mediaType; each later page change uses
        // the list entry for the selected page.
        ll_save.setVisibility(mMediaBean.bean.mediaType == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // 0 gives no enter animation for the screen below, and this activity fades out quickly.
        overridePendingTransition(0, R.anim.libbase_fade_out_quick);
    }

    @Override
    public void onClick(View v) {
        // Any click that reaches this listener ends the activity.
        finish();
        if (v.getId() == R.id.main) {
            PhotoViewMediaActivity.this.finish();
        }
    }

    /**
     * Returns without saving when no bean was passed or mposition is past the end of the list;
     * otherwise it saves the url of the page now shown.
     */
    public void beforeSave() {
        if (mMediaBean == null) {
            return;
        }
        if (mposition >= mMediaBean.dataLists.size()) {
            return;
        }
        String pic = mMediaBean.dataLists.get(mposition).url;
        savePic(pic);
    }

    /**
     * The argument is handed to downloadPic as the url. A new thread is needed because downloadPic
     * blocks on Glide's future.
     */
    public void savePic(String suffix) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadPic(suffix);
            }
        }).start();
    }

    /**
     * Starts the same background download for the current page's url, without the null and range
     * checks that beforeSave makes.
     */
    private void showPictureMenu() {
        String pic = mMediaBean.dataLists.get(mposition).url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadPic(pic);
            }
        }).start();
    }

    /**
     * Must run off the main thread because futureTarget.get() blocks; progress, success and
     * failure are all posted back to the UI thread.
     */
    public void downloadPic(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
        try {
            // downloadOnly at SIZE_ORIGINAL returns the image file as downloaded, unscaled. get()
            // waits for it or throws ExecutionException.
            FutureTarget<File> futureTarget = Glide.with(this)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            File outFile = futureTarget.get();
            String state = android.os.Environment.getExternalStorageState();
            File file;
            // If external storage is mounted, the public DCIM folder is used; otherwise the
            // app-specific pictures folder, which can be null and ends in failure.
            if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            } else {
                file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            if (file == null) {
                onSaveFailed();
                return;
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            String folderPath = "";
            // From Android Q on, the file goes straight into the chosen folder. Below Q with
            // mounted storage it goes into a Camera subfolder, e.g. DCIM/Camera/.
            if (SdkVersionUtils.checkedAndroid_Q()) {
                folderPath = file.getAbsolutePath();
            } else {
                if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                    folderPath = file.getAbsolutePath() + File.separator + "Camera" + File.separator;
                } else {
                    folderPath = file.getAbsolutePath();
                }
            }
            File folderFile = new File(folderPath);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            // The millisecond timestamp gives a distinct name to saves made at different moments.
            String fileName = "djlx" + System.currentTimeMillis() + ".jpg";
            File targetFile = new File(folderFile, fileName);
            copy(outFile, targetFile);
            // copy deletes the target when it fails, so a missing file here means the copy failed.
            if (!targetFile.exists()) {
                onSaveFailed();
                return;
            }
            Uri uri = Uri.fromFile(targetFile);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    try {
                        // On versions before Q the file is also scanned again.
                        if (!SdkVersionUtils.checkedAndroid_Q()) {
                            // The scanner connection is passed an empty callback, and the toast is
                            // shown right after without waiting for the scan.
                            new PictureMediaScannerConnection(PhotoViewMediaActivity.this, targetFile.getAbsolutePath(), () -> {
                            });
                        }
                        showToast("已保存：" + targetFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (java.util.concurrent.ExecutionException e) {
            // A Glide failure or an interrupted wait both end in the failure toast and close the
            // progress dialog.
            e.printStackTrace();
            onSaveFailed();
        } catch (InterruptedException e) {
            e.printStackTrace();
            onSaveFailed();
        }

    }

    /**
     * Hides the progress dialog and shows the failure toast on the UI thread.
     */
    private void onSaveFailed() {
        runOnUiThread(() -> { dismissProgress(); showToast("保存失败"); });
    }

    /**
     * Copies with a 1 KB buffer. Errors are printed and dest is deleted, so the caller can tell a
     * failed copy by dest being absent.
     */
    public static void copy(File source, File dest) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            byte temp[] = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. A positive length is written
            // exactly as read.
            while ((len = fis.read(temp)) > 0) {
                fos.write(temp, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dest.delete();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestPermissions() {
        // When the permission is already granted the save starts at once; otherwise the request
        // result arrives in onRequestPermissionsResult under code 110.
        if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            beforeSave();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    /**
     * 授予权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 110) {
            // Only one permission is requested, so only the first entry of each array is checked.
            if (permissions.length > 0 && grantResults.length > 0
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                beforeSave();
            } else {
                showToast("未获取存储权限，无法保存照片");
            }
        }
    }

    /**
     * Returns no fragment and no toolbar title; the screen's content is the layout set in
     * onCreate.
     */
    @Override
    protected Fragment getFragment() {
        return null;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    public void savaFileToSD(String filePath, byte[] bytes) throws Exception {

    }
}
