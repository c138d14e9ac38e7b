/*
 * Shows one question, read from the fragment arguments, as a header above a paged list of its
 * answers. The base class calls onCreateViewBase to build the view, then uses
 * getPageablePullListView, buildRequest and getViewForPosition to load answer pages and bind each
 * answer row. The question field is set in onCreateViewBase and read later by buildRequest for the
 * id of every page request.
 */
package com.zalnetro.guagua.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.adapter.BannerAdapter;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.android.volley.toolbox.ImageLoader;

import guagua.networklib.bean.Answer;
import guagua.networklib.bean.Question;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.Client;
import guagua.networklib.network.ImageLoaderFactory;

import java.util.ArrayList;

public class QuestionDetailFragment extends UniversalPageableFragment<Answer> {

    public static final String EXTRA_QUESTION_NAME = "extra.question.name";
    public static final String EXTRA_QUESTION_ID = "extra.question.id";
    /**
     * Argument key under which onCreateViewBase reads the Parcelable Question that fills the
     * header and supplies the id for answer requests.
     */
    public static final String EXTRA_QUESTION = "extra.question";
    public static final int DEFAULT_MAX_LINE_COUNT = 5;
    /**
     * Set from the arguments in onCreateViewBase and used both for the header texts and for each
     * answer page request.
     */
    Question question;
    TextView questionName;
    TextView questionDescription;
    TextView questionDate;
    private PageablePullToRefreshListView pullToRefreshListView;
    private ImageLoader imageLoader;

    @Override
    public View onCreateViewBase(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds the answer list, which is kept in the field and handed to the base
        // class through getPageablePullListView.
        View v = inflater.inflate(R.layout.activity_expert_introduce, container, false);
        pullToRefreshListView = (PageablePullToRefreshListView) v.findViewById(R.id.expert_introduce_answer_list);
        Bundle b = this.getArguments();
        // With no arguments the view is returned without a header and question stays null.
        if (b != null) {
            question = b.getParcelable(EXTRA_QUESTION);
            // Returning null gives the fragment no view at all, so a header is only ever added
            // when a question is present.
            if (question == null)
                return null;
            // The header is added here, before the base class's onViewCreated sets the adapter on
            // the list, so it scrolls above the answers.
            View header = inflater.inflate(R.layout.fragment_question_detail_base_info, null);
            pullToRefreshListView.addHeaderView(header);
            showQuestionMessage(header);

        }
        return v;
    }

    /**
     * Fills the header from the question: title, formatted creation date, description and a pager
     * over its pictures.
     */
    private void showQuestionMessage(View view) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.question_detail_image);
        questionName = (TextView) view.findViewById(R.id.question_detail_name);
        questionDate = (TextView) view.findViewById(R.id.question_detail_date);
        questionDescription = (TextView) view.findViewById(R.id.question_detail_description);
        questionName.setText(question.getTitle());
        questionDate.setText(DefaultUtils.formatDate(Long.valueOf(question.getCreationTime())));
        questionDescription.setText(question.getDescription());
        ArrayList<String> questionPics = question.getQuestionPics();
        // A null or empty picture list sets the pager to GONE so it takes no header space;
        // otherwise a BannerAdapter pages through every picture URL.
        if(questionPics==null||questionPics.size()==0){
            viewPager.setVisibility(View.GONE);
        } else {
            BannerAdapter adapter = new BannerAdapter(getActivity(), questionPics);
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than earlier because the loader is created from getActivity().
        imageLoader = ImageLoaderFactory.newImageLoader(getActivity());
    }

    @Override
    protected PageablePullToRefreshListView getPageablePullListView() {
        return pullToRefreshListView;
    }

    @Override
    protected AsyncRequest.Builder buildRequest(int currentPage) {
        // Asks for one page of answers to this question's id at DEFAULT_PAGE_SIZE, with
        // currentPage supplied by the base class's paging.
        return Client.buildGetAnswersForQuestionRequest(question.getId(), currentPage,
                Client.DEFAULT_PAGE_SIZE);
    }

    @Override
    protected long getItemId(int position, Answer item) {
        // Answer ids become the adapter's row ids through UniversalItemAdapter.getItemId.
        return item.getId();
    }

    @Override
    protected View getViewForPosition(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_answer, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.answerDate = (TextView) convertView.findViewById(R.id.answer_date);
            holder.answerDetail = (TextView) convertView.findViewById(R.id.answer_detail);
            holder.answerExpertName = (TextView) convertView.findViewById(R.id.answer_expert_name);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three fields are rebound on every call, because a recycled row still shows the
        // answer it held before.
        Answer item = getItem(position);
        holder.answerExpertName.setText(item.getExpertName());
        holder.answerDetail.setText(item.getDescription());
        holder.answerDate.setText(DefaultUtils.formatDate(Long.valueOf(item.getCreationTime())));
        return convertView;
    }

    class ViewHolder {
        TextView answerExpertName;
        TextView answerDetail;
        TextView answerDate;
    }

}
