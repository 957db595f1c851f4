/*
 * Downloads an update package as soon as the screen opens, then hands it to the system installer.
 * onCreate reads the URL, title and notes from intent extras named in Keys.ParamKey and shows the
 * title and notes. It then calls saveApk, which prepares the apkUpgrade folder and calls download.
 * The OkGo callback in download updates the progress bar and, on success, calls installApp. The
 * request is tagged with this activity so close() can cancel it, and both installApp and a
 * download error end the activity.
 */
package com.telvivo.base.lib.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.telvivo.base.lib.Keys;
import com.telvivo.base.lib.R;
import com.telvivo.base.lib.provider.LibbaseFileProvider;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.base.lib.utils.Views;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

public class AppUpdateActivity extends AppCompatActivity {


    String updateInfoJson = "{'version':10,\t'url':'https://files.example/version/android/SampleApp.apk',\t'updateInfo' : '1。您的应用版本过低\n 2。优化已知bug' }";

    public String mUrl;
    public String mTitle;
    private ProgressBar progress_bar_h;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libbase_activity_app_update);
        progress_bar_h = (ProgressBar) Views.find(this, R.id.progress_bar_h);
        mUrl = getIntent().getStringExtra(Keys.ParamKey.KEY_URL);
        mTitle = getIntent().getStringExtra(Keys.ParamKey.KEY_TITLE);
        String mInfo = getIntent().getStringExtra(Keys.ParamKey.KEY_INFO);
        ((TextView) Views.find(this, R.id.tv_title)).setText(mTitle);
        ((TextView) Views.find(this, R.id.tv_update_info)).setText("更新说明：\n" + mInfo);
        // The millisecond timestamp gives each download a new file name, so a new download does
        // not reuse an earlier package's name.
        String storeFileName = "BeautyLadyApp" + System.currentTimeMillis() + ".apk";
        saveApk(storeFileName);
    }

    private File myApkFile;

    /**
     * Starts another download with a fresh file name, but only below API 23.
     */
    public void permissionShow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String storeFileName = "BeautyLadyApp" + System.currentTimeMillis() + ".apk";
            saveApk(storeFileName);
        }
    }

    public void saveApk(String fileName) {
        LogUtil.I("xing", "savePicture: ------------------------");
        //初始化application的目录
        String apkFilePath = getExternalFilesDir("apkUpgrade").getAbsolutePath();
        File apkFileFolder = new File(apkFilePath);
        if (!apkFileFolder.exists()) {
            apkFileFolder.mkdirs();
        }
        myApkFile = new File(apkFileFolder, fileName);
        download(mUrl, apkFileFolder.getAbsolutePath(), fileName);
    }


    public void download(final String url, final String path, final String fileName) {
        OkGo.<File>get(url)//
                .tag(this)//
                .execute(new FileCallback(path, fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        //安装app
                        installApp(AppUpdateActivity.this, response.body());
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // On failure the exception text is shown and the activity closes, with no
                        // retry on this screen.
                        Msgs.shortToast(AppUpdateActivity.this, response.getException().toString());
                        finish();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1, so it is scaled to a percentage for a bar
                        // whose maximum is 100; for example, 0.427 becomes 42 after truncation.
                        progress_bar_h.setProgress((int) (progress.fraction * 100));
                    }
                });
    }


    /**
     * 安装app
     */
    public boolean installApp(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 a file URI cannot be passed to another app, so the package is shared as
            // a content URI through the FileProvider, with read permission granted to the
            // receiver; setFlags replaces any earlier flags before the grant is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                final Uri remoteUri = FileProvider.getUriForFile(context, LibbaseFileProvider.getAuthority(context), file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(remoteUri, "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // 判断是否具有完成此intent(App)
            // 没有的话系统会抛出Exception，防止程序强制退出
            if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // finish runs on every path (success, exception or no matching installer), so this
            // screen closes once installation is attempted.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by a confirmation dialog, so one press does not abandon
        // the download; other keys return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                close();
                return true;
        }
        return false;
    }

    private void close() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("关闭提示");
        builder.setMessage("应用正在下载中，是否停止升级！");
        builder.setPositiveButton("强制退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling by tag stops the running download before the activity finishes; the
                // negative button only dismisses the dialog, and the download continues.
                OkGo.getInstance().cancelTag(AppUpdateActivity.this);
                finish();
            }
        });
        builder.setNegativeButton("继续升级", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
