/*
 * Lists questions in pages, either from one category or the user's own questions, with a search
 * box that narrows either list. onCreateViewBase reads the mode and category from the arguments
 * and wires the search button; buildRequest then picks one of four requests from questionType,
 * query and categoryId each time a page is built. A search stores the box's text in query and
 * calls reset, and later requests from buildRequest read that text. Tapping a row opens the detail
 * screen for that question.
 */
package com.zalnetro.guagua.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.activity.QuestionDetailActivity;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.zalnetro.ptrlistviewlib.PullToRefreshBase;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import guagua.networklib.bean.Question;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.Client;
import guagua.networklib.network.ImageLoaderFactory;

import java.util.ArrayList;

public class QuestionListFragment extends UniversalPageableFragment<Question> implements
        AdapterView.OnItemClickListener {

    public static final String EXTRA_CAT_ID = "extra.cat.id";
    public static final String EXTRA_CAT_NAME = "extra.cat.name";
    /**
     * Argument key for the list mode; only the value USER_QUESTION_TYPE is checked, and any other
     * value or none means a category list.
     */
    public static final String EXTRA_QUESTION_TYPE = "extra.question.type";
    /**
     * Mode value that selects the user's own questions, which need no category id.
     */
    public static final String USER_QUESTION_TYPE = "user_question";
    private PageablePullToRefreshListView pullToRefreshListView;
    private ImageLoader mImageLoader;
    /**
     * Only read in category mode; while reading arguments, -1 marks a missing id.
     */
    private long categoryId;
    /**
     * An empty string means no search filter; the search button replaces it with the edit text's
     * content.
     */
    private String query = "";
    /**
     * Starts as an empty string, so without arguments buildRequest takes the category branch with
     * categoryId still 0.
     */
    private String questionType = "";

    public QuestionListFragment() {
        super();
    }

    @Override
    public View onCreateViewBase(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_questions, container, false);
        pullToRefreshListView = (PageablePullToRefreshListView) v.findViewById(R.id.list);
        // Only pulling from the top is enabled; later pages come through the load-more footer that
        // the base class attaches.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        Bundle b = this.getArguments();
        if (b != null) {
            questionType = b.getString(EXTRA_QUESTION_TYPE);
            if (!USER_QUESTION_TYPE.equals(questionType)) {
                String name = b.getString(EXTRA_CAT_NAME);
                // A missing category id yields -1 and no view is returned; user mode skips this
                // check because it has no category.
                categoryId = b.getLong(EXTRA_CAT_ID, -1);
                if (categoryId == -1)
                    return null;
            }
        }
        final EditText searchText = (EditText) v.findViewById(R.id.universal_search_edit);
        // getPageablePullListView returns the list assigned just above, so taps on its rows reach
        // onItemClick here.
        getPageablePullListView().setOnItemClickListener(this);
        View searchBtn = v.findViewById(R.id.universal_search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching with an empty box clears the filter, and buildRequest falls back to
                // the unfiltered request for the same mode.
                query = searchText.getText().toString();
                reset();
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImageLoader = ImageLoaderFactory.newImageLoader(getActivity());
    }

    @Override
    protected PageablePullToRefreshListView getPageablePullListView() {
        return pullToRefreshListView;
    }

    @Override
    protected AsyncRequest.Builder buildRequest(int currentPage) {
        // Chooses first by mode, then by query: user mode with query "" calls
        // buildGetMyQuestionsRequest, while category mode with query "rice" calls
        // buildQueryQuestionsRequest with categoryId, "rice", the page and DEFAULT_PAGE_SIZE.
        // TextUtils.isEmpty treats null and "" alike.
        return USER_QUESTION_TYPE.equals(questionType) ? (TextUtils.isEmpty(query)?Client.buildGetMyQuestionsRequest(currentPage, Client.DEFAULT_PAGE_SIZE):Client.buildQueryMyQuestionsRequest(query, currentPage, Client.DEFAULT_PAGE_SIZE))
                :(TextUtils.isEmpty(query)? Client.buildGetQuestionsInCategoryRequest(categoryId, currentPage,
                Client.DEFAULT_PAGE_SIZE):Client.buildQueryQuestionsRequest(categoryId, query, currentPage, Client.DEFAULT_PAGE_SIZE));
    }

    @Override
    protected long getItemId(int position, Question item) {
        return item.getId();
    }

    @Override
    protected View getViewForPosition(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in the view tag, so the four views are looked up
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.question_item, null);
            holder = new ViewHolder();
            holder.questionPic = (NetworkImageView) convertView.findViewById(R.id.question_pic);
            holder.questionName = (TextView) convertView.findViewById(R.id.question_name);
            holder.questionDetail = (TextView) convertView.findViewById(R.id.question_detail);
            holder.questionDate = (TextView) convertView.findViewById(R.id.question_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Question question = getItem(position);
        holder.questionName.setText(question.getTitle() + "");
        holder.questionDetail.setText(question.getDescription() + "");
        holder.questionDate.setText(DefaultUtils.formatDate(Long.valueOf(question.getCreationTime())));
        ArrayList<String> questionPics = question.getQuestionPics();
        // The default image is set on every bind and only the first picture URL is shown; passing
        // a null URL makes NetworkImageView drop any earlier request and show the default image.
        holder.questionPic.setDefaultImageResId(R.drawable.question_default_image);
        if (questionPics != null && questionPics.size() > 0) {
            holder.questionPic.setImageUrl(questionPics.get(0), mImageLoader);
        } else {
            holder.questionPic.setImageUrl(null, mImageLoader);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked Question is taken from the parent AdapterView at the clicked position and
        // handed to QuestionDetailActivity.
        Question question = (Question) parent.getItemAtPosition(position);
        QuestionDetailActivity.startQuestionDetailActivity(getActivity(), question);
    }

    class ViewHolder {
        NetworkImageView questionPic;
        TextView questionName;
        TextView questionDetail;
        TextView questionDate;
    }

}
