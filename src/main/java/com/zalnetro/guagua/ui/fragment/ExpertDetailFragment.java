/*
 * Shows an expert's profile in a header above a paged list of the questions that expert answered,
 * and a tap on a question opens its detail screen. The expert arrives in the arguments, either as
 * a parcelled Expert or only as an id. With only an id, the profile is fetched once the activity
 * exists, and a retry view takes the header's place if that fetch fails. buildRequest reads
 * expertId for every page, so it is settled in onCreateViewBase. The description is clipped to
 * DEFAULT_MAX_LINE_COUNT lines, and a "more" view appears only when the text runs longer, lifting
 * the limit when tapped.
 */
package com.zalnetro.guagua.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.ImageActivity;
import com.zalnetro.guagua.ui.activity.QuestionDetailActivity;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import guagua.networklib.bean.Expert;
import guagua.networklib.bean.Question;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.BusinessConstants;
import guagua.networklib.network.Client;
import guagua.networklib.network.ImageLoaderFactory;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;

public class ExpertDetailFragment extends UniversalPageableFragment<Question> implements View.OnClickListener,AdapterView.OnItemClickListener {
    public static final String EXTRA_EXPERT_ID = "extra.expert.id";
    public static final String EXTRA_EXPERT = "extra.expert";
    public static final int DEFAULT_MAX_LINE_COUNT = 5;

    /**
     * Header views, looked up from the header layout in onCreateViewBase. showExpertMessage and
     * showRetryGetExpertMessage switch between the profile and the retry view.
     */
    View expertInfo;
    NetworkImageView expertHead;
    TextView expertName;
    TextView expertOrganization;
    TextView expertTitle;
    TextView expertDes;
    TextView expertDesMore;
    TextView expertRetry;
    Expert expert;

    private ImageLoader imageLoader;
    private PageablePullToRefreshListView pullToRefreshListView;
    /**
     * -1 marks that no id was passed, in which case the parcelled expert's user id is used
     * instead.
     */
    private long expertId;
    /**
     * Tracks whether the pre-draw listener has already decided on the "more" view for the current
     * description. showExpertMessage resets it on each bind.
     */
    private boolean isChecked = false;

