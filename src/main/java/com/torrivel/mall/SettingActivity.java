/*
 * Wires two buttons to one click handler. Feedback posts the two text fields straight to the API
 * through ApiClient with its own callback, not through a presenter. Logout broadcasts a LoginEvent
 * and leaves. Because no result comes back over the bus, the screen does not register for events.
 */
package com.torrivel.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.VoidResp;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Settings: sends feedback through Apis.feedback, and logs out (the button shows only while a
 * user is signed in).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContentEdit;
    private EditText mContactEdit;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContentEdit = findViewById(R.id.feedback_content);
        mContactEdit = findViewById(R.id.feedback_contact);
        findViewById(R.id.feedback_btn).setOnClickListener(this);
        View logoutBtn = findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(this);
        // Checked once in onCreate, so a sign-in that happens while this screen is open does not
        // reveal the button.
        logoutBtn.setVisibility(App.getInst().getUser() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_btn:
                feedback();
                break;
            case R.id.logout_btn:
                // App drops the user on LOGOUT; the menu header resets on the same event.
                EventBus.getDefault().post(Events.LoginEvent.LOGOUT);
                // Closes right after posting; nothing waits for the logout to take effect.
                finish();
                break;
        }
    }

    private void feedback() {
        // Both fields are sent as typed, untrimmed and possibly empty, so any check on them is
        // left to the server.
        Payload.FeedBackPayload payload = new Payload.FeedBackPayload(
                mContentEdit.getText().toString(), mContactEdit.getText().toString());
        showLoading();
        ApiClient.getApis().feedback(payload).enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                // Hidden first, so every outcome below, including a missing body, takes the
                // indicator down.
                hideLoading();
                VoidResp resp = response.body();
                // Retrofit gives a null body for a non-2xx reply, which gets the same toast as a
                // failed call.
                if (resp == null) {
                    showToast("提交失败");
                } else if (resp.isSuccess()) {
                    showToast("感谢您的反馈");
                    // The fields are cleared only on success, so a rejected submission can be sent
                    // again without retyping.
                    mContentEdit.setText("");
                    mContactEdit.setText("");
                } else {
                    // A body that reports no success supplies its own message for the toast.
                    showToast(resp.message);
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                hideLoading();
                showToast("提交失败");
            }
        });
    }

    @Override
    protected boolean isBindEvents() {
        // False because the feedback result arrives through the callback above, not the event bus.
        return false;
    }
}
