/*
 * Takes the old and new password from two fields, checks both locally, then hands them to a
 * UserPresenter and waits on the event bus for the outcome. The loading indicator shown before the
 * call stays up until a PASSWORD success or failure event reaches one of the two handlers below.
 */
package com.torrivel.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torrivel.mall.presenter.UserPresenter;
import com.torrivel.mall.util.StringUtils;

/**
 * Changes the password: both fields must pass StringUtils.isPassword before UserPresenter.pwd
 * sends them; the PASSWORD event closes the screen.
 */
public class ModifyPwdActivity extends BaseActivity {

    private EditText mOldPwdEdit;
    private EditText mNewPwdEdit;
    private UserPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        mOldPwdEdit = findViewById(R.id.old_pwd_edit);
        mNewPwdEdit = findViewById(R.id.new_pwd_edit);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPwd();
            }
        });

        mPresenter = new UserPresenter();
    }

    private void modifyPwd() {
        String oldPwd = mOldPwdEdit.getText().toString();
        String newPwd = mNewPwdEdit.getText().toString();
        // One failing field is enough to stop the request, and it stops before showLoading, so no
        // hideLoading is owed on this path.
        if (!StringUtils.isPassword(oldPwd) || !StringUtils.isPassword(newPwd)) {
            showToast(R.string.toast_pwd_error);
        } else {
            showLoading();
            mPresenter.pwd(oldPwd, newPwd);
        }
    }

    @Override
    protected boolean isBindEvents() {
        // Kept true because this screen learns the outcome of mPresenter.pwd only through the two
        // onEventMainThread handlers below.
        return true;
    }

    public void onEventMainThread(Events.UserEvent event) {
        // UserEvent also carries other kinds, such as NICKNAME and SIGN from the profile screens,
        // so only PASSWORD is handled here.
        if (event == Events.UserEvent.PASSWORD) {
            hideLoading();
            showToast("密码修改成功");
            finishDelay();
        }
    }

    public void onEventMainThread(Events.UserEventFail event) {
        // A failure event carries its own message, which is shown as it is instead of a fixed
        // text.
        if (event == Events.UserEventFail.PASSWORD) {
            hideLoading();
            showToast(event.getMsg());
        }
    }
}
