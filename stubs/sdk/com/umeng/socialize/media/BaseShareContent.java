// Stand-in for the Umeng social share SDK's BaseShareContent: one platform's own title, text and
// image, which the system share sheet has no use for.
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {

    public void setTitle(String title) {
    }

    public void setShareContent(String shareContent) {
    }

    public void setShareImage(UMImage shareImage) {
    }
}
