/*
 * Tests the QR-code page for user 1 and the scan flow it starts. The page must show the code
 * TR1001 and an image whose decoded text holds that code, copy the code to the clipboard, and
 * report a share that cannot go through. Scanning passes from QrCodeScanActivity to
 * CaptureActivity, whose result is handed back by hand; a payload with all four keys opens a goods
 * detail, and the second test feeds a two-key payload straight to the scan page. decode reads the
 * image back with ZXing, and findEdit finds the capture page's input.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.activity.QrCodeScanActivity;
import com.telvivo.djlx.drive.ui.mall.GoodDetailActivity;
import com.telvivo.host.StartApp;
import com.zxing.biulib.android.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的二维码——推荐码和二维码、复制、分享、扫一扫。 */
@RunWith(RobolectricTestRunner.class)
public class MineQRcodeActivityTest {

    @After
    public void tearDown() {
        logout();
    }

    @Test
    public void myCodeCopyShareAndScan() throws Exception {
        login(1);
        Activity host = host();
        AppPageDispatch.beginMineQRcodeActivity(host, "mine");
        MineQRcodeActivity qr = next(host, MineQRcodeActivity.class);
        // The code arrives after the page starts, so the check waits up to five seconds for tv_qr
        // to fill.
        assertTrue(StartApp.waitFor(() -> text(qr.findViewById(R.id.tv_qr)).length() > 0, 5000));
        assertEquals("TR1001", text(qr.findViewById(R.id.tv_qr)));
        assertEquals("普通用户", text(qr.findViewById(R.id.tv_content_tab)));
        // 二维码里是推荐人 JSON
        String code = decode(((ImageView) qr.findViewById(R.id.img_qr)));
        // The decoded text must hold recommenderCode TR1001 and objectType "3"; the text itself is
        // the failure message.
        assertTrue(code, code.contains("\"recommenderCode\":\"TR1001\"") && code.contains("\"objectType\":\"3\""));

        qr.findViewById(R.id.tv_copy).performClick();
        // The copy button puts the code on the system clipboard.
        ClipboardManager clip = (ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TR1001", clip.getText().toString());

        // 分享：分享服务是替身，报告不可用
        qr.findViewById(R.id.tv_share).performClick();
        // tv_share opens the choices and tv_wx picks one; the 200 ms idle lets the resulting toast
        // appear, and the toast must name that platform.
        qr.findViewById(R.id.tv_wx).performClick();
        StartApp.idle(200);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("WEIXIN"));

        // 扫一扫：扫到商品码打开商品详情
        Application app = RuntimeEnvironment.getApplication();
        // With camera and storage granted, the scan page goes on without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        qr.findViewById(R.id.tv_scan).performClick();
        QrCodeScanActivity scan = next(qr, QrCodeScanActivity.class);
        // The scan page starts the capture page on its own; the wait is for that intent.
        assertTrue(StartApp.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null, 5000));
        Intent capture = shadowOf(scan).getNextStartedActivity();
        CaptureActivity cam = start(CaptureActivity.class, capture);
        EditText input = findEdit(cam);
        // A payload with all four keys; objectType "2" with objectId "4" leads to goods detail 4.
        input.setText("{\"recommenderCode\":\"TR1002\",\"recommenderType\":\"1\",\"objectId\":\"4\",\"objectType\":\"2\"}");
        withText(cam.getWindow().getDecorView(), "确定").performClick();
        // Robolectric does not pass results between activities, so the capture page's result
        // intent is handed to the scan page here.
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        assertTrue(scan.isFinishing());
        // The goods detail is started from the QR page, not from the scan page.
        Intent detail = shadowOf(qr).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("key_id", 0));
    }

    @Test
    public void scanRejectsCodesWithoutTheFourKeys() throws Exception {
        login(1);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = host();
        AppPageDispatch.beginQrCodeScanActivity(host, "MineQRcodeFragment");
        QrCodeScanActivity scan = next(host, QrCodeScanActivity.class);
        assertTrue(StartApp.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null, 5000));
        Intent capture = shadowOf(scan).getNextStartedActivity();
        // A result whose codedContent holds only two of the four keys.
        Intent result = new Intent().putExtra("codedContent", "{\"recommenderCode\":\"TR1002\",\"objectId\":\"4\"}");
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, result);
        // The toast echoes the raw content, and the scan page finishes without opening anything.
        assertEquals("无效的二维码信息：{\"recommenderCode\":\"TR1002\",\"objectId\":\"4\"}", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    private static EditText findEdit(Activity a) {
        // Breadth-first over the view tree; returns the first EditText found, or null when there
        // is none.
        java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>();
        q.add(a.getWindow().getDecorView());
        while (!q.isEmpty()) {
            android.view.View v = q.poll();
            if (v instanceof EditText) {
                return (EditText) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    q.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    private static String decode(ImageView img) throws Exception {
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // getPixels fills px row by row as ARGB ints; ZXing binarizes them and QRCodeReader throws
        // if no code is found.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
