/*
 * Lets the user change their gender. onCreate marks the button that matches the stored user's
 * gender. A click moves the selection at once, shows loading and asks UserPresenter to save the
 * choice. isBindEvents returns true, so the result comes back as events. On GENDER success it
 * shows a toast and closes one second later. On GENDER failure it shows the event's message. Other
 * event constants are ignored.
 */
package com.torrivel.mall;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrivel.mall.presenter.UserPresenter;

public class GenderActivity extends BaseActivity {

    @Bind(R.id.male_btn)
    TextView mMaleBtn;
    @Bind(R.id.female_btn)
    TextView mFemaleBtn;

    private UserPresenter mPresenter;
    private String mGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        mGender = App.getInst().getUser().getGender();
        // The stored gender is compared with the display words, not the "m" and "f" flags. Any
        // other value leaves both buttons unselected.
        if (Constants.Gender.MALE.equals(mGender)) {
            mMaleBtn.setSelected(true);
        } else if (Constants.Gender.FEMALE.equals(mGender)) {
            mFemaleBtn.setSelected(true);
        }

        mPresenter = new UserPresenter();
    }

    @OnClick(R.id.male_btn)
    void onMaleSelected() {
        mFemaleBtn.setSelected(false);
        mMaleBtn.setSelected(true);
        showLoading();
        // The display word, not the flag, is what goes to the presenter.
        mPresenter.gender(Constants.Gender.MALE);
    }

    @OnClick(R.id.female_btn)
    void onFemaleSelected() {
        mFemaleBtn.setSelected(true);
        mMaleBtn.setSelected(false);
        showLoading();
        mPresenter.gender(Constants.Gender.FEMALE);
    }

    @Override
    protected boolean isBindEvents() {
        return true;
    }

    public void onEventMainThread(Events.UserEvent event) {
        switch (event) {
            case GENDER:
                showToast("修改成功");
                // Posting on the decor view delays finish by 1000 ms, so the success toast is
                // shown while the screen is still open.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
        }
    }

    public void onEventMainThread(Events.UserEventFail event) {
        switch (event) {
            case GENDER:
                // The failure message is whatever was last set on the shared GENDER constant
                // through setMsg.
                showToast(event.getMsg());
                break;
        }
    }
}
