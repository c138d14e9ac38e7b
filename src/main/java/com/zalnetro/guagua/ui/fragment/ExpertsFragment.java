/*
 * Lists experts page by page with photo, name, title and organization, and opens an expert's
 * detail screen when a row is tapped. The overrides give the paging base the list view, the
 * request for each page and the row views, and ChooseExpertFrgament extends it, replacing all
 * three. The AdapterView click handler turns a list position into an item index by subtracting
 * header rows. It then passes the index to the protected onItemClick(View, int, Expert), which is
 * the hook subclasses override. The image loader comes from the application in onActivityCreated,
 * and row binding uses it for each photo.
 */
package com.zalnetro.guagua.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.guagua.MainApplication;
import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.ExpertDetailActivity;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import guagua.networklib.bean.Expert;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.Client;

public class ExpertsFragment extends UniversalPageableFragment<Expert> implements AdapterView.OnItemClickListener{
    private ImageLoader imageLoader;
    /**
     * Protected so ChooseExpertFrgament can assign it from its own layout in its onCreateViewBase.
     */
    protected PageablePullToRefreshListView pullToRefreshListView;
    @Override
    public View onCreateViewBase(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_experts, container, false);
        pullToRefreshListView = (PageablePullToRefreshListView) root.findViewById(R.id.list);
        pullToRefreshListView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken from the application object rather than created per fragment, unlike
        // ExpertDetailFragment, which builds its own.
        imageLoader= ((MainApplication)getActivity().getApplication()).getImageLoader();
    }

    @Override
    protected PageablePullToRefreshListView getPageablePullListView() {
        return pullToRefreshListView;
    }

    @Override
    protected AsyncRequest.Builder buildRequest(int page) {
        return Client.buildGetExpertsRequest(page, Client.DEFAULT_PAGE_SIZE);
    }

    @Override
    protected long getItemId(int position, Expert item) {
        return item.getId();
    }

    @Override
    protected View getViewForPosition(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expert_item, null);
            holder = new ViewHolder();
            holder.expertPhoto = (NetworkImageView) convertView.findViewById(R.id.expert_photo);
            holder.expertName = (TextView) convertView.findViewById(R.id.expert_name);
            holder.expertProfessional = (TextView) convertView.findViewById(R.id.expert_professional);
            holder.expertInstitution = (TextView) convertView.findViewById(R.id.expert_institution);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Expert e = getItem(position);
        holder.expertName.setText(e.getName());
        // The "professional" view shows the expert's title, and the "institution" view shows the
        // organization.
        holder.expertProfessional.setText(e.getTitle());
        holder.expertInstitution.setText(e.getOrganization());
        // The default image is set on every bind so a recycled row shows it while the new photo
        // loads.
        holder.expertPhoto.setDefaultImageResId(R.drawable.default_image);
        if (!TextUtils.isEmpty(e.getPicture())) {
            // The loaded bitmap is not used here; the photo view below displays the image.
            imageLoader.get(e.getPicture(), new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    Bitmap bitmap = imageContainer.getBitmap();
                    BitmapFactory.Options options = new BitmapFactory.Options();

                }
            });
            holder.expertPhoto.setImageUrl(e.getPicture(), imageLoader);
        } else {
            // A null URL drops any photo a recycled row still holds, leaving the default image in
            // place.
            holder.expertPhoto.setImageUrl(null, imageLoader);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first in the list's positions, so they are subtracted to get the item
        // index. For example, with one header, position 3 maps to item 2, and a tap on the header
        // at position 0 is ignored.
        int headerCount = ((ListView) parent).getHeaderViewsCount();
        if (position >= headerCount) {
            int i = position - headerCount;
            Expert expert = getItem(i);
            onItemClick(view, i, expert);
        }

    }

    /**
     * Hook for subclasses: position is the item index with headers already excluded, and view is
     * the tapped row.
     */
    protected void onItemClick(View view, int position, Expert expert) {
        ExpertDetailActivity.startExpertDetailActivity(getActivity(), expert);
    }

    class ViewHolder {
        NetworkImageView expertPhoto;
        TextView expertName;
        TextView expertProfessional;
        TextView expertInstitution;
    }


}
