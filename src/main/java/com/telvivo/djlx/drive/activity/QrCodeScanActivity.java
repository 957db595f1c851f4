/*
 * Acts as a short-lived hop for QR scanning. onCreate starts a frame-animation loader, stores the
 * caller's "key_type" extra in action, and asks for camera and storage permission. When permission
 * is granted it launches the zxing CaptureActivity for a result. When it is denied it opens this
 * app's system settings page and shows a toast. The scanned text returns in onActivityResult,
 * where it must look like JSON and contain four key names before it is sent through
 * EventBusDispatch with action. Each branch of onActivityResult finishes the activity.
 */
package com.telvivo.djlx.drive.activity;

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

import anet.channel.util.StringUtils;

import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zxing.biulib.android.CaptureActivity;
import com.zxing.biulib.bean.ZxingConfig;

import java.util.List;

public class QrCodeScanActivity extends AppCompatActivity {

    /**
     * Loader taken from the progress_loading ImageView. It stays null if the view is missing, and
     * the later null checks guard that case.
     */
    private AnimationDrawable frameAnimation2;
    /**
     * Request code that links the CaptureActivity launch to its result in onActivityResult.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Passed unchanged into the scan-result event. getStringExtra returns null when "key_type" is
     * absent, and that replaces the empty default.
     */
    private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan_progress);
        ImageView img_loading = (ImageView) findViewById(R.id.progress_loading);
        if (img_loading != null) {
            // The layout's drawable must be an AnimationDrawable, or this cast throws
            // ClassCastException.
            frameAnimation2 = (AnimationDrawable) img_loading.getDrawable();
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
        // The loader is stopped 300 ms after the pause instead of at once. The Handler is created
        // on the thread running onPause, so the stop is posted to that thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameAnimation2 != null && frameAnimation2.isRunning()) {
                    frameAnimation2.stop();
                }
            }
        }, 300);
    }

    /**
     * 扫一扫
     */
    private void scanBtn() {
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(QrCodeScanActivity.this, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setPlayBeep(true);
                        config.setShake(true);
                        // Bar-code decoding is switched off in the capture config, leaving QR
                        // codes.
                        config.setDecodeBarCode(false);
                        config.setReactColor(R.color.white);
                        config.setFrameLineColor(R.color.white);
                        config.setFullScreenScan(false);
                        // The config travels as a Serializable or Parcelable extra under
                        // "zxingConfig" for CaptureActivity to read.
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Sends the user to this app's details page in system settings to grant
                        // permissions by hand. This activity is not finished here, so it stays
                        // behind the settings page.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Toast.makeText(QrCodeScanActivity.this, "没有权限无法扫描呦", Toast.LENGTH_LONG).show();
                    }
                }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {

                String content = data.getStringExtra("codedContent");
                // For example, text such as
                // {"recommenderCode":"a","recommenderType":1,"objectId":2,"objectType":3} passes
                // and is dispatched. Anything else shows a toast quoting the raw text.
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
     * Returns the text to whichever activity started this one, as a RESULT_OK intent with the text
     * under "content", then closes.
     */
    public void scanSuccess(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks shape only: after trimming, the text must start with "{" and end with "}". "  {x}  "
     * passes, while null, empty or whitespace-only text fails through isNotBlank.
     */
    public boolean isJSONValid(String data) {
        if (StringUtils.isNotBlank(data)) {
            data = data.trim();
            return (data.startsWith("{") && data.endsWith("}"));
        }
        return false;
    }

    /**
     * Requires non-empty, brace-wrapped text in which each of the four key names appears somewhere
     * as a substring. The JSON is not parsed, so the names may sit in keys or in values.
     */
    public boolean isValidCode(String data) {
        if (TextUtils.isEmpty(data)) return false;
        if (!isJSONValid(data)) return false;
        return (data.contains("recommenderCode") && data.contains("recommenderType") &&
                data.contains("objectId") && data.contains("objectType"));
    }
}
