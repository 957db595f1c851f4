/*
 * Fakes paged data for LoadRecyclerView screens with six empty-string placeholders per page.
 * refreshData shows the fragment's loading indicator at once and hides it 200 ms later, when load
 * fills the first page. loadMoreData waits 1000 ms before load appends. Paging stops after page 5.
 */
package com.telvivo.base.lib.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DataTest2 {

    public static void refreshData(final BaseFragment fragment, final LoadRecyclerView mRefreshRecyclerView, final int mPage) {
        // Shown immediately, before the delay, so the indicator covers the whole 200 ms wait.
        fragment.visibleLoading();
        mRefreshRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {

                fragment.inVisibleLoading();
                load(mRefreshRecyclerView, mPage);
            }
        }, 200);
    }

    public static void loadMoreData(final LoadRecyclerView mRefreshRecyclerView, final int mPage) {

        mRefreshRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }

    /**
     * Appends count placeholders and ends paging in one step.
     */
    public static void loadDefiniteData(LoadRecyclerView mRefreshRecyclerView, int count) {
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.endPage();
        List elements = new ArrayList();
        for (int i = 0; i < count; i++) {
            elements.add("");
        }
        ((BaseAdapter) recyclerView.getAdapter()).addItems(elements);
        mRefreshRecyclerView.showNoMore();
    }


    public static void load(LoadRecyclerView mRefreshRecyclerView, int mPage) {
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.endPage();
        List elements = new ArrayList();
        for (int i = 0; i < 6; i++) {
            elements.add("");
        }
        // Example: pages 1 to 6 give 6 + 6 × 4 + 1 = 31 items; page 1 replaces existing data and
        // later pages append.
        if (mPage == 1) {
            ((BaseAdapter) recyclerView.getAdapter()).setData(elements);
            mRefreshRecyclerView.showNextMore(mPage);
        } else if (mPage <= 5) {
            ((BaseAdapter) recyclerView.getAdapter()).addItems(elements);
            mRefreshRecyclerView.showNextMore(mPage);
        } else if (mPage > 5) {
            List lastEles = new ArrayList();
            for (int i = 0; i < 1; i++) {
                lastEles.add("");
            }
            ((BaseAdapter) recyclerView.getAdapter()).addItems(lastEles);
            mRefreshRecyclerView.showNoMore();
        }

    }


    /**
     * A zero or negative count returns an empty list.
     */
    public static List<Object> getTestList(int count) {
        List<Object> elements = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            elements.add("");
        }
        return elements;
    }


    public static List<String> getTestStringList(int count) {
        List<String> elements = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            elements.add("");
        }
        return elements;
    }
}
