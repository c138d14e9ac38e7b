// Stand-in for the Umeng social share SDK's UMSsoHandler: the system share sheet needs no
// platform sign-in, so handlers do nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void addToSocialSDK() {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