    @Override
    public View onCreateViewBase(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_expert_introduce, container, false);
        pullToRefreshListView = (PageablePullToRefreshListView) root.findViewById(R.id.expert_introduce_answer_list);
        // A list view keeps a single item-click listener, so when arguments are present the
        // fragment itself replaces this one further down.
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionDetailActivity.startQuestionDetailActivity(getActivity(), (Question) parent.getAdapter().getItem(position));
            }
        });
        Bundle arguments = getArguments();
        if (arguments != null) {
            expert = arguments.getParcelable(EXTRA_EXPERT);
            expertId = arguments.getLong(EXTRA_EXPERT_ID, -1);
            // With neither an id nor an expert there is nothing to show, so no view is returned.
            if (expertId == -1 && expert == null) {
                return null;
            }
            // An explicit id takes precedence over the parcelled expert. Only without one is the
            // expert's user id used to key the answered-questions request.
            if (expertId == -1) {
                expertId = expert.getUserId();
            }
            View view = inflater.inflate(R.layout.activity_expert_introduce_header, null);
            expertInfo = view.findViewById(R.id.expert_introduce_base_info);
            expertHead = (NetworkImageView) view.findViewById(R.id.expert_introduce_base_info_head);
            // The head view's tag holds the picture URL set in showExpertMessage. Until a picture
            // has been shown the tag is null, and a tap does nothing.
            expertHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        ImageActivity.startActivity(getActivity(), (String) tag);
                    }
                }
            });
            expertName = (TextView) view.findViewById(R.id.expert_introduce_base_info_name);
            expertOrganization = (TextView) view.findViewById(R.id.expert_introduce_base_info_organization);
            expertTitle = (TextView) view.findViewById(R.id.expert_introduce_base_info_title);
            expertDes = (TextView) view.findViewById(R.id.expert_introduce_base_info_des);
            expertDesMore = (TextView) view.findViewById(R.id.expert_introduce_base_info_des_more);
            expertDesMore.setOnClickListener(this);
            expertRetry = (TextView) view.findViewById(R.id.expert_introduce_base_info_retry);
            expertRetry.setOnClickListener(this);
            // The header is added before any data arrives. From then on it occupies list position
            // 0, which onItemClick accounts for.
            pullToRefreshListView.addHeaderView(view);
            getPageablePullListView().setOnItemClickListener(this);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is assigned before the profile is shown, because showExpertMessage passes it
        // to the head image.
        imageLoader = ImageLoaderFactory.newImageLoader(getActivity());
        if (expert != null) {
            showExpertMessage();
        } else {
            getExpertMessage();
        }
    }

    /**
     * Fetches the profile for expertId. An OK code stores the payload and shows it, while any
     * other code or a transport error shows the retry view. If no request is built, nothing
     * happens.
     */
    private void getExpertMessage() {
        AsyncRequest.Builder request = Client.buildGetExpertInfoRequest(expertId);
        if (request != null) {
            request.setResponseListener(new Listener<Response<Expert>>() {
                @Override
                public void onResponse(Response<Expert> response) {
                    if (response.getCode() == BusinessConstants.ERROR_CODE_OK) {
                        expert = response.getPayload();
                        showExpertMessage();
                    } else {
                        showRetryGetExpertMessage();
                    }
                }

                @Override
                public void onErrorResponse(InvocationError invocationError) {
                    showRetryGetExpertMessage();
                }
            });
            request.build().get();
        }
    }

    /**
     * Needs both expert and the header views to be set. Binding unclips nothing yet: the clip is
     * applied first and the "more" decision is left to the next draw.
     */
    private void showExpertMessage() {
        expertInfo.setVisibility(View.VISIBLE);
        expertRetry.setVisibility(View.GONE);
        String picture = expert.getPicture();
        // Without a picture the head view is hidden rather than left showing the default image.
        if (TextUtils.isEmpty(picture)) {
            expertHead.setVisibility(View.GONE);
        } else {
            expertHead.setDefaultImageResId(R.drawable.default_image);
            expertHead.setVisibility(View.VISIBLE);
            // The tag carries the URL for the head's click handler, which opens the image full
            // size.
            expertHead.setTag(picture);
            expertHead.setImageUrl(picture, imageLoader);
        }
        expertName.setText(expert.getName());
        expertOrganization.setText(expert.getOrganization());
        expertTitle.setText(expert.getTitle());
        expertDes.setText(expert.getDescription());
        expertDes.setMaxLines(DEFAULT_MAX_LINE_COUNT);
        isChecked = false;
        ViewTreeObserver mViewTreeObserver = expertDes.getViewTreeObserver();
        // The line count is only known after layout, so the decision is made in the first pre-draw
        // pass, and isChecked makes later passes skip it. Returning true lets each draw proceed.
        // The listener removes itself once it has decided.
        mViewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!isChecked) {
                    if (expertDes.getLineCount() > DEFAULT_MAX_LINE_COUNT) {
                        expertDesMore.setVisibility(View.VISIBLE);
                    } else {
                        expertDesMore.setVisibility(View.GONE);
                    }
                    isChecked = true;
                    expertDes.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    private void showRetryGetExpertMessage() {
        expertInfo.setVisibility(View.GONE);
        expertRetry.setVisibility(View.VISIBLE);
    }

    @Override
    protected PageablePullToRefreshListView getPageablePullListView() {
        return pullToRefreshListView;
    }

    @Override
    protected AsyncRequest.Builder buildRequest(int page) {
        return Client.buildGetExpertAnsweredRequest(expertId, page, Client.DEFAULT_PAGE_SIZE);
    }

    @Override
    protected long getItemId(int position, Question item) {
        return item.getId();
    }

    @Override
    protected View getViewForPosition(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.expert_answer_question_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.questionDate = (TextView) convertView.findViewById(R.id.expert_answer_question_date);
            viewHolder.questionDetail = (TextView) convertView.findViewById(R.id.expert_answer_question_detail);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Question q = getItem(position);
        viewHolder.questionDetail.setText(q.getTitle());
        viewHolder.questionDate.setText(DefaultUtils.formatDate(Long.valueOf(q.getCreationTime())));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expert_introduce_base_info_retry:
                getExpertMessage();
                break;
            case R.id.expert_introduce_base_info_des_more:
                expertDes.setMaxLines(Integer.MAX_VALUE);
                expertDesMore.setVisibility(View.GONE);
                break;

        }
    }

    class ViewHolder {
        TextView questionDetail;
        TextView questionDate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the profile header row, so the position needs no
        // adjustment. Header rows have no question, so a tap on them opens nothing.
        Question question = (Question) parent.getItemAtPosition(position);
        if (question != null) {
            QuestionDetailActivity.startQuestionDetailActivity(getActivity(), question);
        }
    }
}
