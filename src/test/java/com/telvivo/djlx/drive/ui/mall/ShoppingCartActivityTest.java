/*
 * Drives the shopping cart against the stub store: setUp makes a fresh user with three cart lines,
 * and each test clicks rows, dialogs and buttons, then checks the stored line, a toast or the
 * intent the cart starts. putInCart takes the user, the goods id that cartLine later looks up, a
 * SKU id and a count. Robolectric does not run the pages the cart launches, so the tests take the
 * next started intent and build that activity themselves. Checkout is checked through the
 * OrderShopSubmitBean carried in the order-creation intent.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.OrderShopSubmitBean;
import com.telvivo.djlx.drive.ui.activity.DialogGoodsNumActivity;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.stubserver.Store;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart — quantities within stock, typed quantity, delete, select and settle; logged out it asks to log in. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    @After
    public void tearDown() {
        MallTests.logOut();
    }

    private int userId;
    /**
     * Started in setUp on the three seeded lines; a test that adds store rows afterwards starts a
     * new one.
     */
    private ShoppingCartActivity cart;

    @Before
    public void setUp() throws Exception {
        userId = MallTests.newUser(0);
        MallTests.putInCart(userId, 4, 2, 3);
        MallTests.putInCart(userId, 1, 0, 2);
        MallTests.putInCart(userId, 3, 0, 1);
        cart = MallTests.start(ShoppingCartActivity.class, a -> AppPageDispatch.beginShoppingCartActivity(a, null));
    }

    @Test
    public void changesQuantityDeletesAndSettles() throws Exception {
        View root = cart.getWindow().getDecorView();
        // The fish line was seeded with 2, so one plus makes it 3.
        MallTests.row(root, "千岛湖有机鱼干").findViewById(R.id.cart_item_plus).performClick();
        MallTests.settle();
        assertEquals(3, Store.num(MallTests.cartLine(userId, 1), "buyCnt"));

        // typed quantity (a changed row is bound anew)
        MallTests.row(root, "千岛湖有机鱼干").findViewById(R.id.cart_item_number).performClick();
        // Tapping the number starts a quantity page, which the test builds from the captured
        // intent so it can type into it.
        Intent typed = shadowOf(cart).getNextStartedActivity();
        DialogGoodsNumActivity num = Robolectric.buildActivity(DialogGoodsNumActivity.class, typed).setup().get();
        ((EditText) num.findViewById(R.id.et_idnum)).setText("5");
        num.findViewById(R.id.ok_btn).performClick();
        MallTests.settle();
        assertEquals(5, Store.num(MallTests.cartLine(userId, 1), "buyCnt"));
        // Kept for the checkbox click further down, after the delete.
        View fish = MallTests.row(root, "千岛湖有机鱼干");
        assertEquals("5", ((TextView) fish.findViewById(R.id.cart_item_number)).getText().toString());

        MallTests.row(root, "大理玫瑰鲜花饼").findViewById(R.id.cart_item_delete).performClick();
        MallTests.settle();
        // Deletion asks first; settle lets the dialog appear before its ok button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        MallTests.settle();
        // cartLine returns null once the line is gone from the store.
        assertNull(MallTests.cartLine(userId, 3));

        fish.findViewById(R.id.cart_item_check).performClick();
        // Only the fish line is checked: 5 at 59.00 each gives ￥295.00.
        assertEquals("￥295.00", ((TextView) cart.findViewById(R.id.cart_total_price)).getText().toString());
        cart.findViewById(R.id.tv_submit).performClick();
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(GoodOrderCreateActivity.class.getName(), order.getComponent().getClassName());
        OrderShopSubmitBean bean = (OrderShopSubmitBean) order.getSerializableExtra("KEY_BEAN");
        // isGoodsCart is 1 for a cart checkout, and only the checked line is carried, with its
        // count of 5.
        assertEquals(1, bean.isGoodsCart);
        assertEquals(1, bean.cartListAll.size());
        assertEquals(5, bean.cartListAll.get(0).buyCnt);
    }

    @Test
    public void settlesGoodsWhoseSkuHasNoProperties() throws Exception {
        // a SKU whose property list is empty, kept out of the goods' own SKU lists
        int skuId;
        // The copy of SKU 3 and its insert run as one step under the store's lock, as the other
        // store edits in these tests do.
        synchronized (MallTests.store()) {
            // deepCopy leaves the stored SKU 3 row unchanged when the copy is edited.
            JsonObject sku = MallTests.store().find("goodsSkus", "goodsSkuId", 3).deepCopy();
            sku.addProperty("goodsId", 0);
            sku.addProperty("goodsSkuJson", "[]");
            // insert gives the copy a new goodsSkuId, read back for the cart line.
            skuId = Store.num(MallTests.store().insert("goodsSkus", "goodsSkuId", sku), "goodsSkuId");
        }
        MallTests.putInCart(userId, 2, skuId, 2);
        // A new cart page is needed so the line added after setUp is loaded.
        cart = MallTests.start(ShoppingCartActivity.class, a -> AppPageDispatch.beginShoppingCartActivity(a, null));
        View root = cart.getWindow().getDecorView();

        MallTests.row(root, "高原牦牛肉干").findViewById(R.id.cart_item_check).performClick();
        cart.findViewById(R.id.tv_submit).performClick();
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(GoodOrderCreateActivity.class.getName(), order.getComponent().getClassName());
        OrderShopSubmitBean bean = (OrderShopSubmitBean) order.getSerializableExtra("KEY_BEAN");
        assertEquals(1, bean.cartListAll.size());
        // The submitted line still names goods 2 with count 2 although its SKU lists no
        // properties.
        assertEquals(2, bean.cartListAll.get(0).goodsId);
        assertEquals(2, bean.cartListAll.get(0).buyCnt);
    }

    @Test
    public void refusesEmptySelectionOverStockAndZeroQuantity() throws Exception {
        View root = cart.getWindow().getDecorView();
        // Nothing is checked yet, so submit only shows a toast.
        cart.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择要购物的商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.tv_delete).performClick();
        MallTests.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete with nothing checked still asks first; the refusal toast comes after ok.
        confirm.findViewById(R.id.ok_btn).performClick();
        assertEquals("请选择要删除的购物车", ShadowToast.getTextOfLatestToast());

        MallTests.row(root, "轻量双人帐篷").findViewById(R.id.cart_item_plus).performClick();
        // The tent line already holds 3, its stock, so plus is refused and the store keeps 3.
        assertEquals("数量已超过最大库存：3", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Store.num(MallTests.cartLine(userId, 4), "buyCnt"));

        MallTests.row(root, "千岛湖有机鱼干").findViewById(R.id.cart_item_number).performClick();
        DialogGoodsNumActivity num = Robolectric.buildActivity(DialogGoodsNumActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        ((EditText) num.findViewById(R.id.et_idnum)).setText("0");
        // A typed 0 is refused with a toast instead of being saved.
        num.findViewById(R.id.ok_btn).performClick();
        assertEquals("数量不能小于0", ShadowToast.getTextOfLatestToast());

        // logged out: the cart asks to log in
        MallTests.logOut();
        // After logout a new cart page shows the login prompt, and its button starts
        // LoginActivity.
        cart = MallTests.start(ShoppingCartActivity.class, a -> AppPageDispatch.beginShoppingCartActivity(a, null));
        assertEquals("暂未登录，登录即可查看购物车商品", ((TextView) cart.findViewById(R.id.tv_cart_empty_info)).getText().toString());
        cart.findViewById(R.id.tv_cart_empty_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }
}
