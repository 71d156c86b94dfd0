/*
 * Prefills the field with the current nickname and sends the trimmed text when the toolbar action
 * is tapped. It then waits on the event bus for the NICKNAME result. The loading shown on send is
 * hidden only by a matching success or failure event.
 */
package com.torrivel.mall;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.torrivel.mall.presenter.UserPresenter;

/**
 * Edits the signed-in user's nickname. The toolbar action sends it through
 * UserPresenter.nickname, and the NICKNAME event closes the screen.
 */
public class NicknameActivity extends BaseActivity {

    private EditText mNicknameEdit;
    private UserPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        mNicknameEdit = findViewById(R.id.nickname_edit);
        // getUser() is used without a null check, so this screen must only be opened while a user
        // is signed in.
        mNicknameEdit.setText(App.getInst().getUser().getNickname());
        // Puts the cursor after the prefilled text, so typing continues the current nickname.
        mNicknameEdit.setSelection(mNicknameEdit.length());

        mPresenter = new UserPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_btn) {
            showLoading();
            // Trimmed before sending, so an entry of only spaces goes out as an empty string; no
            // local check stops it.
            mPresenter.nickname(mNicknameEdit.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isBindEvents() {
        return true;
    }

    public void onEventMainThread(Events.UserEvent event) {
        // Other UserEvent kinds, such as PASSWORD or SIGN, pass through untouched.
        if (event == Events.UserEvent.NICKNAME) {
            hideLoading();
            showToast("修改成功");
            finishDelay();
        }
    }

    public void onEventMainThread(Events.UserEventFail event) {
        // Matches on NICKNAME so that failures meant for the other profile screens raise no toast
        // here.
        if (event == Events.UserEventFail.NICKNAME) {
            hideLoading();
            showToast(event.getMsg());
        }
    }
}
