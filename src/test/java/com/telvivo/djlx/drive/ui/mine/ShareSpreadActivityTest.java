/*
 * Runs the goods promotion poster under Robolectric from end to end. A logged-in user opens goods
 * 4's detail page and taps its promotion price to reach ShareSpreadActivity. The test checks the
 * poster's name, then decodes the QR image with ZXing to check the link it carries. It saves the
 * poster once with the storage permission denied and once granted, then shares to WeChat, reading
 * each outcome from the latest toast.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.activity.ShareSpreadActivity;
import com.telvivo.djlx.drive.ui.mall.GoodDetailActivity;
import com.telvivo.host.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 推广海报——商品详情“推广可赚”打开海报：名称、推广二维码，保存（要存储权限）、分享。 */
@RunWith(RobolectricTestRunner.class)
public class ShareSpreadActivityTest {

    @After
    public void tearDown() {
        // Logging out after each test means the login made in the next test starts from a
        // signed-out state.
        logout();
    }

    @Test
    public void goodsPosterShowsNameAndCodeThenSavesAndShares() throws Exception {
        login(1);
        Activity host = host();
        AppPageDispatch.beginGoodDetailActivity(host, 4);
        GoodDetailActivity detail = next(host, GoodDetailActivity.class);
        // the layout's placeholder name stands until the detail arrives and the poster tap is wired
        assertTrue(StartApp.waitFor(() -> text(detail.findViewById(R.id.tv_name)).equals("轻量双人帐篷"), 5000));
        detail.findViewById(R.id.tv_promotion_price).performClick();
        ShareSpreadActivity poster = next(detail, ShareSpreadActivity.class);
        // The QR drawable is set some time after the page opens, so the test waits for it; settle
        // then lets the remaining posted work finish before the name is read.
        assertTrue(StartApp.waitFor(() -> ((ImageView) poster.findViewById(R.id.img_qr)).getDrawable() != null, 5000));
        StartApp.settle();
        assertEquals("轻量双人帐篷", text(poster.findViewById(R.id.tv_name_tab)));
        String code = decode(poster.findViewById(R.id.img_qr));
        // The decoded text is passed as the failure message, so a wrong link shows in full. The
        // link must carry the recommender code and goods id 4.
        assertTrue(code, code.contains("/H5/goodsDetail?recommenderCode=TR1001&") && code.contains("objectId=4&objectType="));

        // 没有存储权限：不保存
        poster.findViewById(R.id.btn_save).performClick();
        // The first save only asks for WRITE_EXTERNAL_STORAGE. Its request is read back from the
        // shadow so the same request code can be answered below.
        String asked = shadowOf(poster).getLastRequestedPermission().requestedPermissions[0];
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked);
        // The denial is delivered by calling onRequestPermissionsResult directly with the recorded
        // request code, as the system would after a refused dialog.
        poster.onRequestPermissionsResult(shadowOf(poster).getLastRequestedPermission().requestCode,
                new String[]{asked}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获取存储权限，保存失败", ShadowToast.getTextOfLatestToast());

        // Granting on the application's shadow means the second tap finds the permission held and
        // saves without asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        poster.findViewById(R.id.btn_save).performClick();
        StartApp.idle(300);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已成功保存到："));

        // 分享：分享服务是替身，报告不可用
        poster.findViewById(R.id.btn_share).performClick();
        poster.findViewById(R.id.tv_wx).performClick();
        StartApp.idle(300);
        // The chosen platform's name, WEIXIN, shows up in the toast the share step raises.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("WEIXIN"));
    }

    /**
     * Reads the ImageView's bitmap back into text. It only works when the drawable is a
     * BitmapDrawable.
     */
    private static String decode(ImageView img) throws Exception {
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // getPixels copies ARGB ints row by row with a stride of the bitmap width, which is the
        // layout RGBLuminanceSource expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns luminance into black and white. PURE_BARCODE tells QRCodeReader
        // the image holds just the code, unrotated with a quiet border. A bitmap with no readable
        // code throws instead of returning text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
