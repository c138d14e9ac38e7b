/*
 * Lists every category in a grid and filters it as the user types in the search box.
 * loadCategories fetches the categories in one request into allCategories, which then holds the
 * full set. categories is the subset currently shown and is the only list the adapter reads. Each
 * text change rebuilds categories from allCategories, and tapping a cell opens the question list
 * for the category at that position in the shown subset.
 */
package com.zalnetro.guagua.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetro.guagua.MainApplication;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.zalnetro.ptrlistviewlib.PullToRefreshGridView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import guagua.networklib.bean.Category;
import guagua.networklib.bean.Page;
import guagua.networklib.network.Client;
import guagua.networklib.utils.LogUtil;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;

import java.util.ArrayList;

public class CategoriesActivity extends TitledActivity implements AdapterView.OnItemClickListener{

    private final String TAG = "category_activity";
	/**
	 * The shown subset; getView, getItemId and onItemClick all index into it, so positions refer
	 * to the filtered list.
	 */
	private ArrayList<Category> categories = new ArrayList<Category>();
	
	/**
	 * The full set from the server; it is appended to and never cleared, so it relies on
	 * loadCategories running once per activity.
	 */
	private ArrayList<Category> allCategories = new ArrayList<Category>();
	
    private CategoryAdapter categoryAdapter;
    
    private ImageLoader mImageLoader;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_ask);
		init();
		initGridView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Fetched in onStart; getView passes it to every NetworkImageView.
		mImageLoader =  ((MainApplication)getApplication()).getImageLoader();
	}

	private void init() {
		showLeftIcon();
		
		EditText editText = (EditText) findViewById(R.id.universal_search_edit);
        ImageView imageView = (ImageView) findViewById(R.id.universal_search_btn);
        
        imageView.setFocusable(true);
        
        editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
							
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each keystroke re-filters the full list.
				showSearchCategories(s.toString());
			}
		});
	}
	
	private void initGridView() {
		PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView)findViewById(R.id.all_ask_gridview);
		GridView gridView = pullToRefreshGridView.getRefreshableView();
		categoryAdapter = new CategoryAdapter();
		gridView.setAdapter(categoryAdapter);
		gridView.setOnItemClickListener(this);
		loadCategories();
	}
	
	private void loadCategories() {
		Listener<Response<Page<Category>>> categoryListener = new Listener<Response<Page<Category>>>(){

			@Override
			public void onResponse(Response<Page<Category>> response) {
				// A null response or payload adds nothing but still refreshes the grid; a page
				// reporting zero total pages returns before the refresh.
				if (response != null && response.getPayload() != null) {
					Page<Category> page = response.getPayload();
					if (page.getTotalPages() == 0) {
						return;
					}
					allCategories.addAll(response.getPayload().getPayload());
				}
				showAllCategories();
			}

			@Override
			public void onErrorResponse(InvocationError error) {
				DefaultUtils.showShortToast(CategoriesActivity.this, "网络错误");
				LogUtil.loggerForTag(TAG).debug(error.getMessage() + "," + error.getErrorType() +","+error.toString());
			}
			
		};
		// Called once, from initGridView; the listener above fills allCategories.
		Client.buildGetCategoriesdRequest(0, Integer.MAX_VALUE)
		.setResponseListener(categoryListener).build().get();
	}

	private void showAllCategories() {
		// Resets the shown list to a copy of the full set, which is also what an empty filter
		// shows.
		categories.clear();
		categories.addAll(allCategories);
		categoryAdapter.notifyDataSetChanged();
	}

	private void showSearchCategories(String filter) {
		if (filter == null || filter.length() == 0) {
			showAllCategories();
			return;
		}
		
		categories.clear();
		// Case-sensitive substring match. With names "Apple" and "Pear", the filter "ea" keeps
		// only "Pear", and "a" also keeps only "Pear", because "Apple" has an uppercase A.
		for(Category c : allCategories) {
			if (c.getName().indexOf(filter) != -1) {
				categories.add(c);
			}
		}
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Inner class, so it reads the activity's categories list and image loader directly.
	 */
	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return categories.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// Inflates a cell only when there is no recycled view; the ViewHolder stored as the
			// tag saves the findViewById lookups on reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.category_item,
						null);

				viewHolder = new ViewHolder();
				viewHolder.image = (NetworkImageView) convertView.findViewById(R.id.category_pic);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.category_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Category c = categories.get(position);
			String picture = c.getPicture();
			// A null or empty picture shows the default image instead of loading a URL, and drops
			// the URL a recycled cell had.
			if (TextUtils.isEmpty(picture)) {
				viewHolder.image.setDefaultImageResId(R.drawable.default_image);
				viewHolder.image.setImageUrl(null, mImageLoader);
			} else {
				viewHolder.image.setImageUrl(picture, mImageLoader);
			}
			viewHolder.textView.setText(c.getName());
			return convertView;
		}
		
		
		class ViewHolder {
			NetworkImageView image;
			TextView textView;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position comes from the filtered list, so the opened category is the one shown in
		// that cell.
		Category c = categories.get(position);
		QuestionListForCategoryActivity.startQuestionListActivityForCategory(this, c.getName(), c.getId());
	}
}
