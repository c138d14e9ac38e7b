/*
 * Base class for list screens whose data arrives page by page. The subclass supplies the list
 * widget and a request builder for a given page number. This fragment registers itself as the
 * widget's load listener in onViewCreated and as the listener for every request, so responses come
 * back here. A response updates the nextPage and totalPage counters, calls the overridable hooks,
 * and then updates the widget's refresh and retry state.
 */
package com.zalnetro.guagua.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;

import guagua.networklib.bean.Page;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.BusinessConstants;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;

import java.util.List;

/**
 * 返回Page（所有List相关item都这样）的逻辑处理
 */

public abstract class PageableFragment<T> extends Fragment implements Listener<Response<Page<T>>>,
        PageablePullToRefreshListView.OnLoadListener {
    /**
     * Start values of 0 and 1 allow the first request for page 0. Pages are counted from zero: a
     * reply of currentPage 2 with totalPages 3 sets nextPage to 3, and haveMorePage then returns
     * false.
     */
    private int nextPage = 0;
    private int totalPage = 1;

    /**
     * 取得PageablePullToRefreshListView 控件
     */
    protected abstract PageablePullToRefreshListView getPageablePullListView();

    /**
     * 返回分页通用类
     *
     * @return AsyncRequest.Builder
     */
    protected abstract AsyncRequest.Builder buildRequest(int page);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 没做空判断， getPageablePullListView 要注意
        getPageablePullListView().setLoadListener(this);

    }

    @Override
    public void onResponse(Response<Page<T>> pageResponse) {

        int code = pageResponse.getCode();
        // Failed replies still finish the load, with an error, so the widget leaves its loading
        // state and can offer a retry.
        if (code != BusinessConstants.ERROR_CODE_OK) {
            onLoadError(code, pageResponse.getDescription());
            loadComplete(true);
        } else {
            Page<T> page = pageResponse.getPayload();
            int currentPage = page.getCurrentPage();
            totalPage = page.getTotalPages();
            nextPage = currentPage + 1;
            onLoadSuccessed(currentPage, page.getPayload());
            loadComplete(false);
        }
    }

    @Override
    public void onErrorResponse(InvocationError invocationError) {
        onLoadError(invocationError);
        loadComplete(true);
    }

    /**
     * 加载成功后，刷新相应的数据集
     */
    public void onLoadSuccessed(int page, List<T> paylodList) {

    }

    /**
     * 数据加载失败
     */
    public void onLoadError(InvocationError invocationError) {
    }

    public void onLoadError(int code, String description) {
    }

    /**
     * 刷新加载更多按钮的样式
     */
    public void onRefreshLoadMoreView(boolean isLoadingMore, boolean haveLoadError) {
    }

    /**
     * The retry-on-click flag is changed only while a load-more is in progress, so errors during a
     * pull-to-refresh do not affect it.
     */
    private void loadComplete(boolean haveError) {
        PageablePullToRefreshListView listView = getPageablePullListView();
        if (listView.isLoadingMore()) {
            if (haveError) {
                listView.setClickToRetryLoadMore(true);
            } else {
                listView.setClickToRetryLoadMore(false);
            }
        }
        onRefreshLoadMoreView(listView.isLoadingMore(), haveError);
        listView.onRefreshComplete(haveError);
    }

    /**
     * When no further page exists, no request is sent and the hook is not called.
     */
    @Override
    public void onLoadMore() {
        // 这里判断是否有重更多数据
        if (haveMorePage()) {
            initPage(nextPage);
            onRefreshLoadMoreView(true, false);
        }
    }

    @Override
    public void onLoadRefresh() {
        // The counters are reset before requesting page 0, so a totalPage left over from an
        // earlier run cannot block the refresh.
        nextPage = 0;
        totalPage = 1;
        initPage(0);
    }

    public boolean haveMorePage() {
        return nextPage < totalPage;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        getPageablePullListView().loadMore();
    }

    /**
     * Resets the counters and ends the refreshing state without sending any request.
     */
    public void reset() {
        nextPage = 0;
        totalPage = 1;
        getPageablePullListView().setRefreshing(false);
    }

    /**
     * A page at or past totalPage, or a null builder from the subclass, sends nothing, so no
     * response hook or loadComplete follows.
     */
    protected void initPage(int page) {
        if (page < totalPage) {
            AsyncRequest.Builder builder = buildRequest(page);
            if (builder != null) {
                builder.setResponseListener(this);
                builder.build().get();
            }
        }
    }
}
