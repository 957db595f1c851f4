/*
 * Drives the partner pages under Robolectric, starting each test from the state TravelKit.fresh
 * sets up. The first test goes from the navigation tab bar into the partner list and opens the
 * first partner. It then follows that partner page to its certificate screen and its QR code
 * screen, and TravelKit.next picks up each activity the one before it started. The other tests
 * open PartnerCityActivity directly with a key_id extra of 3 and check the tabs shown, a goods
 * search and the good-rate label. The good-rate test edits the partner profile row in the
 * StubServer store and puts the old value back in a finally block.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.ui.mall.GoodSubListFragment;
import com.telvivo.djlx.drive.ui.navigation.NaviTab2Fragment;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.djlx.drive.ui.travel.TravelSubListFragment;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Club tab's city partners, a partner's page with its routes and goods, its certificate and its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PartnerCityActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the same app and store state whatever
        // order JUnit runs them in.
        TravelKit.fresh();
    }

    @Test
    public void partnerListOpensThePartnersPage() throws Exception {
        NavigationActivity nav = TravelKit.open(NavigationActivity.class, new Intent());
        // The first click picks the second button of the main tab bar. The next line picks the
        // second button inside NaviTab2Fragment, which the test expects to show
        // PartnerListFragment.
        StartApp.tabBar(nav).findViewById(R.id.rb_two).performClick();
        TravelKit.fragment(nav, NaviTab2Fragment.class).getView().findViewById(R.id.rb_two).performClick();
        // Lets the list load before its views are read, so the text check and the first row's view
        // holder can find content.
        StartApp.settle();
        View partners = TravelKit.fragment(nav, PartnerListFragment.class).getView();
        String texts = TravelKit.texts(partners);
        // The whole text dump is the assertion message, so a failure shows what the list actually
        // displayed.
        assertTrue(texts, texts.contains("西湖山水旅行社") && texts.contains("会员数：128") && texts.contains("商品数：2"));
        RecyclerView list = ((RefreshRecyclerView) partners.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // Clicking the first row's title opens the partner page, which TravelKit.next returns as
        // the activity nav started.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
        FragmentActivity page = (FragmentActivity) TravelKit.next(nav);
        assertTrue(page instanceof PartnerCityActivity);
        String head = TravelKit.texts(page.getWindow().getDecorView());
        assertTrue(head, head.contains("西湖山水旅行社") && head.contains("入驻时间：2021年04月18日") && head.contains("联系方式：13900000001"));
        String routes = TravelKit.texts(TravelKit.fragment(page, TravelSubListFragment.class).getView());
        // The last check fails if a route that should not belong to this partner appears among its
        // routes.
        assertTrue(routes, routes.contains("千岛湖两日自驾") && routes.contains("房车私享之旅") && !routes.contains("川西环线七日"));

        // The name view is what opens the certificate screen; the result is read from the activity
        // the page started.
        page.findViewById(R.id.tv_name).performClick();
        Activity certify = TravelKit.next(page);
        assertTrue(TravelKit.texts(certify.getWindow().getDecorView()).contains("名称：西湖山水旅行社"));
        // the business certificate's picture
        assertEquals(1, ((LinearLayout) certify.findViewById(R.id.ll_addview)).getChildCount());

        // The QR screen must show the code text and have a drawable set on its image view.
        page.findViewById(R.id.tv_qr_code).performClick();
        Activity qr = TravelKit.next(page);
        assertEquals("PA2001", ((TextView) qr.findViewById(R.id.tv_qr)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.img_qr)).getDrawable());
    }

    @Test
    public void goodsPartnerShowsItsGoods() throws Exception {
        FragmentActivity page = TravelKit.open(PartnerCityActivity.class, new Intent().putExtra("key_id", 3));
        // no routes tab for a goods supplier, its goods tab is shown
        assertTrue(!page.findViewById(R.id.rb_one).isShown() && page.findViewById(R.id.rb_two).isShown());
        String goods = TravelKit.texts(TravelKit.fragment(page, GoodSubListFragment.class).getView());
        assertTrue(goods, goods.contains("高原牦牛肉干") && goods.contains("轻量双人帐篷"));
    }

    @Test
    public void goodsSearchShowsOnlyTheMatchingGoods() throws Exception {
        FragmentActivity page = TravelKit.open(PartnerCityActivity.class, new Intent().putExtra("key_id", 3));
        View goods = TravelKit.fragment(page, GoodSubListFragment.class).getView();
        EditText search = goods.findViewById(R.id.et_search);
        search.setText("帐篷");
        // Fires the editor action as the keyboard's search key would; settle then lets the
        // filtered results arrive before the texts are read.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle();
        String texts = TravelKit.texts(goods);
        assertTrue(texts, texts.contains("轻量双人帐篷") && !texts.contains("高原牦牛肉干"));
    }

    @Test
    public void goodRateShowsTheWholePercent() throws Exception {
        // The same partner id 3 that the other tests pass as key_id. The old value is kept so the
        // finally block can restore it.
        JsonObject profile = StubServer.get().store.find("partnerProfiles", "partnerId", 3);
        JsonElement rate = profile.get("orderGoodRate");
        // A rate of 0.29 is expected to show as "29": the fraction times 100, with no decimals or
        // percent sign.
        profile.addProperty("orderGoodRate", 0.29);
        try {
            FragmentActivity page = TravelKit.open(PartnerCityActivity.class, new Intent().putExtra("key_id", 3));
            assertEquals("29", ((TextView) page.findViewById(R.id.tv_rate_good)).getText().toString());
        } finally {
            // Runs even when the assertion fails, so later tests read the original rate.
            profile.add("orderGoodRate", rate);
        }
    }
}
