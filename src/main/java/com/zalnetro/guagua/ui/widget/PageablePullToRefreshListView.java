/*
 * A PullToRefreshListView that adds paging: a footer container holds a caller-supplied load-more
 * view, and one OnLoadListener gets either a refresh or a load-more callback. The list registers
 * itself as the base class's refresh and last-item listener. The overridden setters only store
 * caller listeners, which are forwarded from here. loadingMode moves from NONE to MORE (loadMore)
 * or to REFRESH (onRefresh while idle), and onRefreshComplete returns it to NONE. After a load
 * without error, a posted check reruns onLastItemVisible, so pages keep loading while the end of
 * the list stays on screen.
 */
package com.zalnetro.guagua.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalnetro.ptrlistviewlib.PullToRefreshBase;
import com.zalnetro.ptrlistviewlib.PullToRefreshListView;

public class PageablePullToRefreshListView extends PullToRefreshListView
        implements PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener {

    public static interface OnLoadListener {

        public void onLoadMore();

        public void onLoadRefresh();
    }

    /**
     * Values for loadingMode. Only one load runs at a time, and NONE means idle.
     */
    private static final int LOADING_MODE_NONE = 0;
    private static final int LOADING_MODE_REFRESH = 1;
    private static final int LOADING_MODE_MORE = 2;

    /**
     * 当前是什么操作模式，默认空闲
     */
    private int loadingMode = LOADING_MODE_NONE;

    /**
     * 最后一个Item可见的监听
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener;

    /**
     * 下拉刷新的监听
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener;

    /**
     * 加载更多或者刷新完成的抽象回调 不区分是哪种事件
     */
    private OnLoadListener loadListener;

    /**
     * 当前是否可以加载更多
     */
    private boolean loadingMoreEnalbed = true;

    /**
     * 加载更多布局
     */
    private View loadMoreView;

    /**
     * 点击加载更多布局时是否重试
     */
    private boolean clickToRetryLoadMore = false;

    /**
     * Footer added in init and kept for the life of the list. Its children are swapped by
     * setLoadMoreView, and the footer itself is removed or re-added by setEnableLoadingMore.
     */
    private ViewGroup loadMoreContainer;

    /**
     * Each list has its own, so setLoadMoreHeight on one list leaves the footers of the others
     * alone.
     */
    private final LinearLayout.LayoutParams LOADMORE_PARAMS = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    public PageablePullToRefreshListView(Context context, Mode mode,
                                         AnimationStyle style) {
        super(context, mode, style);
        init(context);
    }

    public PageablePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageablePullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        init(context);
    }

    public PageablePullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        // Clicks on the footer retry only when clickToRetryLoadMore is set, and loadMore still
        // ignores them while a load is running.
        loadMoreContainer = new LinearLayout(context);
        loadMoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickToRetryLoadMore) {
                    loadMore();
                }
            }
        });
        getRefreshableView().addFooterView(loadMoreContainer);

        // super is called because this class overrides both setters to store caller listeners
        // instead of registering them.
        super.setOnLastItemVisibleListener(this);
        super.setOnRefreshListener(this);
    }

    public boolean isLoadingMore() {
        return loadingMode == LOADING_MODE_MORE;
    }

    public boolean isLoadingRefresh() {
        return loadingMode == LOADING_MODE_REFRESH;
    }

    /**
     * The footer is added or removed only when the flag actually changes, so repeated calls never
     * attach it twice.
     */
    public void setEnableLoadingMore(boolean enable) {
        if (loadingMoreEnalbed != enable) {
            loadingMoreEnalbed = enable;

            if (!loadingMoreEnalbed) {
                getRefreshableView().removeFooterView(loadMoreContainer);
            } else {
                getRefreshableView().addFooterView(loadMoreContainer);
            }
        }
    }

    /**
     * 设置加载更多的布局高度
     */
    public void setLoadMoreHeight(int height) {
        // Kept for any load-more view set later; a view already shown is updated below as well.
        LOADMORE_PARAMS.height = height;
        if (loadMoreView != null) {
            ViewGroup.LayoutParams params = loadMoreView.getLayoutParams();
            if (params != null) {
                params.height = height;
                loadMoreView.setLayoutParams(params);
            }
        }
    }

    /**
     * 如果加载更多失败了，是否允许点击加载更多布局重试
     */
    public void setClickToRetryLoadMore(boolean clickToRetryLoadMore) {
        this.clickToRetryLoadMore = clickToRetryLoadMore;
    }

    /**
     * 触发加载更多事件
     */
    public void loadMore() {
        // Does nothing while refreshing or while any load is in progress. Setting MORE before
        // setRefreshing means the following onRefresh dispatch reads MORE and calls onLoadMore
        // instead of onLoadRefresh.
        if (!isRefreshing() && loadingMode == LOADING_MODE_NONE) {
            loadingMode = LOADING_MODE_MORE;
            setRefreshing(false);
        }
    }

    /**
     * 设置加载更多布局
     */
    public void setLoadMoreView(View loadMoreView) {
        // Setting the same view again is a no-op. A different view replaces whatever the footer
        // held.
        if (this.loadMoreView != loadMoreView) {
            this.loadMoreView = loadMoreView;

            loadMoreContainer.removeAllViews();
            loadMoreContainer.addView(loadMoreView, LOADMORE_PARAMS);
        }
    }

    @Override
    public void onLastItemVisible() {
        if (lastItemVisibleListener != null) {
            lastItemVisibleListener.onLastItemVisible();
        }
        // The caller's listener runs first, and auto-loading then happens only when loading more
        // is enabled and no refresh is showing.
        if (!isRefreshing() && loadingMoreEnalbed) {
            loadMore();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A caller-set refresh listener takes over completely: loadListener is not called and
        // loadingMode is left unchanged.
        if (refreshListener != null) {
            refreshListener.onRefresh(refreshView);
        } else if (loadListener != null) {
            // 空闲时触发的就表示是刷新
            if (loadingMode == LOADING_MODE_NONE) {
                loadingMode = LOADING_MODE_REFRESH;
            }

            // REFRESH results in onLoadRefresh and MORE in onLoadMore; no other value reaches
            // here.
            switch (loadingMode) {
                case LOADING_MODE_REFRESH:
                    loadListener.onLoadRefresh();
                    break;
                case LOADING_MODE_MORE:
                    loadListener.onLoadMore();
                    break;
            }
        }
    }

    @Override
    public void setOnLastItemVisibleListener(
            PullToRefreshBase.OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    @Override
    public void setOnRefreshListener(
            PullToRefreshBase.OnRefreshListener<ListView> listener) {
        refreshListener = listener;
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }


    /**
     * Must be called when either kind of load finishes; it clears loadingMode, which loadMore
     * requires before it will start again.
     */
    public void onRefreshComplete(boolean haveError) {
        super.onRefreshComplete();
        loadingMode = LOADING_MODE_NONE;
        /**
         * 没有出错就看最后一个Item是否显示，是的话就直接loadMore
         */
        if (!haveError) {
            // On success, the end of the list may still be visible, for example when a page did
            // not fill the screen, so the next page loads without scrolling.
            postCheckLastItemVisible();
        }
    }

    private void postCheckLastItemVisible() {
        // The check runs on a later message-queue turn instead of reading the list's positions
        // immediately.
        post(checkLastItemVisibleRunnable);
    }

    private Runnable checkLastItemVisibleRunnable = new Runnable() {

        @Override
        public void run() {
            boolean isVisible = false;
            final ListView listView = getRefreshableView();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            final Adapter adapter = listView.getAdapter();
            // With a footer attached, ListView.getAdapter returns the wrapping adapter, so count
            // includes the footer container. Reaching count - 1 therefore means the footer is on
            // screen.
            final int count = adapter != null ? adapter.getCount() : 0;
            if (count > 0 && lastVisiblePosition >= count - 1) {
                isVisible = true;
            }
            if (isVisible) {
                onLastItemVisible();
            }
        }
    };

}
