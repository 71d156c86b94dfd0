/*
 * Loads the current sign into the field, sends its trimmed text from the toolbar action, and waits
 * for the SIGN result on the event bus. The loading indicator shown on send is cleared only by a
 * matching success or failure event, and success closes the screen.
 */
package com.torrivel.mall;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.torrivel.mall.presenter.UserPresenter;

/**
 * Edits the signed-in user's sign. The toolbar action sends it through UserPresenter.sign, and
 * the SIGN event closes the screen.
 */
public class SignActivity extends BaseActivity {

    private EditText mSignEdit;
    private UserPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        mSignEdit = findViewById(R.id.sign_edit);
        // getUser() is used without a null check, so this screen must only be opened while a user
        // is signed in.
        mSignEdit.setText(App.getInst().getUser().getSign());
        mSignEdit.setSelection(mSignEdit.length());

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
            // Trimming means surrounding spaces never reach the server, and a blank entry is sent
            // as an empty sign.
            mPresenter.sign(mSignEdit.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isBindEvents() {
        return true;
    }

    public void onEventMainThread(Events.UserEvent event) {
        // Only SIGN is handled, because the same UserEvent type also carries the nickname and
        // password results.
        if (event == Events.UserEvent.SIGN) {
            hideLoading();
            showToast("修改成功");
            finishDelay();
        }
    }

    public void onEventMainThread(Events.UserEventFail event) {
        // SIGN failures show the server's message and leave the screen open so the user can retry.
        if (event == Events.UserEventFail.SIGN) {
            hideLoading();
            showToast(event.getMsg());
        }
    }
}
