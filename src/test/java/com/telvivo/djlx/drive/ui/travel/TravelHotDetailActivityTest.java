/*
 * Opens NavigationActivity, finds the hot key titled 洱海慢游 in NaviTab1aFragment's rv_hot_key list
 * and clicks that key's image. TravelKit.next gives the activity the click started, and the test
 * checks that it is TravelHotDetailActivity with the article title, a view count and a recommended
 * route. Clicking that route's text starts TravelDetailActivity for route 3.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.ui.navigation.NaviTab1aFragment;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A hot article opened from the Home tab's hot key, with its recommended routes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TravelHotDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TravelKit.fresh();
    }

    @Test
    public void hotKeyOpensTheArticleAndItsRoutes() throws Exception {
        NavigationActivity nav = TravelKit.open(NavigationActivity.class, new Intent());
        RecyclerView keys = TravelKit.fragment(nav, NaviTab1aFragment.class).getView().findViewById(R.id.rv_hot_key);
        // the hot key that links the article about Erhai
        for (int i = 0; i < keys.getAdapter().getItemCount(); i++) {
            View key = keys.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) key.findViewById(R.id.tv_title)).getText().toString().equals("洱海慢游")) {
                // The click goes to the key's image view rather than to its title.
                key.findViewById(R.id.img_view).performClick();
            }
        }
        Activity article = TravelKit.next(nav);
        assertTrue(article.getClass().getName(), article instanceof TravelHotDetailActivity);
        String texts = TravelKit.texts(article.getWindow().getDecorView());
        // Only the "人浏览" suffix of the view count is matched, since the number before it is not
        // fixed.
        assertTrue(texts, texts.contains("洱海边的慢时光") && texts.contains("人浏览") && texts.contains("大理洱海环湖"));

        // the recommended route opens its detail
        TravelKit.withText(article.getWindow().getDecorView(), "大理洱海环湖").performClick();
        Intent detail = shadowOf(article).getNextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The route is handed on as key_id 3.
        assertEquals(3, detail.getIntExtra("key_id", 0));
    }
}
