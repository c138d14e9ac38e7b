/*
 * Shows a paged, pull-to-refresh list of categories and hands the tapped category back to the
 * activity that started this screen. The overrides give UniversalPageableFragment the list view,
 * the request for each page and the view for each row. A tap puts the category's id and name into
 * a result intent under CATEGORY_ID and CATEGORY_NAME. It then sets RESULT_OK and finishes the
 * host activity.
 */
package com.zalnetro.guagua.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;

import guagua.networklib.bean.Category;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.Client;

public class ChooseCategoryFrgament extends UniversalPageableFragment<Category> implements AdapterView.OnItemClickListener{
    /**
     * Extra keys under which setResult stores the chosen category, so the caller reads the result
     * with these same names.
     */
    public static String CATEGORY_ID = "categoryId";
    public static String CATEGORY_NAME = "categoryName";

    private PageablePullToRefreshListView pullToRefreshListView;

    @Override
    public View onCreateViewBase(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_choose_category, null);
        pullToRefreshListView = (PageablePullToRefreshListView) root.findViewById(R.id.list);
        pullToRefreshListView.setOnItemClickListener(this);
        return root;
    }

    @Override
    protected View getViewForPosition(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows use the platform's single-text layout, and the holder caches its text1 view so
            // recycled rows skip the lookup.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            viewHolder = new ViewHolder();
            viewHolder.categoryName = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Category category = getItem(position);
        viewHolder.categoryName.setText(category.getName());
        return convertView;
    }

    @Override
    protected PageablePullToRefreshListView getPageablePullListView() {
        return pullToRefreshListView;
    }

    @Override
    protected AsyncRequest.Builder buildRequest(int page) {
        // Each page asks for the client's default page size, with the page number chosen by the
        // caller.
        return Client.buildGetCategoriesdRequest(page, Client.DEFAULT_PAGE_SIZE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(parent, position);

    }

    /**
     * The category is read through the list's own adapter at the reported position, so no header
     * offset is applied here. Finishing the activity right after setResult delivers the id and
     * name to whichever activity started it for a result.
     */
    private void setResult(AdapterView<?> parent, int position) {
        Intent data = new Intent();
        Category category = (Category) parent.getItemAtPosition(position);
        data.putExtra(CATEGORY_ID, category.getId());
        data.putExtra(CATEGORY_NAME, category.getName());
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    class ViewHolder {
        TextView categoryName;
    }
}
