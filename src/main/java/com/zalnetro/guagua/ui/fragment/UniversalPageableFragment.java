/*
 * Base for fragments showing a paged list: subclasses supply the list view, each row's view and a
 * page request, while this class owns the adapter, the load-more footer and the error toasts.
 * onCreateView keeps the inflater and delegates to onCreateViewBase; onViewCreated then builds the
 * adapter with that inflater, attaches the footer and adapter to the list and calls loadMore.
 * Results from PageableFragment arrive in onLoadSuccessed, where page 0 replaces the rows and
 * later pages append to them. The adapter calls back into the fragment's getItemId and
 * getViewForPosition.
 */
package com.zalnetro.guagua.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.guagua.R;
import com.android.volley.toolbox.ImageLoader;

import io.teldalio.common.http.InvocationError;

import java.util.Collections;
import java.util.List;

public abstract class UniversalPageableFragment<T> extends PageableFragment<T> {

    /**
     * Footer shown while more pages load; its context is also used for the error toasts.
     */
    private View loadMoreView;
    private View loadMoreProgressView;
    private TextView loadMoreTextView;

    /**
     * Kept from onCreateView because onViewCreated builds the adapter and footer with it.
     */
    private LayoutInflater inflater;
    private UniversalItemAdapter adapter;
    private ImageLoader imageLoader;

    /**
     * Final so that every subclass builds its view in onCreateViewBase and the inflater is always
     * stored first.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        this.inflater = inflater;
        return onCreateViewBase(inflater, container, savedInstanceState);
    }

    /**
     * The default returns null, which leaves the fragment without a view.
     */
    public View onCreateViewBase(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Android only calls this once onCreateViewBase has returned a view, so
        // getPageablePullListView already yields the subclass's list here.
        super.onViewCreated(view, savedInstanceState);
        adapter = new UniversalItemAdapter(inflater);
        loadMoreView = inflater.inflate(R.layout.universal_load_more, null);
        loadMoreProgressView = loadMoreView.findViewById(R.id.load_more_progress);
        loadMoreTextView = (TextView) loadMoreView.findViewById(R.id.load_more_text);
        getPageablePullListView().setLoadMoreView(loadMoreView);
        getPageablePullListView().setAdapter(adapter);
        loadMore();
    }

    @Override
    public void onLoadError(InvocationError invocationError) {
        Toast.makeText(loadMoreView.getContext(), "加载失败, 请检查您的网络",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadError(int errorCode, String description) {
        Toast.makeText(loadMoreView.getContext(), "加载失败, " + description,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadSuccessed(int currentPage, List<T> data) {
        // Pages count from 0: page 0 replaces whatever rows were shown, while page 1 or later is
        // appended after them.
        if (currentPage == 0) {
            adapter.setList(data);
        } else {
            adapter.addList(data);
        }
    }

    @Override
    public void onRefreshLoadMoreView(boolean updateEnableLoadMore,
                                      boolean haveLoadError) {
        // With no further page, loading more is switched off whatever the flags say; otherwise it
        // stays on and the footer shows the failure text without a spinner after an error, or the
        // spinner with loading text.
        if (!haveMorePage()) {
            getPageablePullListView().setEnableLoadingMore(false);
        } else {
            getPageablePullListView().setEnableLoadingMore(true);
            if (updateEnableLoadMore) {
                getPageablePullListView().setEnableLoadingMore(true);
            }
            if (haveLoadError) {
                loadMoreProgressView.setVisibility(View.GONE);
                loadMoreTextView.setText(R.string.loading_failed);
            } else {
                loadMoreProgressView.setVisibility(View.VISIBLE);
                loadMoreTextView.setText(R.string.loading_more);
            }
        }
    }

    protected long getItemId(int position, T data) {
        // Subclasses that do not override this report 0 as the id of every row.
        return 0;
    }

    protected abstract View getViewForPosition(LayoutInflater inflater,
                                               int position,
                                               View convertView,
                                               ViewGroup parent);

    public T getItem(int position) {
        return (T) adapter.getItem(position);
    }

    public int getCount() {
        return adapter.getCount();
    }

    public UniversalItemAdapter getUniversalItemAdapter() {
        return adapter;
    }

    protected class UniversalItemAdapter extends BaseAdapter {

        private List<T> list = Collections.emptyList();
        private LayoutInflater inflater;

        UniversalItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setList(List<T> list) {
            // A null page becomes an empty list; the passed list itself is kept, not copied, so
            // later addList calls append into it.
            this.list = (list == null ? Collections.<T>emptyList() : list);
            notifyDataSetInvalidated();
        }

        public void addList(List<T> list) {
            // A null or empty page leaves the rows unchanged and sends no change notice.
            if (list == null || list.isEmpty()) {
                return;
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Passes the row's own item to the fragment so subclasses can derive the id from it.
            return UniversalPageableFragment.this.getItemId(position, list.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row building is left to the fragment, using the inflater given at construction.
            return UniversalPageableFragment.this.getViewForPosition(inflater, position, convertView, parent);
        }
    }
}
