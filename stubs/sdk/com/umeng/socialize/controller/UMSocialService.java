// Stand-in for the Umeng social share SDK's UMSocialService: openShare shows the system share
// sheet (an ACTION_SEND chooser) with the share content set last plus the image's target URL.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

    private String mShareContent;
    private UMImage mShareImage;

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    /**
     * Only an image is kept; the per-platform contents have no use in the system share sheet.
     */
    public void setShareMedia(UMediaObject media) {
        if (media instanceof UMImage) {
            mShareImage = (UMImage) media;
        }
    }

    public void openShare(Activity activity, boolean forceDirect) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mShareContent + " " + mShareImage.getTargetUrl());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
