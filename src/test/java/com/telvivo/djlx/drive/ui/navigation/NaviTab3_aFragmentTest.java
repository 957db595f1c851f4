/*
 * Opens the mall tab of NavigationActivity for a newly created user and checks the category list
 * and the first goods row. It then adds that goods to the cart and switches category. setUp
 * creates the user and keeps its id so the cart row can be read back from the store, and tearDown
 * logs out after each test.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.mall.MallTests;
import com.telvivo.stubserver.Store;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The Mall tab lists the categories and their goods; a goods is added to the cart from the list. */
@RunWith(RobolectricTestRunner.class)
public class NaviTab3_aFragmentTest {

    @After
    public void tearDown() {
        MallTests.logOut();
    }

    /**
     * The account id of this test's user, which cartLine uses to find that user's cart row.
     */
    private int userId;

    @Before
    public void setUp() throws Exception {
        userId = MallTests.newUser(0);
    }

    @Test
    public void mallTabShowsCategoriesAndAddsToCart() throws Exception {
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, new Intent()).setup().get();
        // The tab bar click moves the view pager to the mall page before any of its views are
        // searched.
        MallTests.tabBarClick(nav, R.id.rb_three);
        View mall = nav.findViewById(R.id.viewpager_content);
        RecyclerView types = mall.findViewById(R.id.recyclerView_type);
        assertEquals(4, types.getAdapter().getItemCount());
        assertEquals("精品推荐", ((TextView) types.getChildAt(0)).getText().toString());
        // The goods list is the RecyclerView held inside the refresh wrapper.
        RecyclerView goods = ((RefreshRecyclerView) mall.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        View row = goods.getChildAt(0);
        assertEquals("千岛湖有机鱼干", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        row.findViewById(R.id.fl_shop).performClick();
        // settle waits for the add-to-cart request and its toast to finish.
        MallTests.settle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        // The user's cart row for goods 1 must hold buyCnt 1 after one add, and the tab's cart
        // badge shows the same count.
        JsonObject line = MallTests.cartLine(userId, 1);
        assertEquals(1, Store.num(line, "buyCnt"));
        assertEquals("1", ((TextView) nav.findViewById(R.id.tv_shop_count)).getText().toString());

        // another category lists its own goods
        types.getChildAt(2).performClick();
        // Choosing the third category reloads the same goods list with that category's two items.
        MallTests.settle();
        assertEquals("轻量双人帐篷", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, goods.getAdapter().getItemCount());
    }
}
