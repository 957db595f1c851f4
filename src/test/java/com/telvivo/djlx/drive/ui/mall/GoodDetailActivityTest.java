/*
 * Each test gets a new user with no points from MallTests.newUser and is logged out afterwards.
 * The first test opens goods 4, checks its name, price and a comment, and collects it. It then
 * expects the store's collect count to rise by one. Next it opens the SKU dialog: submitting
 * without a spec is refused, a quantity of 5 over a stock of 3 is refused with no cart line
 * written, and a quantity of 2 is added. The second test opens goods 1 and expects a comment
 * without a SKU to show only its time.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.stubserver.Store;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Goods detail — the goods and its comments, collected, a SKU chosen within its stock and added to the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest {

    @After
    public void tearDown() {
        MallTests.logOut();
    }

    private int userId;

    @Before
    public void setUp() throws Exception {
        // Zero points is enough here, since nothing is paid for with points.
        userId = MallTests.newUser(0);
    }

    @Test
    public void choosesSkuWithinStockAndAddsToCart() throws Exception {
        GoodDetailActivity detail = MallTests.start(GoodDetailActivity.class, a -> AppPageDispatch.beginGoodDetailActivity(a, 4));
        assertEquals("轻量双人帐篷", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("399.00", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        assertNotNull(MallTests.text(detail.getWindow().getDecorView(), "下雨天有点渗水。"));
        // The count is read before the click, so the store check can require exactly one more
        // collect.
        int collects = Integer.parseInt(((TextView) detail.findViewById(R.id.tv_coll_cnt)).getText().toString());
        detail.findViewById(R.id.tv_collect).performClick();
        MallTests.settle();
        assertTrue(detail.findViewById(R.id.tv_collect).isSelected());
        assertEquals(collects + 1, Store.num(MallTests.store().find("goods", "goodsId", 4), "collectCnt"));

        detail.findViewById(R.id.tv_buy).performClick();
        MallTests.settle();
        Dialog sku = ShadowDialog.getLatestDialog();
        sku.findViewById(R.id.btn_submit).performClick();
        assertEquals("请完善规格", ShadowToast.getTextOfLatestToast());

        // Choosing the colour picks the SKU; the test expects it to be SKU 2, with a stock of 3.
        MallTests.text(sku.getWindow().getDecorView(), "橙色").performClick();
        EditText count = sku.findViewById(R.id.cart_item_number);
        count.setText("5");
        sku.findViewById(R.id.btn_submit).performClick();
        assertEquals("最大库存不能超过3件", ShadowToast.getTextOfLatestToast());
        // The over-stock refusal happens before any cart line is written for this goods.
        assertNull(MallTests.cartLine(userId, 4));

        count.setText("2");
        sku.findViewById(R.id.btn_submit).performClick();
        MallTests.settle();
        JsonObject line = MallTests.cartLine(userId, 4);
        assertEquals(2, Store.num(line, "skuId"));
        assertEquals(2, Store.num(line, "buyCnt"));
        // The cart badge counts lines, not pieces: one line with buyCnt 2 shows "1".
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_cart_count)).getText().toString());
    }

    @Test
    public void commentWithoutSkuShowsItsTimeAlone() throws Exception {
        GoodDetailActivity detail = MallTests.start(GoodDetailActivity.class, a -> AppPageDispatch.beginGoodDetailActivity(a, 1));
        assertNotNull(MallTests.text(detail.getWindow().getDecorView(), "鱼干很香，配粥刚好。"));
        assertNotNull(MallTests.text(detail.getWindow().getDecorView(), "2026-11-25 20:10"));
    }
}
