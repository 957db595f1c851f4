/*
 * Shows a loading animation, asks for camera and storage permission, and then opens the zxing
 * CaptureActivity for a result. A returned "codedContent" string that passes isValidCode is
 * forwarded through EventBusDispatch with the "key_type" extra as its action; otherwise a toast
 * shows the invalid text. Every result path ends with finish, so this screen only relays a single
 * scan. If permission is denied, the app's system settings page is opened instead.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zxing.biulib.android.CaptureActivity;
import com.zxing.biulib.bean.ZxingConfig;

import java.util.List;

public class QrCodeScanActivity extends AppCompatActivity {

    /**
     * Ties startActivityForResult to the matching check in onActivityResult.
     */
    private int REQUEST_CODE_SCAN = 111;
    private AnimationDrawable frameAnimation2;
    /**
     * Taken from the "key_type" extra and sent along with the scanned content; it is null if the
     * extra is missing.
     */
    private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan_progress);
        ImageView iv_progress = (ImageView) findViewById(R.id.progress_loading);
        if (iv_progress != null) {
            frameAnimation2 = (AnimationDrawable) iv_progress.getDrawable();
        }
        if (frameAnimation2 != null) {
            frameAnimation2.start();
        }
        action = getIntent().getStringExtra("key_type");
        scanBtn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The animation is stopped 300 ms after pausing, and only if it is still running then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameAnimation2 != null && frameAnimation2.isRunning()) {
                    frameAnimation2.stop();
                }
            }
        }, 300);
    }

    private void scanBtn() {
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(QrCodeScanActivity.this, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setPlayBeep(true);
                        config.setShake(true);
                        config.setDecodeBarCode(false);
                        config.setReactColor(R.color.white);
                        config.setFrameLineColor(R.color.white);
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Sends the user to this app's details page in system settings so that the
                        // permissions can be granted there.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(settingIntent);
                        Toast.makeText(com.telvivo.djlx.drive.ui.activity.QrCodeScanActivity.this, "没有权限无法扫描呦", Toast.LENGTH_LONG).show();
                    }
                }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancelled scan or null data all close the screen without
        // sending anything.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                if (isValidCode(content)) {
                    EventBusDispatch.sendQrScanResult(action, content);
                } else {
                    Toast.makeText(this, "无效的二维码信息：" + content, Toast.LENGTH_LONG).show();
                }
                finish();
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * Returns the content to the caller as the "content" extra with RESULT_OK and closes the
     * screen.
     */
    public void scanSuccess(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks only that the trimmed text begins with "{" and ends with "}"; for example "{abc}"
     * passes although it is not JSON.
     */
    public boolean isJSONValid(String test) {
        if (!TextUtils.isEmpty(test)) {
            test = test.trim();
            return test.startsWith("{") && test.endsWith("}");
        }
        return false;
    }

    /**
     * Each key is matched as a plain substring, so a name appearing anywhere in the text, even
     * inside a value, counts as present.
     */
    public boolean isValidCode(String test) {
        return !TextUtils.isEmpty(test)
                && isJSONValid(test)
                && test.contains("recommenderCode")
                && test.contains("recommenderType")
                && test.contains("objectId")
                && test.contains("objectType");
    }

}
