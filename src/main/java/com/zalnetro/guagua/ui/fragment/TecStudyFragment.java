/*
 * Shows a paged list of articles, each row with title and contents, and opens an article's detail
 * screen when a row is tapped. The base class takes the list from onCreateViewBase, loads pages
 * through buildRequest and binds rows with getViewForPosition.
 */
package com.zalnetro.guagua.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.ArticleDetailActivity;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;

import guagua.networklib.bean.Article;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.Client;

/*
 * 这是资讯中心
 *
 * */
public class TecStudyFragment extends UniversalPageableFragment<Article> implements
        AdapterView.OnItemClickListener {

    /**
     * Assigned in onCreateViewBase and returned to the base class, which attaches the adapter and
     * footer to it.
     */
    protected PageablePullToRefreshListView pullToRefreshListView;

    @Override
    public View onCreateViewBase(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_technology, container, false);
        pullToRefreshListView = (PageablePullToRefreshListView) v.findViewById(R.id.list);
        pullToRefreshListView.setOnItemClickListener(this);
        return v;
    }

    @Override
    protected PageablePullToRefreshListView getPageablePullListView() {
        return pullToRefreshListView;
    }

    @Override
    protected AsyncRequest.Builder buildRequest(int currentPage) {
        // Every page uses DEFAULT_PAGE_SIZE; only the page number changes from call to call.
        return Client.buildGetArticlesRequester(currentPage,
                Client.DEFAULT_PAGE_SIZE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the adapter's list directly through getItem, and the
        // listener's id argument is passed on together with the article contents.
        Article tec = getItem(position);
        ArticleDetailActivity.startTechnologyActivity(getActivity(),id,tec.getContents());
    }

    @Override
    protected long getItemId(int position, Article item) {
        // Article ids become the adapter's row ids through UniversalItemAdapter.getItemId.
        return item.getId();
    }

    @Override
    protected View getViewForPosition(LayoutInflater inflater, int position, View convertView,
                                      ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in the view tag, so findViewById runs only on
        // first inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.article_item, null);
            holder = new ViewHolder();
            holder.tech_title = (TextView) convertView.findViewById(R.id.tech_title);
            holder.tech_contens = (TextView) convertView.findViewById(R.id.tech_summary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Article tech = getItem(position);
        holder.tech_title.setText(tech.getTitle());
        // The summary view is given the article's full contents on every bind.
        holder.tech_contens.setText(tech.getContents());
        return convertView;
    }

    class ViewHolder {
        TextView tech_title;
        TextView tech_contens;
    }
}
