/*
 * Wraps the share SDK so that an activity can open one share panel for WeChat, WeChat Moments, QQ,
 * QZone, Sina Weibo and SMS. initSocialShare must run first: it stores the activity, fetches the
 * controller, limits the panel's platforms and registers a handler for each platform. Each public
 * share overload turns its image argument into a UMImage and passes it to the private share. That
 * method writes the title, text, image and link into every platform's content and then opens the
 * panel. The host activity forwards its results to onActivityResult so that SSO logins can
 * complete.
 */
package com.umeng.social;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享
 */
public class SocialShare {

    /**
     * Set by initSocialShare; share puts every platform's content on it and opens the panel
     * through it.
     */
    private UMSocialService mController;
    private Activity mActivity;
    /**
     * The WeChat and QQ handlers are kept as fields because each share call sets a new title on
     * them; the Sina and SMS handlers are locals because nothing is set on them later.
     */
    private UMWXHandler wxHandler;
    private UMWXHandler wxCircleHandler;
    private UMQQSsoHandler qqSsoHandler;
    private QZoneSsoHandler qZoneSsoHandler;

    public void initSocialShare(Activity activity) {
        this.mActivity = activity;
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 推荐使用微信，朋友圈，微博，短信，QQ，QQ空间这些平台
        // Only these platforms are offered by the panel that openShare shows.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
        // Both WeChat handlers use the same app id and secret; only the second one is switched to
        // Moments.
        wxHandler = new UMWXHandler(activity, SocialPlatformAppidAndSecret.WX_APPID, SocialPlatformAppidAndSecret.WX_SECRET);
        wxHandler.addToSocialSDK();
        //微信朋友圈
        wxCircleHandler = new UMWXHandler(activity, SocialPlatformAppidAndSecret.WX_APPID, SocialPlatformAppidAndSecret.WX_SECRET);
        // With this flag the handler posts to Moments, while wxHandler posts to a chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        //qq
        qqSsoHandler = new UMQQSsoHandler(activity, SocialPlatformAppidAndSecret.QQ_APPID, SocialPlatformAppidAndSecret.QQ_SECRET);
        qqSsoHandler.addToSocialSDK();
        //qq空间
        qZoneSsoHandler = new QZoneSsoHandler(activity, SocialPlatformAppidAndSecret.QQ_APPID, SocialPlatformAppidAndSecret.QQ_SECRET);
        qZoneSsoHandler.addToSocialSDK();
        //新浪微博
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        sinaSsoHandler.addToSocialSDK();

        //短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

    /**
     * 弹出分享
     *
     * @param url
     */
    public void share(String title, String content, String url, String imgUrl) {
        // Builds the image from a URL string; the overload further down takes a drawable resource
        // id.
        this.share(title, content, url, new UMImage(mActivity, imgUrl));
    }

    /**
     * 弹出分享
     *
     * @param url
     */
    private void share(String title, String content, String url, UMImage umImage) {
        // Titles go on the handlers as well as on the content objects, and the QZone handler also
        // gets the link.
        wxHandler.setTitle(title);
        wxCircleHandler.setTitle(title);
        qqSsoHandler.setTitle(title);
        qZoneSsoHandler.setTargetUrl(url);

        // 添加qq空间
        QZoneShareContent qzone = new QZoneShareContent();
        //设置分享文字
        qzone.setTitle(title);
        qzone.setShareContent(content);
        //设置分享图片
        qzone.setShareImage(umImage);
        mController.setShareMedia(qzone);

        // 添加新浪微博
        SinaShareContent sinaShareContent = new SinaShareContent();
        //设置分享文字
        sinaShareContent.setTitle(title);
        // Sina content has no separate link here, so the link is added to the text: content "Hi"
        // and url "U" give "Hi U".
        sinaShareContent.setShareContent(content + " " + url);
        //设置分享图片
        sinaShareContent.setShareImage(umImage);
        mController.setShareMedia(sinaShareContent);


        // 分享微信朋友和朋友圈
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        //设置分享文字
        weiXinShareContent.setTitle(title);
        weiXinShareContent.setShareContent(content);
        //设置分享图片
        weiXinShareContent.setShareImage(umImage);
        mController.setShareMedia(weiXinShareContent);

        // SMS content is text only, with the link appended in the same way as for Sina.
        SmsShareContent smsShareContent = new SmsShareContent();
        smsShareContent.setShareContent(content + " " + url);
        mController.setShareMedia(smsShareContent);

        // 设置图片的跳转链接
        umImage.setTargetUrl(url);
        mController.setShareContent(content);
        mController.setShareMedia(umImage);

        // Shows the panel over mActivity, listing only the platforms chosen in initSocialShare.
        mController.openShare(mActivity, false);
    }


    /**
     * 弹出分享
     *
     * @param url
     */
    public void share(String title, String content, String url, int imgId) {
        // Same as the string overload, but the image comes from a resource id.
        this.share(title, content, url, new UMImage(mActivity, imgId));
    }

    /**
     * 分享回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is true only when an SSO handler is registered for requestCode and has been
        // given the result, so the caller can tell whether the result was meant for sharing.
        boolean ret = false;
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            ret = true;
        }
        return ret;
    }
}
