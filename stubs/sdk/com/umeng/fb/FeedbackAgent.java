// Stand-in for the Umeng feedback SDK's FeedbackAgent: keeps the user's contact and one
// conversation for the life of the process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static UserInfo sUserInfo;
    private static final Conversation sConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return sUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        sUserInfo = userInfo;
    }

    /**
     * There is no feedback server to upload to; the contact stays kept here.
     */
    public void updateUserInfo() {
    }

    public Conversation getDefaultConversation() {
        return sConversation;
    }
}
