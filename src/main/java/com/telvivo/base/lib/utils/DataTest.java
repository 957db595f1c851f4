/*
 * Fakes paged list data for RefreshRecyclerView and LoadRecyclerView screens by filling the
 * adapter with empty-string placeholders after a short delay. refreshData and loadMoreData only
 * schedule load through postDelayed, 50 ms for a refresh and 1000 ms for more. load then decides
 * from the page number whether to replace, append or finish. Both view types get matching
 * overloads, and every path casts the adapter to BaseAdapter, so the list has to be backed by one.
 */
package com.telvivo.base.lib.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DataTest {

    /**
     * Hides the fragment's loading indicator just before the first page is filled.
     */
    public static void refreshData(final BaseFragment fragment, final RefreshRecyclerView mRefreshRecyclerView, final int mPage) {

        mRefreshRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                fragment.inVisibleLoading();
                load(mRefreshRecyclerView, mPage);
            }
        }, 50);
    }

    public static void loadMoreData(final RefreshRecyclerView mRefreshRecyclerView, final int mPage) {

        mRefreshRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }

    /**
     * Appends exactly count placeholders and ends paging at once; it never replaces existing
     * items.
     */
    public static void loadDefiniteData(RefreshRecyclerView mRefreshRecyclerView, int count) {
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        // endPage runs before the adapter changes, whichever branch follows.
        mRefreshRecyclerView.endPage();
        List elements = new ArrayList();
        for (int i = 0; i < count; i++) {
            elements.add("");
        }
        ((BaseAdapter) recyclerView.getAdapter()).addItems(elements);
        mRefreshRecyclerView.showNoMore();
    }


    public static void load(RefreshRecyclerView mRefreshRecyclerView, int mPage) {
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.endPage();
        List elements = new ArrayList();
        for (int i = 0; i < 16; i++) {
            elements.add("");
        }
        // Page 1 replaces the data with 16 items. Pages up to 5, including zero or negative
        // numbers, append 16. Any later page appends a single item and shows no more. Example:
        // loading pages 1 to 6 in turn yields 16 × 5 + 1 = 81 items.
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
     * Returns count empty strings; a zero or negative count gives an empty list.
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

    /**
     * Same flow as the RefreshRecyclerView overload, for LoadRecyclerView.
     */
    public static void refreshData(final BaseFragment fragment, final LoadRecyclerView mRefreshRecyclerView, final int mPage) {

        mRefreshRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                fragment.inVisibleLoading();
                load(mRefreshRecyclerView, mPage);
            }
        }, 50);
    }

    /**
     * Refresh without a fragment, so no loading indicator is touched.
     */
    public static void refreshData(final LoadRecyclerView mRefreshRecyclerView, final int mPage) {

        mRefreshRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                load(mRefreshRecyclerView, mPage);
            }
        }, 50);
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
     * Same page rules as the RefreshRecyclerView load: 16 items per page up to page 5, then one
     * more item and no more.
     */
    public static void load(LoadRecyclerView mRefreshRecyclerView, int mPage) {
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.endPage();
        List elements = new ArrayList();
        for (int i = 0; i < 16; i++) {
            elements.add("");
        }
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

}
