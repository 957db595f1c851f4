/*
 * Tests choosing the city from the Home tab of NavigationActivity. The first test opens
 * ChoiceCityActivity from the tab's city label, checks the open cities listed, and filters them
 * with the search box. It also checks that the located city can't be picked yet, then picks Dali,
 * which finishes the page. It then checks the kept location, the Home label and the note feed
 * rebuilt for that city. The second test presets the located city and checks whether the franchise
 * banner appears and where it leads.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.ui.copartner.FranchiserDescActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Choose the city from the Home tab; the choice is kept and the Home tab reloads for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ChoiceCityActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the state TravelKit.fresh() builds, so a city kept by one test
        // does not leak into the next.
        TravelKit.fresh();
    }

    @Test
    public void pickedCityIsKeptAndHomeReloadsForIt() throws Exception {
        NavigationActivity nav = TravelKit.open(NavigationActivity.class, new Intent());
        View home = TravelKit.fragment(nav, NaviTab1aFragment.class).getView();
        home.findViewById(R.id.tv_city).performClick();
        Activity choice = TravelKit.next(nav);
        assertTrue(choice instanceof ChoiceCityActivity);
        String texts = TravelKit.texts(choice.getWindow().getDecorView());
        // All three cities appear in the page's text, so the list covers at least Hangzhou, Dali
        // and Lhasa.
        assertTrue(texts.contains("杭州市") && texts.contains("大理市") && texts.contains("拉萨市"));

        // the search box filters the open cities
        EditText search = choice.findViewById(R.id.et_search);
        search.setText("大理");
        RecyclerView open = choice.findViewById(R.id.rv_partner);
        // Filtering runs after the text change, so settle is needed before the adapter count is
        // read.
        StartApp.settle();
        // Only one open city matches "大理".
        assertEquals(1, open.getAdapter().getItemCount());
        // a located city that isn't known yet can't be picked
        choice.findViewById(R.id.tv_current_city).performClick();
        assertFalse(choice.isFinishing());

        open.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
        // Picking an open city finishes the page, unlike the located-city tap just above.
        assertTrue(choice.isFinishing());
        AMapLocationVO kept = AccountUtil.getInstance().getOptLocation();
        // The pick is kept as the optional location in AccountUtil, not only shown on screen.
        assertEquals("大理市", kept.poiCity);
        StartApp.settle();
        assertEquals("大理市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        // the note feed now holds the notes published in Dali and the footer
        int dali = 0;
        synchronized (StubServer.get().store) {
            for (JsonObject note : StubServer.get().store.table("notes")) {
                // Counts the notes whose publish location starts with "大理". Holding the store's
                // lock keeps the server from changing the table mid-loop.
                dali += note.get("publishLocation").getAsString().startsWith("大理") ? 1 : 0;
            }
        }
        assertEquals(dali + 1, ((RecyclerView) home.findViewById(R.id.rv_travel_list)).getAdapter().getItemCount());
    }

    @Test
    public void unopenedCityOffersTheFranchise() throws Exception {
        AMapLocationVO lhasa = new AMapLocationVO();
        // Both locations below share poiCityId 1, so only the city name differs between the two
        // runs.
        lhasa.poiCityId = 1;
        lhasa.poiCity = "拉萨市";
        AccountUtil.getInstance().setOptLocation(lhasa);
        ChoiceCityActivity choice = TravelKit.open(ChoiceCityActivity.class, new Intent());
        // With Lhasa as the located city, the franchise row is shown.
        assertTrue(choice.findViewById(R.id.rl_jiameng).isShown());
        choice.findViewById(R.id.tv_jiamen).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(choice).getNextStartedActivity();
        assertEquals(FranchiserDescActivity.class.getName(), next.getComponent().getClassName());
        // The franchise page receives the located city's name in the "city" extra.
        assertEquals("拉萨市", next.getStringExtra("city"));

        AMapLocationVO hangzhou = new AMapLocationVO();
        hangzhou.poiCityId = 1;
        hangzhou.poiCity = "杭州市";
        AccountUtil.getInstance().setOptLocation(hangzhou);
        choice = TravelKit.open(ChoiceCityActivity.class, new Intent());
        // Hangzhou is an open city, so the same page hides the franchise row.
        assertFalse(choice.findViewById(R.id.rl_jiameng).isShown());
    }
}
