/*
 * Full-screen viewer that pages through a list of image URLs and can save the visible one to the
 * gallery. Callers start it through beginActivity, which packs a start index and the URL list into
 * the "position" and "imgs" extras. onCreate reads them, and initView builds a ViewPager whose
 * adapter creates a zoomable PhotoView for each page and keeps it in mImageViews by index. The
 * page listener updates the counter and the shared position field, which the save chain reads:
 * requestPermissions checks storage permission, beforeSave picks the URL, and downloadPic runs on
 * a worker thread, copying Glide's downloaded file into a gallery folder and reporting back on the
 * UI thread. Tapping an image or the root view closes the viewer with a quick fade.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.Manifest;
import android.content.Context;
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.widget.photoview.PhotoView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.PictureMediaScannerConnection;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Desc: 适用于相册中的相片浏览
 */
public class PhotoViewActivity extends DriveBaseActivity implements View.OnClickListener {
    @Override
    protected Fragment getFragment() {
        return null;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    /**
     * Wraps the single URL in a one-item list at index 0. With one image, initView hides the page
     * counter.
     */
    public static void beginActivity(Context context, String imgUrl) {
        ArrayList<String> mImgs = new ArrayList<>();
        mImgs.add(imgUrl);
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("position", 0);
        intent.putStringArrayListExtra("imgs", mImgs);
        context.startActivity(intent);
    }

    /**
     * position must be a valid index into mImgs. It becomes the first page shown, and the counter
     * displays it 1-based.
     */
    public static void beginActivity(Context context, int position, ArrayList<String> mImgs) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", mImgs);
        context.startActivity(intent);
    }

    /**
     * Index of the visible page. onPageSelected updates it, and beforeSave and showPictureMenu
     * read it to choose the image to save.
     */
    private int position;
    private LinearLayout ll_posi_total;
    private TextView tv_save;

    private ArrayList<String> imgs = new ArrayList<>();

