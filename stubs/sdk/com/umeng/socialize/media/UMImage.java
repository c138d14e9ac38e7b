// Stand-in for the Umeng social share SDK's UMImage: the shared picture and the link it opens.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    private String targetUrl;

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, int imageResId) {
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
