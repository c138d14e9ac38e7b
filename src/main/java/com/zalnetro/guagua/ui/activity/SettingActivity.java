/*
 * Shows a settings screen whose three entries start an update check, open the feedback screen, or
 * share the app through the share helper set up in onCreate. An update check sets the Umeng agent
 * to stay silent and to fetch full packages, shows a cancelable spinner, registers a result
 * listener, then forces the check. The listener reports the outcome and closes the spinner. The
 * spinner lives in one field, so the listener and onDestroy both close the same dialog.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalnetro.guagua.R;
import com.umeng.social.SocialShare;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class SettingActivity extends TitledActivity {


    private ProgressDialog mProgressDialog;
    /**
     * Built with the activity but ready only after initSocialShare(this) runs in onCreate; the
     * share click and onActivityResult both depend on that setup.
     */
    private SocialShare socialShare = new SocialShare();

    public SettingActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        socialShare.initSocialShare(this);
    }

    private void init() {
        showLeftIcon();
        SettingViewClickListener listener = new SettingViewClickListener();
        findViewById(R.id.setting_check_update).setOnClickListener(listener);
        findViewById(R.id.setting_advice).setOnClickListener(listener);
        findViewById(R.id.setting_share).setOnClickListener(listener);

    }

    class SettingViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener serves all three views, so it branches on the clicked view's id; any
            // other id does nothing.
            switch (v.getId()) {
                case R.id.setting_check_update:
                    checkAndUpdate();
                    break;
                case R.id.setting_advice:
                    FeedbackActivity.startActivity(SettingActivity.this);
                    break;
                case R.id.setting_share:
                    socialShare.share("\u5471\u5471\u519c\u4e1a", "\u5471\u5471\u519c\u4e1a\u60a8\u53e3\u888b\u91cc\u7684\u519c\u4e1a\u4e13\u5bb6", "http://farm-app.example/", R.mipmap.ic_launcher);
                    break;
                default:
                    break;
            }
        }
    }

    private void checkAndUpdate() {

        // Auto popup is turned off so the listener alone decides what the user sees; the update
        // dialog appears only through showUpdateDialog in the Yes case.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setDeltaUpdate(false);
        showProgressDialog(getString(R.string.checkupdate_title), getString(R.string.checkupdate_updating));
        // Registered before forceUpdate starts the check, so the result has a receiver when it
        // arrives.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Each of the four handled statuses closes the spinner after acting; in the Yes
                // case the update dialog is opened first, before the spinner goes.
                switch (updateStatus) {
                    case UpdateStatus.Yes: // has update
                        UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
                        dismissProgressDialog();
                        break;
                    case UpdateStatus.No: // has no update
                        Toast.makeText(SettingActivity.this, getString(R.string.checkupdate_update_nothing), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        break;
                    case UpdateStatus.NoneWifi: // none wifi
                        Toast.makeText(SettingActivity.this, getString(R.string.checkupdate_only_wifi), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        break;
                    case UpdateStatus.Timeout: // time out
                        Toast.makeText(SettingActivity.this, getString(R.string.checkupdate_outoftime), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        break;
                }
            }
        });

        // Starts the check whose answer arrives in onUpdateReturned above.
        UmengUpdateAgent.forceUpdate(this);
    }

    private void showProgressDialog(String title, String msg) {
        // Each call builds a fresh dialog and overwrites the field, so dismissProgressDialog only
        // ever reaches the latest one.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key can cancel the spinner but a touch outside cannot; cancelling does not stop
        // the check, whose listener later finds the dialog already hidden.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * 取消
     */
    private void dismissProgressDialog() {
        // The null check covers a dismiss before any check has started, as in onDestroy; isShowing
        // skips a dialog the user already cancelled.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A check still running when the screen goes reports to no listener, and its spinner
        // closes with the screen.
        UmengUpdateAgent.setUpdateListener(null);
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share helper after the base class has handled them.
        if(socialShare.onActivityResult(requestCode, resultCode, data)){

        }
    }
}
