/*
 * Tests the route lists that the home tab's local, destination and custom tiles open. city()
 * stores the chosen location through AccountUtil and must run before openFromHome, because each
 * list loads for that city. names() reads the title of every row, and pick() clicks a popup cell
 * by its text with settles on both sides. The tests cover the city lists and the message for a
 * city with no partner, the price, destination and month filters, the login gate on the custom
 * button, and the reload when the city chooser sends back a city.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.navigation.NaviTab1aFragment;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route lists by type and city, their filters (price, destination, month) and their way into the detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TravelListActivityTest {

    @Before
    public void setUp() throws Exception {
        TravelKit.fresh();
    }

    private static void city(String name) {
        AMapLocationVO city = new AMapLocationVO();
        // The id is 1 for every city here, yet 杭州市 and 西安市 give different lists, so the lists
        // differ by name alone.
        city.poiCityId = 1;
        city.poiCity = name;
        AccountUtil.getInstance().setOptLocation(city);
    }

    /** The names of the routes the list shows. */
    private static List<String> names(Activity list) {
        RecyclerView rv = ((RefreshRecyclerView) list.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        List<String> out = new ArrayList<>();
        // Every row must be laid out, because unbound positions give a null view holder.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /** Opens the list that the Home tab's type tile opens. */
    private static Activity openFromHome(int tile) throws Exception {
        NavigationActivity nav = TravelKit.open(NavigationActivity.class, new Intent());
        // tile is a view id inside the home fragment, such as R.id.ll_travel_local.
        TravelKit.fragment(nav, NaviTab1aFragment.class).getView().findViewById(tile).performClick();
        return TravelKit.next(nav);
    }

    /** Taps the cell of the shown popup list whose text is given. */
    private static void pick(Activity list, String text) throws Exception {
        StartApp.settle();
        // The popup's list is looked up as R.id.recycler_view on the list activity.
        TravelKit.withText(((RecyclerView) list.findViewById(R.id.recycler_view)), text).performClick();
        StartApp.settle();
    }

    @Test
    public void localListShowsTheCitysRoutesAndOpensOne() throws Exception {
        city("杭州市");
        Activity list = openFromHome(R.id.ll_travel_local);
        // Hangzhou shows two routes in this order, and one of them is marked as ended.
        assertEquals("[千岛湖两日自驾, 环太湖骑行一日]", names(list).toString());
        assertTrue(TravelKit.texts(list.getWindow().getDecorView()).contains("活动已结束"));
        // a sub-type tab narrows the list
        TravelKit.withText(list.findViewById(R.id.recycler_type), "两天一夜").performClick();
        StartApp.settle();
        // The 两天一夜 tab keeps only the two-day route.
        assertEquals("[千岛湖两日自驾]", names(list).toString());

        RecyclerView rv = ((RefreshRecyclerView) list.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("key_id", 0));
    }

    @Test
    public void unopenedCityHasNoRoutesAndSaysWhy() throws Exception {
        city("西安市");
        Activity list = openFromHome(R.id.ll_travel_local);
        assertTrue(names(list).isEmpty());
        View empty = list.findViewById(R.id.ll_empty);
        assertTrue(empty.isShown());
        // An empty list shows ll_empty with the no-partner message instead of rows.
        assertEquals("由于该城市暂无城市合伙人，因此暂无行程。", ((TextView) list.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void filtersNarrowTheDestinationList() throws Exception {
        Activity list = openFromHome(R.id.ll_travel_destinate);
        assertEquals("[川西环线七日, 大理洱海环湖]", names(list).toString());

        list.findViewById(R.id.fl_price).performClick();
        list.findViewById(R.id.rb_three).performClick();
        StartApp.settle();
        // rb_three keeps only 川西环线七日, and the rb_one tap that follows must lift that limit, since
        // the 洱海 filter below then finds 大理洱海环湖.
        assertEquals("[川西环线七日]", names(list).toString());
        list.findViewById(R.id.fl_price).performClick();
        list.findViewById(R.id.rb_one).performClick();
        StartApp.settle();

        list.findViewById(R.id.fl_destinate).performClick();
        StartApp.settle();
        pick(list, "洱海");
        assertEquals("[大理洱海环湖]", names(list).toString());
        list.findViewById(R.id.fl_destinate).performClick();
        // 全部 clears the destination filter before the date filter is tried.
        pick(list, "全部");

        list.findViewById(R.id.fl_date).performClick();
        pick(list, "2027");
        // The date filter is picked as a year and then a month, and 2027 May keeps only 川西环线七日.
        pick(list, "5月");
        assertEquals("[川西环线七日]", names(list).toString());
    }

    @Test
    public void advancedListsCustomButtonNeedsLogin() throws Exception {
        Activity list = openFromHome(R.id.ll_travel_custom);
        assertEquals("[房车私享之旅]", names(list).toString());
        list.findViewById(R.id.tv_custom).performClick();
        // When signed out, the custom button leads to LoginActivity, and after login(1) it leads
        // to the custom request form.
        assertEquals(LoginActivity.class.getName(), TravelKit.started(list));
        TravelKit.login(1);
        list.findViewById(R.id.tv_custom).performClick();
        assertEquals(TravelCustomActivity.class.getName(), TravelKit.started(list));
    }

    @Test
    public void cityPickedInTheChooserReloadsTheAdvancedList() throws Exception {
        city("杭州市");
        Activity list = openFromHome(R.id.ll_travel_custom);
        assertEquals("[房车私享之旅]", names(list).toString());
        // what the list does with the city the chooser hands back
        EventBusDispatch.sendChoiceCity("localTravel", "西安市");
        StartApp.settle();
        assertTrue(names(list).isEmpty());
        assertEquals("由于该城市暂无城市合伙人，因此暂无行程。", ((TextView) list.findViewById(R.id.tv_empty)).getText().toString());
    }
}
