/*
 * Runs a two-step phone sign-up or password reset. Step one requests an SMS code for the phone,
 * then verifies the phone and code with the server, and only on success swaps the first step's
 * container for the second. Step two sends the stored phone and code with the new password. In
 * register mode that goes to the register endpoint, after which a presenter logs in and a
 * LoginEvent opens the main screen. In reset mode it goes to the reset endpoint, after which the
 * screen closes. Text-change handlers keep buttons enabled only when their inputs allow it, and a
 * self-reposting Runnable counts down before a new code may be requested.
 */
package com.torrivel.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.VoidResp;
import com.torrivel.mall.presenter.UserPresenter;
import com.torrivel.mall.util.StringUtils;
import com.torrivel.mall.widget.ClearEditText;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds both the registration and the password-recovery flows; which one runs is fixed by the
 * Intent's "REGISTER" extra, read in onCreate.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Per screen, from the Intent, so an open or restored screen keeps its own mode.
     */
    private boolean isRegister;

    /**
     * This is only a default: onCreate replaces it according to the mode before the title is set.
     */
    private String mTitle = "注册";

    /**
     * Puts the mode into the Intent, which onCreate reads.
     */
    public static void startRegister(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("REGISTER", true);
        context.startActivity(intent);
    }

    public static void startFindBack(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("REGISTER", false);
        context.startActivity(intent);
    }

    @Bind(R.id.new_phoneNumber)
    ClearEditText newPhoneNumber;

    @Bind(R.id.auth_code)
    ClearEditText authCode;

    @Bind(R.id.captcha_btn)
    TextView getAuthCodeBtn;

    @Bind(R.id.new_password)
    ClearEditText newPassword;

    @Bind(R.id.register_btn)
    Button registerRealBtn;

    @Bind(R.id.next_btn)
    Button firstStepButton;

    /**
     * Seconds left on the resend countdown. Each tick decrements it, and it is reset to 60 when
     * the countdown runs out.
     */
    private int count = 60; // 重新获取验证码的等待时间

    @Bind(R.id.first_step)
    LinearLayout firstStep;

    @Bind(R.id.pwd_hide)
    ImageButton pwdHide;

    @Bind(R.id.pwd_display)
    ImageButton pwdDisplay;

    /**
     * 用户输入密码是否显示
     */
    private boolean visible = false;

    /**
     * Non-null while a countdown tick is scheduled. firstStepClickable reads it to keep the
     * captcha button disabled, and onDestroy uses it to cancel the pending tick.
     */
    private Runnable countdownRunner;

    @Bind(R.id.second_step)
    LinearLayout secondStep;

    /** 用户手机号 */
    private String uPhone;

    /** 验证码 */
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to register when the extra is missing, so an Intent without it opens the
        // sign-up flow.
        isRegister = getIntent().getBooleanExtra("REGISTER", true);
        mTitle = isRegister ? "注册" : "找回密码";
        // initViewsAndEvents uses the bound views, so it has to follow setContentView.
        setContentView(R.layout.activity_register);
        initViewsAndEvents();
    }

    @Override protected boolean isBindEvents() {
        return true;
    }

    private void initViewsAndEvents() {
        // Focusing the phone field first puts the cursor where step one begins.
        newPhoneNumber.setFocusable(true);
        newPhoneNumber.setFocusableInTouchMode(true);
        newPhoneNumber.requestFocus();
        setCenterTitle(mTitle);
    }

    // 注册和找回密码
    @OnClick(R.id.register_btn)
    void realRegister() {
        // The password rule is checked on the client, so only a password that passes
        // StringUtils.isPassword reaches the server, with the request chosen by mode.
        String pwd = newPassword.getText().toString();
        if (!StringUtils.isPassword(pwd)) {
            showToast(R.string.toast_pwd_error);
        } else {
            if (isRegister) {
                register(pwd);
            } else {
                resetPwd(pwd);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.LoginEvent event) {
        // A LoginEvent can arrive after the screen has started closing, and isFinishing skips the
        // UI work then. This is also where the loading indicator that register leaves up is
        // hidden.
        if (!isFinishing()) {
            hideLoading();
            switch (event) {
                case SUCCESS:
                    // 登录成功
                    MainActivity.start(this);
                    break;
                case FAIL:
                    showToast(event.getMsg());
                    break;
                default:
                    break;
            }
        }
    }

    private void resetPwd(String pwd) {
        showLoading();
        // gotoNext stored uPhone and verifyCode, and step two is only visible after their
        // verification succeeded, so the reset carries the verified values.
        Payload.FindPwdPayload body = new Payload.FindPwdPayload(uPhone, pwd, verifyCode);
        Call<VoidResp> call = ApiClient.getApis().findback(body);
        call.enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                hideLoading();
                VoidResp baseResp = response.body();
                // A missing body and a non-success response both keep the screen open. The
                // server's message is shown when a body exists.
                if (baseResp == null || !baseResp.isSuccess()) {
                    showToast(baseResp == null ? "密码重置失败" : baseResp.message);
                    return;
                }
                showToast("重置密码成功，请重新登录！");
                // On success the screen closes, so the user signs in again with the new password.
                finish();
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                hideLoading();
                showToast("密码重置失败");
            }
        });
    }

    private void register(final String pwd) {
        showLoading();
        Payload.RegisterPayload body = new Payload.RegisterPayload(uPhone, pwd, verifyCode);
        Call<VoidResp> call = ApiClient.getApis().register(body);
        call.enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                // Loading is hidden on each failure path but not on success, so it stays up
                // through the login that follows until onEventMainThread hides it.
                VoidResp baseResp = response.body();
                if (baseResp == null) {
                    hideLoading();
                    showToast("注册失败");
                    return;
                }
                if (!baseResp.isSuccess()) {
                    hideLoading();
                    showToast(baseResp.message);
                    return;
                }
                // 注册成功，开始登录
                showToast("注册成功!");
                // pwd is final so the callback can pass it on: the login uses exactly the phone
                // and password just registered.
                login(uPhone, pwd);
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                hideLoading();
                showToast("注册失败");
            }
        });
    }

    private void login(String phone, String pwd) {
        // A new presenter is made per call. Its outcome comes back as a LoginEvent handled in
        // onEventMainThread, not as a return value.
        UserPresenter presenter = new UserPresenter();
        presenter.login(phone, pwd);
    }

    @OnClick(R.id.captcha_btn)
    void getAuthCode() {
        String phoneNumber = newPhoneNumber.getText().toString();
        // The phone is validated again here, because the button is enabled by length alone and 11
        // characters need not form a valid number.
        if (!StringUtils.validatePhone(phoneNumber)) {
            showToast("手机号格式错误");
            return;
        }
        showLoading();
        // The code type follows the mode, so the reset flow requests a find-back code rather than
        // a registration one.
        Payload.CaptchaPayload body = new Payload.CaptchaPayload(
                phoneNumber, isRegister ? Payload.CaptchaPayload.REGISTER : Payload.CaptchaPayload.FIND_BACK);
        Call<VoidResp> call = ApiClient.getApis().captcha(body);
        call.enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp baseResp = response.body();
                hideLoading();
                if (baseResp == null || baseResp.code == Constants.RESP_SUCCESS_CODE) {
                    showToast("验证码已发送，请注意查收！");
                    // The countdown starts only after a response is accepted here. A failed call
                    // leaves the button enabled for a retry.
                    countdown();
                } else {
                    showToast(baseResp.message);
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                hideLoading();
                showToast("获取验证码失败");
            }
        });
    }

    @OnClick(R.id.next_btn)
    void gotoNext() {
        uPhone = newPhoneNumber.getText().toString();
        verifyCode = authCode.getText().toString();
        // Empty fields return without a message, since firstStepClickable already keeps the next
        // button disabled in that case.
        if (uPhone.length() == 0 || verifyCode.length() == 0) {
            return;
        }
        // Format checks run before any request, so only a well-formed phone and code are sent for
        // verification.
        if (!StringUtils.validatePhone(uPhone)) {
            showToast(R.string.toast_phone_error);
        } else if (!StringUtils.isCaptcha(verifyCode)) {
            showToast(R.string.toast_captcha_error);
        } else {
            showLoading();
            Payload.CaptchaVerifyPayload body = new Payload.CaptchaVerifyPayload(
                    uPhone, verifyCode);
            Call<VoidResp> call = ApiClient.getApis().verifyCaptcha(body);
            call.enqueue(new BaseCallback<VoidResp>() {
                @Override
                protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                    VoidResp baseResp = response.body();
                    hideLoading();
                    if (baseResp == null) {
                        showToast(R.string.text_resp_null);
                        return;
                    }
                    if (!baseResp.isSuccess()) {
                        showToast(baseResp.message);
                        return;
                    }
                    // Only a successful verification hides step one and shows step two, and
                    // nothing in this class shows step one again.
                    firstStep.setVisibility(View.GONE);
                    secondStep.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onFail(Call<VoidResp> call, Throwable t) {
                    hideLoading();
                    showToast(R.string.toast_captcha_error);
                }
            });
        }
    }

    @OnClick(R.id.pwd_hide)
    void hidePwd() {
        // visible records the chosen mode so that secondStepClickable shows the matching toggle
        // after later edits.
        visible = false;
        pwdHide.setVisibility(View.GONE);
        pwdDisplay.setVisibility(View.VISIBLE);
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // After the transformation is swapped, the selection is set to the text length so the
        // cursor stays after the last character.
        newPassword.setSelection(newPassword.getText().length());
    }

    @OnClick(R.id.pwd_display)
    void displayPwd() {
        visible = true;
        pwdDisplay.setVisibility(View.GONE);
        pwdHide.setVisibility(View.VISIBLE);
        // HideReturnsTransformationMethod shows the password characters as typed.
        newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        newPassword.setSelection(newPassword.getText().length());
    }


    @OnTextChanged({R.id.new_phoneNumber, R.id.auth_code})
    void firstStepClickable() {
        // Exactly 11 characters enables the captcha button while no countdown runs. Any other
        // length, including 12, disables it.
        if (newPhoneNumber.getText().length() == 11 && countdownRunner == null) {
            getAuthCodeBtn.setEnabled(true);
        } else {
            getAuthCodeBtn.setEnabled(false);
        }

        // Next needs both fields to be non-empty. Their formats are checked only when it is
        // clicked.
        if (newPhoneNumber.getText().length() > 0 &&
                authCode.getText().length() > 0) {
            firstStepButton.setEnabled(true);
        } else {
            firstStepButton.setEnabled(false);
        }
    }

    @OnTextChanged(R.id.new_password)
    void secondStepClickable() {
        // An empty password disables register and hides both toggles. Otherwise the toggle shown
        // is the one that switches away from the current mode: while the password is visible, the
        // hide button shows.
        if (newPassword.getText().length() > 0) {
            registerRealBtn.setEnabled(true);
            if (visible) {
                pwdDisplay.setVisibility(View.GONE);
                pwdHide.setVisibility(View.VISIBLE);
            } else {
                pwdHide.setVisibility(View.GONE);
                pwdDisplay.setVisibility(View.VISIBLE);
            }
        } else {
            registerRealBtn.setEnabled(false);
            pwdHide.setVisibility(View.GONE);
            pwdDisplay.setVisibility(View.GONE);
        }
    }

    private void countdown() {
        // Disabling the button first blocks another request during the countdown, and the first
        // tick comes one second later.
        getAuthCodeBtn.setEnabled(false);
        final TextView view = getAuthCodeBtn;
        view.postDelayed(countdownRunner = new Runnable() {
            @Override
            public void run() {
                // Starting from 60, the ticks show 59 down to 0, one per second. The tick after 0
                // drops count to -1, restores the label and button, resets count to 60 and clears
                // countdownRunner, about 61 seconds after the start.
                RegisterActivity.this.count--;
                if (RegisterActivity.this.count < 0) {
                    view.removeCallbacks(this);
                    view.setText("重新获取");
                    view.setEnabled(true);
                    RegisterActivity.this.count = 60;
                    countdownRunner = null;
                } else {
                    view.setText(String.format("重新获取(%ds)", RegisterActivity.this.count));
                    // Each tick reposts itself, so at most one tick is pending at a time.
                    view.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending tick so it does not run on this screen's views after destruction.
        // The button check covers a destroy before the views were bound.
        if (countdownRunner != null) {
            if (getAuthCodeBtn != null) {
                getAuthCodeBtn.removeCallbacks(countdownRunner);
            }
        }
        super.onDestroy();
    }


}
