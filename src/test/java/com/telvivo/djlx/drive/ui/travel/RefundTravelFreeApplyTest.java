/*
 * Checks that a refund request for self-guided order 3 carries a picture that is uploaded before
 * the request. The test writes a real PNG into the cache directory and taps the grid's first cell,
 * which starts a GET_CONTENT pick. It answers that pick with the file, waits for the pick to be
 * handled, then submits and polls until the screen finishes. Finally it follows the picture's URL
 * back to the stub store's uploads and compares byte counts with the file.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.tap;
import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refund a paid self-guided order with a picture, which is uploaded first. */
@RunWith(RobolectricTestRunner.class)
public class RefundTravelFreeApplyTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        TravelOrderTests.loginAs(1);
    }

    @After
    public void tearDown() {
        TravelOrderTests.logOut();
    }

    @Test
    public void applyForARefundWithAPicture() throws Exception {
        RefundTravelFreeApplyActivity apply = TravelOrderTests.open(RefundTravelFreeApplyActivity.class,
                host -> AppPageDispatch.beginRefundTravelFreeApplyActivity(host, 3));
        StartApp.settle();
        assertEquals("房车私享之旅", text(apply, R.id.tv_name));
        assertEquals("440.00", text(apply, R.id.tv_poundage));
        // The fee and the refund add up to 8800.00, and 440.00 is 5% of that total, the same rule
        // the group refund uses.
        assertEquals("8360.00", text(apply, R.id.tv_price_refund));
        tap(apply.findViewById(R.id.rl_reason));
        TravelOrderTests.tapText(apply, "拍错了或不喜欢行程");

        // pick a picture from the device
        File picture = new File(apply.getCacheDir(), "ticket.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Any pixels will do, because only the file's byte length is compared at the end.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView grid = apply.findViewById(R.id.recycler);
        tap(TravelOrderTests.rows(grid).get(0));
        // startedForResult returns the exact pick intent, and receiveResult needs that intent to
        // route the answer back to the form.
        Intent pick = TravelOrderTests.startedForResult(apply, Intent.ACTION_GET_CONTENT);
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked file is handled asynchronously, so awaitPick must return before settle and
        // submit, or the request could go out without the picture.
        StartApp.awaitPick();
        StartApp.settle();

        tap(apply.findViewById(R.id.btn_submit));
        // Upload and submit finish in the background, so isFinishing is polled for up to 10000 ms;
        // a timeout makes waitFor false and fails the test.
        assertTrue(StartApp.waitFor(apply::isFinishing, 10000));
        JsonObject o = TravelOrderTests.order(3);
        assertEquals(1, o.get("saleServiceStatus").getAsInt());
        Store db = StubServer.get().store;
        JsonObject refund = db.find("saleServices", "saleServiceId", o.get("saleServiceId").getAsInt());
        assertEquals("拍错了或不喜欢行程", refund.get("refundReason").getAsString());
        // the picture was uploaded and its address sent with the request
        String url = com.google.gson.JsonParser.parseString(refund.get("pictures").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject().get("url").getAsString();
        // Everything after the first "id=" must be the numeric upload id; for example, a url
        // ending "?id=7" gives 7.
        int id = Integer.parseInt(url.substring(url.indexOf("id=") + 3));
        assertEquals(picture.length(), db.upload(id).data.length);
    }
}
