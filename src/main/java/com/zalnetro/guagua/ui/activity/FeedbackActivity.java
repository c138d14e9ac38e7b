/*
 * Collects a feedback message and an optional contact and sends them through the feedback agent.
 * Tapping submit runs setFeedbackContent, which rejects an empty message, shows a progress dialog,
 * stores the contact in the agent's user info, adds the message to the default conversation and
 * syncs it. When the agent reports the reply sent, the fields are cleared, the keyboard is hidden,
 * the dialog is dismissed, a thanks toast is shown and the screen finishes.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.guagua.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends TitledActivity implements View.OnClickListener {

    private EditText etFeedbackContact, etFeedbackContent;
    private TextView textSubmit;
    private FeedbackAgent fbAgent;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        showLeftIcon();
    }

    private void initView() {
        fbAgent = new FeedbackAgent(this);
        etFeedbackContent = (EditText) findViewById(R.id.af_content);
        etFeedbackContact = (EditText) findViewById(R.id.af_contact);
        textSubmit = (TextView) findViewById(R.id.submit);
        textSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the click on to the base class before handling the submit button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                setFeedbackContent();
                break;
        }
    }

    public static void startActivity(Context context){
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置联系方式
     */
    private void setFeedbackContact() {
        // The contact is stored even when empty, with the localized feedback_contact label as key,
        // replacing any earlier value under that key; missing user info or a missing contact map
        // is created first.
        String contact = etFeedbackContact.getText().toString();
        UserInfo userInfo = fbAgent.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        Map<String, String> contactMap = userInfo.getContact();
        if (contactMap == null) {
            contactMap = new HashMap<String, String>();
        }
        contactMap.put(getString(R.string.feedback_contact), contact);
        userInfo.setContact(contactMap);
        fbAgent.setUserInfo(userInfo);
        // updateUserInfo runs on a new thread, keeping it off the UI thread; submission does not
        // wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fbAgent.updateUserInfo();
            }
        }).start();
    }

    /**
     * 设置反馈内容
     */
    private void setFeedbackContent() {
        String content = etFeedbackContent.getText().toString();
        // Only an exactly empty string is rejected; whitespace-only text is sent.
        if ("".equals(content)) {
            Toast.makeText(this, getString(R.string.feedback_content_not_null), Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog(getString(R.string.feedback_commit), getString(R.string.feedback_committing));
            setFeedbackContact();
            Conversation conversation = fbAgent.getDefaultConversation();
            conversation.addUserReply(content);
            conversation.sync(new SyncListener() {
                @Override
                public void onReceiveDevReply(List<Reply> list) {
                    System.out.println(list);
                }

                @Override
                public void onSendUserReply(List<Reply> list) {
                    // Once the reply is sent, the form is reset and the activity closes, so
                    // another submission needs a new launch.
                    System.out.println(list);
                    etFeedbackContact.setText("");
                    etFeedbackContent.setText("");
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(etFeedbackContent.getWindowToken(), 0);
                    dismissProgressDialog();
                    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_thanks), Toast.LENGTH_SHORT).show();
                    FeedbackActivity.this.finish();
                }
            });
        }
    }
    
    private void showProgressDialog(String title, String msg) {
    	// Each call creates a new dialog and replaces the field's reference; the dialog can be
    	// cancelled with Back but not by touching outside it.
    	mProgressDialog = new ProgressDialog(this);
    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    	mProgressDialog.setTitle(title);
    	mProgressDialog.setMessage(msg);
    	mProgressDialog.show();
    }
    
    private void dismissProgressDialog() {
    	// Guards against a dismiss before any dialog was created or after it was already closed.
    	if (mProgressDialog != null) {
    		if (mProgressDialog.isShowing()) {
    			mProgressDialog.dismiss();
    		}
    	}
    }
}
