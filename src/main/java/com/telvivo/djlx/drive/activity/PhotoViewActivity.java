/*
 * Shows a list of image paths or URLs as a swipeable full-screen pager and can save the current
 * image to the device. beginActivity passes "position" and "imgs" as extras; onCreate reads them
 * and builds one PhotoView page per image. The shared position field is set from the intent,
 * updated as pages change, and read by beforeSave. Saving runs from the save button through the
 * permission check, beforeSave and savePic to downloadPic on a worker thread. That method fetches
 * the file with Glide, copies it into a gallery folder, checks the copy and posts UI updates back
 * with runOnUiThread. Tapping an image or the root view closes the screen with a fade-out.
 */
package com.telvivo.djlx.drive.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.widget.photoview.PhotoView;
import com.telvivo.djlx.drive.R;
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

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the page counter; it is hidden when there is only one image.
     */
    private LinearLayout ll_posi_total;

    /**
     * The empty list is replaced by the intent's list in getIntentData.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    /**
     * Index of the page on screen: it starts from the intent, is updated in onPageSelected, and is
     * read by beforeSave to choose the image to save.
     */
    private int position;
    /**
     * One slot per image. Each slot is filled when its page is created and read back when the
     * pager destroys that page, so the same view gets removed.
     */
    private ImageView mImageViews[];
    private TextView tv_save;



    /**
     * Wraps one path in a one-item list at position 0, so the counter is hidden for it.
     */
    public static void beginActivity(Context context, String path) {
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("position", 0);
        intent.putStringArrayListExtra("imgs", list);
        context.startActivity(intent);
    }

    /**
     * position is not range-checked here; beforeSave skips the save if it is past the end of the
     * list.
     */
    public static void beginActivity(Context context, int position, ArrayList<String> imgs) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", imgs);
        context.startActivity(intent);
    }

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
        Bundle extras = getIntent().getExtras();
        // Expects the extras set by beginActivity; a missing "position" reads as 0.
        position = extras.getInt("position");
        imgs = extras.getStringArrayList("imgs");
    }

    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });

        // On the first call mImageViews is null, so an array with one slot per image is created;
        // for example, 3 images give 3 slots.
        if (mImageViews == null || mImageViews.length != 0) {
            mImageViews = new ImageView[imgs.size()];
        }
        ll_posi_total = (LinearLayout) findViewById(R.id.ll_posi_total);
        ViewPager viewPager = (ViewPager) findViewById(R.id.id_viewpager);

        TextView curr_position = (TextView) findViewById(R.id.curr_position);
        TextView total = (TextView) findViewById(R.id.total);

        // The counter is 1-based: position 0 of 3 images shows "1" and "/3".
        curr_position.setText("" + (position + 1));
        total.setText("/" + imgs.size());
        // INVISIBLE instead of GONE keeps the counter's space in the layout.
        ll_posi_total.setVisibility(imgs.size() == 1 ? View.INVISIBLE : View.VISIBLE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page's key object is the PhotoView itself, as returned by instantiateItem.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Uses the view stored for this index, so the page that was added is the one
                // removed.
                container.removeView(mImageViews[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page gets a fresh PhotoView; tapping it closes the viewer.
                PhotoView photoView = new PhotoView(PhotoViewActivity.this);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.enable();
                ImageDisplayUtil.displayImageFitxy(imgs.get(position), photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(photoView);
                // Stores the view so destroyItem can remove it by index later.
                mImageViews[position] = photoView;
                return photoView;
            }
        });
        // Called before the page listener is attached, so no onPageSelected fires for it; position
        // already holds this index.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                curr_position.setText("" + (arg0 + 1));
                // Keeps the field in step with the visible page, so saving picks the image now on
                // screen.
                PhotoViewActivity.this.position = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tap on the root view also closes the viewer through onClick.
        findViewById(R.id.main).setOnClickListener(this);
    }

    @Override
    protected Fragment getFragment() {
        // Content comes from setContentView in onCreate, not from a fragment.
        return null;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    /**
     * Every close path goes through here, so each one uses the quick fade-out exit with no enter
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.libbase_fade_out_quick);
    }

    @Override
    public void onClick(View view) {
        // Any click routed to this listener closes the viewer.
        finish();
        switch (view.getId()) {
            case R.id.main:
                finish();
                break;
        }
    }

    public void beforeSave() {
        if (imgs == null) {
            return;
        }
        // Skips an out-of-range index; for example, position 3 with 3 images saves nothing.
        if (position >= imgs.size()) {
            return;
        }
        savePic(this.imgs.get(position));
    }

    /**
     * downloadPic blocks on the Glide download, so it runs on a new thread instead of the UI
     * thread.
     */
    public void savePic(final String pic) {
        new Thread(new Runnable() {
            public void run() {
                downloadPic(pic);
            }
        }).start();
    }

    private void showPictureMenu() {
        final String pic = imgs.get(position);
        new Thread(new Runnable() {
            public void run() {
                downloadPic(pic);
            }
        }).start();
    }

    /**
     * Runs on a worker thread; the progress dialog, toasts and failure handling are all posted to
     * the UI thread.
     */
    public void downloadPic(final String pic) {
        runOnUiThread(new Runnable() {
            public void run() {
                showProgress();
            }
        });
        final File target;
        try {
            // Glide fetches the original-size file into its cache, and get() blocks until the file
            // is ready or throws.
            FutureTarget<File> futureTarget = Glide.with(this).load(pic).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            File source = futureTarget.get();
            String cache = Environment.getExternalStorageState();
            File root;

            // With mounted external storage, the public DCIM folder is used; otherwise the
            // app-specific pictures folder is used, which can be null and then fails.
            if (cache.equals(Environment.MEDIA_MOUNTED )) {
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            } else {
                root = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            if (root == null) {
                onSaveFailed();
                return;
            }
            if (!root.exists()) {
                root.mkdirs();
            }
            // The Camera subfolder is used only below Android Q with mounted storage. For example,
            // pre-Q mounted storage gives DCIM/Camera/, while Q and later give DCIM itself.
            File dir = new File(!SdkVersionUtils.checkedAndroid_Q()&& cache.equals(Environment.MEDIA_MOUNTED )
                    ? root.getAbsolutePath() + File.separator + "Camera" + File.separator
                    : root.getAbsolutePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The current time in milliseconds keeps names of repeated saves distinct; the
            // extension is always jpg, whatever the source format.
            target = new File(dir, "djlx" + System.currentTimeMillis() + "." + "jpg");
            copy(source, target);
            // copy prints its errors instead of throwing them, so success is judged by the target
            // existing with the same length as the source; a partial copy is deleted.
            if (!target.exists() || target.length() != source.length()) {
                target.delete();
                onSaveFailed();
                return;
            }
            Uri uri = Uri.fromFile(target);
            // The scan broadcast asks the media scanner to index the new file so it shows up in
            // the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            runOnUiThread(new Runnable() {
                public void run() {
                    dismissProgress();
                    try {
                        // Before Android Q the image is also scanned again.
                        if (!SdkVersionUtils.checkedAndroid_Q()){
                            // The completion callback is empty; the connection is used only to
                            // trigger the scan.
                            new PictureMediaScannerConnection(PhotoViewActivity.this, target.getAbsolutePath(), () -> {
                            });
                        }
                        showToast("已保存："+target.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ExecutionException e) {
            e.printStackTrace();
            onSaveFailed();
        } catch (InterruptedException e) {
            e.printStackTrace();
            onSaveFailed();
        }

    }

    private void onSaveFailed() {
        // Posts to the UI thread, so the worker thread in downloadPic can call it directly.
        runOnUiThread(new Runnable() {
            public void run() {
                dismissProgress();
                showToast("保存失败");
            }
        });
    }

    public void savaFileToSD(String filename, byte[] bytes) throws Exception {
    }

    /**
     * Copies in 1024-byte chunks until read returns no more bytes. Errors are printed, not
     * rethrown, and both streams are closed in the finally block.
     */
    public static void copy(File src, File target) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(target);
            byte[] buff = new byte[1024];
            int len;
            while ((len = fis.read(buff)) > 0) {
                fos.write(buff, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If write permission is already held, saving starts at once; otherwise the request is made
     * with code 110, and the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermissions(){
        /*读写权限*/
            if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                beforeSave();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        110);
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 110:
                // Only the first entry is checked, and it must be WRITE_EXTERNAL_STORAGE granted;
                // empty arrays from a cancelled request lead to the denial toast.
                if (permissions.length > 0 && grantResults.length > 0
                        && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission Granted
                    beforeSave();
                } else {
                    showToast("未获取存储权限，无法保存照片");
                }
                break;
            default:
                break;
        }
    }
}
