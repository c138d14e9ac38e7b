/*
 * Keeps a list of image URLs and one NetworkImageView per URL, built when URLs are added, and
 * gives those same views to the pager. setmDates replaces the whole set and addDates appends, and
 * both keep the two lists parallel index by index.
 */
package com.zalnetro.guagua.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.ImageActivity;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import guagua.networklib.network.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter showing banner images; clicking an image opens it in ImageActivity.
 */
public class BannerAdapter extends PagerAdapter implements View.OnClickListener {
    private ImageLoader imageLoader;
    private List<String> mDates;
    private List<View> views;
    private Context context;

    public BannerAdapter(Context context, List<String> mDates) {
        this(context);
        this.mDates = mDates;
        initArrays();
        // setmDates copies the given URLs into the adapter's own fresh list, so later changes to
        // the caller's list are not seen.
        setmDates(mDates);
    }

    public BannerAdapter(Context context) {
        this.context = context;
        // One image loader is shared by every view this adapter builds.
        imageLoader = ImageLoaderFactory.newImageLoader(context);
        initArrays();
    }

    private void initArrays() {
        mDates = new ArrayList<String>();
        views = new ArrayList<View>();
    }

    public void setmDates(List<String> mDates) {
        this.mDates.clear();
        // Both lists are cleared together so that view indexes stay aligned with URL indexes.
        views.clear();
        addDates(mDates);
    }

    public void addDates(List<String> dates) {
        // only the newly added urls need views
        int start = mDates.size();
        mDates.addAll(dates);
        // For example, with 3 URLs held and 2 added, start is 3 and count is 5, so views are built
        // only for indexes 3 and 4.
        int count = mDates.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f);
        for (int i = start; i < count; i++) {
            NetworkImageView view = new NetworkImageView(context);
            view.setLayoutParams(params);
            view.setDefaultImageResId(R.drawable.default_image);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The tag holds the URL that onClick reads to open the full image.
            view.setTag(mDates.get(i));
            view.setImageUrl(mDates.get(i), imageLoader);
            view.setOnClickListener(this);
            view.setDrawingCacheEnabled(true);
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager gets the prebuilt view itself as its key object, which isViewFromObject checks
        // by identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(views.get(position));
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        if (url != null) {
            ImageActivity.startActivity(context, url);
        }
    }
}
