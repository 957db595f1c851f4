package com.telvivo.djlx.drive.ui.travelnotes.tiktok;

/**
 * Callbacks for a paged video list: first page ready, a page leaving view, and a page being
 * selected.
 */
public interface OnViewPagerListener {
    /**
     * 初始化播放
     */
    void onInitComplete();

    /**
     * 释放销毁
     *
     * @param isNext   下一个
     * @param position
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中加载
     *
     * @param position
     * @param isBottom
     */
    void onPageSelected(int position, boolean isBottom);
}
