/*
 * Shows one question in a detail fragment, with a share action in the title bar. The question
 * comes from one of two sources. It is either a parcel extra set by startQuestionDetailActivity
 * or, when the intent carries a URI, the result of a server query by the id in its last path
 * segment, shown behind a cancelable progress dialog. When no one is signed in, login is started
 * with REQUEST_CODE_LOGIN and init waits for an OK result with that code; any other result closes
 * the screen. The social share helper is set up in onCreate and sees every activity result first.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.fragment.QuestionDetailFragment;
import com.zalnetro.guagua.utils.DefaultUtils;
import com.umeng.social.SocialShare;

import guagua.networklib.account.AccountManager;
import guagua.networklib.bean.Question;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.BusinessConstants;
import guagua.networklib.network.Client;
import guagua.networklib.utils.LogUtil;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;

public class QuestionDetailActivity extends TitledActivity {
    private static String TAG = QuestionDetailActivity.class.getSimpleName();
    private static String FRAGMENT_TAG = "question.detail.fragment";

    private static final int REQUEST_CODE_LOGIN = 1;

    /**
     * Id of the managed progress dialog shown while the question is queried.
     */
    private static final int DIALOG_ID_QUERING = 1;

    /**
     * -1 until a URI id is parsed.
     */
    long questionId   = -1;

    Question question;


    private SocialShare socialShare = new SocialShare();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialShare.initSocialShare(this);
        if (AccountManager.getInstance().isLoggedIn()) {
            init();
        } else {
            AccountManager.getInstance().login(this, REQUEST_CODE_LOGIN);
        }
    }

    private void init() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            // The last path segment must parse as a long. For example, a path ending in /42
            // queries id 42; any other segment fails like a query that found nothing.
            String idSegment = data.getLastPathSegment();
            // A URI whose last segment is empty starts neither a query nor a view.
            if (!TextUtils.isEmpty(idSegment)) {
                try {
                    questionId = Long.valueOf(idSegment);
                } catch (NumberFormatException e) {
                    DefaultUtils.showShortToast(this, getString(R.string.question_info_query_failed));
                    finish();
                    return;
                }
                showDialog(DIALOG_ID_QUERING);
                queryQuestionById();
            }
        } else {
            setQuestionView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results consumed by the share helper stop here; everything else is treated as a possible
        // login result.
        if (socialShare.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Any result other than OK, whatever its request code, finishes the activity, so backing
        // out of login closes the screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    init();
                    break;
            }
        } else {
            finish();
        }

    }

    private void setQuestionView() {
        Intent intent = getIntent();
        // After a query the question is already set; otherwise it must come from the extra, and
        // without it the activity closes.
        if (question == null) {
            question = intent.getParcelableExtra("extra.question");
            if (question == null) {
                finish();
                return;
            }
        }

        // The tag includes the question id, so after recreation the existing fragment is found and
        // not added again; title, share icon and title buttons are still set each time.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG+question.getId());
        setTitle(R.string.title_activity_question_introduce);
        if (fragment == null) {
            Bundle extras = new Bundle();

            extras.putParcelable("extra.question", question);
            fragment = Fragment.instantiate(this, QuestionDetailFragment.class.getName(), extras);
            setContentView(fragment, FRAGMENT_TAG + question.getId());
        }
        setRightIcon(R.drawable.title_share);
        showLeftAndRight();
    }

    public static void startQuestionDetailActivity(Context context, Question question) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionDetailActivity.class);
        intent.putExtra("extra.question", question);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_ID_QUERING:
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.question_info_querying));
                // Cancelling the dialog, as with the back key, abandons the query and closes the
                // screen.
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    private void queryQuestionById() {
        AsyncRequest.Builder builder = Client.buildGetQuestionByIdRequest(questionId);
        // A null builder sends nothing, and the progress dialog stays until cancelled.
        if (null != builder) {
            builder.setResponseListener(new Listener<Response<Question>>() {
                @Override
                public void onResponse(Response<Question> response) {
                    int code = response.getCode();
                    // dismissDialog throws when no dialog with that id is managed; the catch then
                    // returns silently, and it also swallows any exception from setQuestionView.
                    try {
                        dismissDialog(DIALOG_ID_QUERING);
                        if (code == BusinessConstants.ERROR_CODE_OK) {
                            question = response.getPayload();
                            // An OK reply without a payload only closes the dialog and leaves the
                            // screen empty.
                            if (question != null) {
                                setQuestionView();
                            }
                        } else {
                            String errorDescription = response.getDescription();
                            LogUtil.loggerForTag(TAG).debug("query question by id:" + questionId + "," + errorDescription);
                            DefaultUtils.showShortToast(QuestionDetailActivity.this, getString(R.string.question_info_query_failed));
                            finish();
                        }
                    } catch (Exception e) {
                        return;
                    }
                }

                @Override
                public void onErrorResponse(InvocationError invocationError) {
                    try {
                        dismissDialog(DIALOG_ID_QUERING);
                        DefaultUtils.showShortToast(QuestionDetailActivity.this, getString(R.string.question_info_query_failed));
                        finish();
                    } catch (Exception e) {
                        return;
                    }
                }
            });

            builder.build().get();
        }
    }

    @Override
    public void onRightClick() {
        // Does nothing while the question is not loaded yet; otherwise shares title, description,
        // the public link for its id and the launcher icon.
        if(question != null) {
            socialShare.share(question.getTitle(), question.getDescription(), Client.getShareUrlForQuestion(question.getId()), R.mipmap.ic_launcher);
        }
    }
}
