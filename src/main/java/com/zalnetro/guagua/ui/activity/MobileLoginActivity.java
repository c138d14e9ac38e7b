/*
 * Signs a user in with a mobile number and a one-time code sent by SMS. Tapping the get-code
 * button checks the number, creates a random nonce, requests the code and starts a 60-second
 * countdown that blocks repeat requests. Tapping login sends the number, the code, the same nonce
 * and an optional invitation code. The two listener fields handle the server replies: a successful
 * login stores the returned identity in the account manager's user info, returns RESULT_OK to the
 * caller and closes. Clicks from the clear, get-code and login views all arrive in one onClick,
 * which passes other ids to the parent class.
 */
package com.zalnetro.guagua.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.utils.DefaultUtils;

import guagua.networklib.account.AccountManager;
import guagua.networklib.bean.UserIdentityInfo;
import guagua.networklib.network.BusinessConstants;
import guagua.networklib.network.Client;
import guagua.networklib.utils.LogUtil;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;

import java.security.SecureRandom;

public class MobileLoginActivity extends TitledActivity {

    private static final String TAG = "MobileLogin";

    /**
     * Created anew for each login tap and dismissed by either login callback.
     */
    ProgressDialog progressDialog;

    private TextView getVcodeView;
    private EditText mobileView;
    private EditText vcodeView;
    private EditText invitationView;

    private SecureRandom random = new SecureRandom();
    /**
     * Seconds the get-code button stays disabled after a request.
     */
    private final int VCODE_DIVIDE_TIME = 60;
    /**
     * Last nonce from createRnd; it stays null until a code has been requested in this activity
     * instance, and a login sends whatever value it holds.
     */
    private String rnd;

    /**
     * Only reports the outcome to the user; nothing from the reply is kept.
     */
    private Listener<Response<String>> vCodeListener = new Listener<Response<String>>() {
        @Override
        public void onResponse(Response<String> stringResponse) {
            // Any nonzero code is a failed code request. The code itself comes only by SMS.
            if (stringResponse.getCode() != BusinessConstants.ERROR_CODE_OK) {
                String errorDescription = stringResponse.getDescription();
                LogUtil.loggerForTag(TAG).debug("vcode:" + errorDescription);
                DefaultUtils.showShortToast(MobileLoginActivity.this, "获取验证码失败");
            } else {
                DefaultUtils.showLongToast(MobileLoginActivity.this, "验证码已发送至您的手机请注意查收");
                LogUtil.loggerForTag(TAG).debug("vcode received");
            }
        }

        @Override
        public void onErrorResponse(InvocationError invocationError) {
            DefaultUtils.showShortToast(MobileLoginActivity.this, "获取验证码失败");
        }
    };

    private Listener<Response<UserIdentityInfo>> loginListener = new Listener<Response<UserIdentityInfo>>() {
        @Override
        public void onResponse(Response<UserIdentityInfo> userIdentityInfoResponse) {
            // Dismissed first so the dialog closes on both success and business failure.
            progressDialog.dismiss();
            int code = userIdentityInfoResponse.getCode();

            if (code != BusinessConstants.ERROR_CODE_OK) {
                String errorDescription = userIdentityInfoResponse.getDescription();
                LogUtil.loggerForTag(TAG).debug("longin:"+errorDescription);
                DefaultUtils.showShortToast(MobileLoginActivity.this, "登录失败");
                return;
            }

            UserIdentityInfo userIdentityInfo = userIdentityInfoResponse.getPayload();
            AccountManager.getInstance().getUserInfo().setUserIdentityInfo(userIdentityInfo);
            setResult(RESULT_OK);
            finish();

        }

        @Override
        public void onErrorResponse(InvocationError invocationError) {
            progressDialog.dismiss();
            DefaultUtils.showShortToast(MobileLoginActivity.this, "登录失败");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        mobileView = (EditText) findViewById(R.id.mobile);
        vcodeView = (EditText) findViewById(R.id.vcode);
        invitationView = (EditText) findViewById(R.id.invitation);

        final View clearView = findViewById(R.id.clear);
        mobileView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the number field holds text.
                int length = s != null ? s.length() : 0;
                if (length > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });
        clearView.setOnClickListener(this);

        getVcodeView = (TextView) findViewById(R.id.get_vcode);
        getVcodeView.setOnClickListener(this);

        findViewById(R.id.login).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                mobileView.setText("");
                break;

            case R.id.get_vcode:
                String mobile = mobileView.getText().toString();
                if (verifyMobile(mobile)) {
                    createRnd();
                    Client.buildGetVerifyCodeRequest(mobile, rnd).setResponseListener(vCodeListener).build().get();
                    // Disabling the view at once stops a second tap before the countdown's first
                    // tick redraws it.
                    getVcodeView.setClickable(false);
                    hideGETVcodeButton(VCODE_DIVIDE_TIME);
                    vcodeView.requestFocus();
                } else {
                    Toast.makeText(MobileLoginActivity.this, R.string.activity_mobile_login_check_mobile, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.login:
                String mobileNumber = mobileView.getText().toString();
                String vcode = vcodeView.getText().toString();
                String invitationCode = invitationView.getText().toString();
                // Either check failing shows the same mobile-number message, whichever one failed.
                if (verifyMobile(mobileNumber) && verifyVcode(vcode)) {
                    progressDialog = new ProgressDialog(MobileLoginActivity.this);
                    progressDialog.setMessage(getString(R.string.login_ing));
                    // Not cancelable, so the screen stays blocked until one of the login callbacks
                    // dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    Client.buildLoginRequest(mobileNumber, vcode, rnd, invitationCode).setResponseListener(loginListener).build().get();

                } else {
                    Toast.makeText(MobileLoginActivity.this, R.string.activity_mobile_login_check_mobile, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Counts down by rescheduling itself once a second on the view's handler. Called with 60, it
     * shows "60 s" and posts 59, and so on; the call that receives 1 shows "1 s" and posts 0,
     * which restores the green label and makes the view clickable again, about 60 seconds after
     * the request.
     */
    private void hideGETVcodeButton(int divideTime) {
        if (divideTime == 0) {
            getVcodeView.setBackgroundColor(Color.parseColor("#78b763"));
            getVcodeView.setText("获取验证码");
            getVcodeView.setClickable(true);
        } else {
            getVcodeView.setBackgroundColor(Color.parseColor("#9B9B9B"));
            // The post-decrement shows the current value and passes the next one to the delayed
            // call.
            getVcodeView.setText(divideTime-- + " s");
            final int finalTime = divideTime;
            getVcodeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideGETVcodeButton(finalTime);
                }
            }, 1000);
        }
    }

    private boolean verifyMobile(String mobile) {
        // Only the length is checked: exactly 11 characters of any kind pass.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            return false;
        }
        return true;
    }

    private boolean verifyVcode(String vcode) {
        return true;
    }

    // Nonce sent with both the verify-code and the login request
    private void createRnd() {
        // Any int, negative included, written in decimal.
        rnd = String.valueOf(random.nextInt());
    }
}