    /**
     * One slot per image, filled as pages are created, so destroyItem removes the same view that
     * instantiateItem added.
     */
    private ImageView[] mImageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        setContentView(R.layout.activity_photoview);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Assumes the extras exist, as beginActivity always supplies both keys.
        position = bundle.getInt("position");
        imgs = bundle.getStringArrayList("imgs");
    }

    private void initView() {
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions();
            }
        });


        if (mImageViews == null || mImageViews.length != 0) {
            mImageViews = new ImageView[imgs.size()];
        }
        ll_posi_total = findViewById(R.id.ll_posi_total);
        ViewPager id_viewpager = findViewById(R.id.id_viewpager);
        final TextView curr_position = findViewById(R.id.curr_position);
        TextView total = findViewById(R.id.total);

        // The counter is 1-based: index 0 shows "1", and with three images the total reads "/3".
        curr_position.setText(position + 1 + "");
        total.setText("/" + imgs.size());

        // INVISIBLE rather than GONE keeps the counter's layout space for a single image.
        ll_posi_total.setVisibility(imgs.size() == 1 ? View.INVISIBLE : View.VISIBLE);

        id_viewpager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final PhotoView imageView = new PhotoView(PhotoViewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.enable();
                ImageDisplayUtil.displayImageFitxy(imgs.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                container.addView(imageView);
                mImageViews[position] = imageView;
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mImageViews[position]);
            }

            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity comparison
                // is enough.
                return view == object;
            }
        });
        // Set before the page listener is attached, so the listener does not fire for the first
        // page. The counter was already filled above.
        id_viewpager.setCurrentItem(position);

        id_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curr_position.setText(position + 1 + "");
                // Stored so that saving acts on the page currently shown.
                PhotoViewActivity.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        id_viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.main).setOnClickListener(this);


    }

    /**
     * Replaces the exit animation with a quick fade on every close path, including the image,
     * pager and root taps.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.libbase_fade_out_quick);
    }

    @Override
    public void onClick(View view) {
        // Any click that reaches this listener closes the viewer.
        finish();
        int id = view.getId();
        if (id == R.id.main) {
            finish();
        }
    }

    public void beforeSave() {
        // A missing list or an out-of-range position returns silently without saving.
        if (null == imgs) return;
        if (position >= imgs.size()) return;
        String pic = imgs.get(position);
        savePic(pic);
    }

    public void savePic(final String pic) {
        // downloadPic blocks on future.get(), so it must run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadPic(pic);
            }
        }).start();
    }


    private void showPictureMenu() {
        final String pic = imgs.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadPic(pic);
            }
        }).start();
    }

    public void downloadPic(final String url) {
        // The progress dialog is shown on the UI thread because this method runs on a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
        try {
            // downloadOnly with SIZE_ORIGINAL fetches the full-size file into Glide's cache. get()
            // blocks until it finishes or throws.
            FutureTarget<File> future = Glide.with(this)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            final File cacheFile = future.get();
            String state = Environment.getExternalStorageState();
            File rootDir = null;
            // With mounted external storage, the file goes to the public DCIM folder. Otherwise it
            // goes to the app's own Pictures folder, which can be null and then reports failure.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            } else {
                rootDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            if (rootDir == null) {
                onSaveFailed();
                return;
            }
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }

            String path;
            // Below Android Q with storage mounted, files go into DCIM/Camera. Otherwise they go
            // directly into rootDir.
            if (!SdkVersionUtils.checkedAndroid_Q() && state.equals(Environment.MEDIA_MOUNTED)) {
                path = rootDir.getAbsolutePath() + File.separator + "Camera" + File.separator;
            } else {
                path = rootDir.getAbsolutePath();
            }
            File folderFile = new File(path);

            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }


            // The name is "djlx" followed by the current time in milliseconds, plus ".jpg".
            String picName = "djlx" + System.currentTimeMillis();
            final File target = new File(folderFile, picName + ".jpg");

            copy(cacheFile, target);
            // copy deletes the target when it fails, so a missing file means the save failed.
            if (!target.exists()) {
                onSaveFailed();
                return;
            }

            Uri localUri = Uri.fromFile(target);
            // Asks the media scanner to index the new file so the gallery lists it.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            sendBroadcast(localIntent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    try {
                        // The extra scan runs only below Android Q. The toast with the saved path
                        // shows on every version.
                        if (!SdkVersionUtils.checkedAndroid_Q()) {
                            // 最后通知图库更新
                            new PictureMediaScannerConnection(PhotoViewActivity.this, target.getAbsolutePath(), () -> {
                            });
                        }
                        showToast("已保存：" + target.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (final ExecutionException e) {
            e.printStackTrace();
            onSaveFailed();
        } catch (InterruptedException e) {
            e.printStackTrace();
            runOnUiThread(() -> dismissProgress());
        }
    }

    /**
     * Hides the progress dialog and shows the failure toast on the UI thread.
     */
    private void onSaveFailed() {
        runOnUiThread(() -> {
            dismissProgress();
            showToast("保存失败");
        });
    }

    /**
     * 文件复制
     * Errors are printed and {@code to} is deleted, so the caller can tell a failed copy by
     * {@code to} being absent.
     */
    public static void copy(File from, File to) {

        FileInputStream input = null;
        FileOutputStream output = null;

        try {
            input = new FileInputStream(from);
            output = new FileOutputStream(to);

            // Copies in 1 KB chunks until read returns 0 or less, that is, end of stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening, reading or writing removes the partial target.
            to.delete();
        } finally {
            // Both streams are closed whichever way the copy ended. A failure to close is only
            // printed.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void savaFileToSD(String filename, byte[] bytes) throws Exception {
    }


    private void requestPermissions() {
        if (PermissionsManager.getInstance().hasPermission(PhotoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            beforeSave();
        } else {
            // Request code 110 is the code onRequestPermissionsResult matches, and a grant there
            // continues the save.
            ActivityCompat.requestPermissions(PhotoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 110) {
            // The save runs only when the first returned permission is the storage one and it was
            // granted. Every other outcome shows the explanatory toast.
            if (permissions.length > 0 && grantResults.length > 0
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                beforeSave();
            } else {
                showToast("未获取存储权限，无法保存照片");
            }
        }
    }
}
