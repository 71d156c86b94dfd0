/*
 * Collects a phone number and password, switches the password between masked and visible, and
 * submits through UserPresenter, with the outcome arriving later as an Events.LoginEvent in
 * onEventMainThread. Every edit runs loginBtnClickable, which sets the button's opacity and
 * clickability and picks which eye icon to show from the visible flag. The static mDestIntent
 * carries a screen to open after a successful login from startWithDest to the event handler.
 * Clicking login disables the button until a FAIL event turns it back on.
 */
package com.torrivel.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torrivel.mall.presenter.UserPresenter;
import com.torrivel.mall.util.StringUtils;
import com.torrivel.mall.widget.ClearEditText;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    @Bind(R.id.userPhone)
    ClearEditText userPhone;
    @Bind(R.id.password)
    ClearEditText password;
    @Bind(R.id.login_button)
    Button loginButton;
    @Bind(R.id.content_container)
    LinearLayout content_container;
    @Bind(R.id.pwd_hide)
    ImageButton pwdHide;
    @Bind(R.id.pwd_display)
    ImageButton pwdDisplay;

    /**
     * Set in init and used later by the delayed keyboard runnables and the container touch
     * listener.
     */
    private InputMethodManager mImm;
    /**
     * Static, so it outlives this activity. startWithDest sets it, start() clears it, and a
     * successful login opens it once.
     */
    private static Intent mDestIntent;
    /**
     * if true, the password is visible
     */
    private boolean visible;

    @Override
    protected boolean isBindEvents() {
        return true;
    }

    /**
     * Clears any destination left over from an earlier startWithDest, so that a plain login only
     * closes this screen.
     */
    public static void start(Context context) {
        mDestIntent = null;
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void startWithDest(Context context, Intent dest) {
        mDestIntent = dest;
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init reads the bound views, so it has to run after the layout is set.
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With a stored phone the first branch would prefill it and focus the password field; with
        // an empty value the phone field gets focus instead.
        String loginPhone = "";
        if (loginPhone != null && !StringUtils.isEmpty(loginPhone)) {
            userPhone.setText(loginPhone);
            password.setFocusable(true);
            password.setFocusableInTouchMode(true);
            password.requestFocus();
            // The keyboard is requested 500 ms later rather than at once, because showSoftInput
            // needs the view to be focused inside a window that already has focus.
            password.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImm.showSoftInput(password, 0);
                }
            }, 500);
        } else {
            userPhone.setFocusable(true);
            userPhone.setFocusableInTouchMode(true);
            userPhone.requestFocus();
            userPhone.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImm.showSoftInput(userPhone, 0);
                }
            }, 500);
        }
        // Touching the background hides the keyboard for whichever view has focus and returns the
        // result of that call; when nothing is focused it returns true, which consumes the touch.
        content_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    return mImm.hideSoftInputFromWindow(
                            currentFocus.getWindowToken(), 0);
                }
                return true;
            }
        });
    }

    /**
     * Events that arrive while the activity is finishing are ignored. SUCCESS opens the destination
     * given to startWithDest, if any, and closes the screen.
     * FAIL shows the presenter's message and re-enables the button that onlogin disabled. Any other
     * value does nothing.
     */
    public void onEventMainThread(Events.LoginEvent event) {
        if (isFinishing()) {
            return;
        }

        switch (event) {
            case SUCCESS:
                if (mDestIntent != null) {
                    startActivity(mDestIntent);
                    mDestIntent = null;
                }
                // The screen closes on success whether or not a destination was set.
                finish();
                break;
            case FAIL:
                showToast(event.getMsg());
                loginButton.setEnabled(true);
                break;
        }
    }

    @OnClick(R.id.login_button)
    void onlogin() {
        // Phone and password are sent exactly as typed, with no trimming or checks here.
        String phone = userPhone.getText().toString();
        String pwd = password.getText().toString();
        // Disabled here and enabled again only by a FAIL event; on SUCCESS the screen finishes, so
        // the button stays off.
        loginButton.setEnabled(false);
        UserPresenter presenter = new UserPresenter();
        presenter.login(phone,pwd);
    }

    @OnClick(R.id.register)
    void register() {
        RegisterActivity.startRegister(this);
    }

    @OnClick(R.id.forget)
    void forget() {
        RegisterActivity.startFindBack(this);
    }

    /**
     * pwdDisplay showing means the text is masked and tapping it reveals the text; pwdHide is the
     * reverse, and each handler swaps the two icons.
     */
    @OnClick(R.id.pwd_hide)
    void hidePwd() {
        visible = false;
        pwdHide.setVisibility(View.GONE);
        pwdDisplay.setVisibility(View.VISIBLE);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        Editable editable = password.getText();
        // The cursor is put back at the end of the text, so it stays after the last character once
        // the transformation changes.
        Selection.setSelection(editable, editable.length());
    }

    @OnClick(R.id.pwd_display)
    void displayPwd() {
        visible = true;
        pwdDisplay.setVisibility(View.GONE);
        pwdHide.setVisibility(View.VISIBLE);
        password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        Editable editable = password.getText();
        Selection.setSelection(editable, editable.length());
    }

    @OnTextChanged({R.id.userPhone, R.id.password})
    void loginBtnClickable() {
        if (password.getText().length() > 0) {
            if (visible) {
                pwdDisplay.setVisibility(View.GONE);
                pwdHide.setVisibility(View.VISIBLE);
            } else {
                pwdHide.setVisibility(View.GONE);
                pwdDisplay.setVisibility(View.VISIBLE);
            }
        } else {
            pwdHide.setVisibility(View.GONE);
            pwdDisplay.setVisibility(View.GONE);
        }
        if (userPhone.getText().length() > 0 && password.getText().length() > 0) {
            loginButton.setAlpha(1.0f);
            loginButton.setClickable(true);
        } else {
            loginButton.setAlpha(0.5f);
            loginButton.setClickable(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens MainActivity first and then hands the key to the superclass as usual.
            MainActivity.start(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
