package com.jaltalio.market.ui.view;

/**
 * @interface 列表-[拉取监听定义接口]
 */
public interface PullListener {
    /**
     * 开始刷新
     */
    void onStartRefresh();
    /**
     * 停止刷新
     */
    void onStopRefresh();
    /**
     * 加载更多
     */
    void onLoadMore();
    /**
     * 停止加载更多
     */
    void onStopLoadMore();
}
