/*
 * Sends login and profile-edit requests through the shared API client and reports each outcome by
 * posting an event on the default EventBus instead of returning a value. Each public method builds
 * a payload, enqueues the call, and in its callback posts a fail event when the body is null or
 * the call fails, or a success event otherwise. A successful login stores the phone in shared
 * preferences, sets the current user on App, and starts a JPush alias registration 60 seconds
 * later through a Handler. Sign, nickname and gender also update the cached user on App before
 * posting success.
 */
package com.torrivel.mall.presenter;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.torrivel.base.utils.SharedPrefUtils;
import com.torrivel.mall.App;
import com.torrivel.mall.Events;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.api.resp.VoidResp;
import com.torrivel.mall.data.model.UserModel;

import de.greenrobot.event.EventBus;

import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class UserPresenter {

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * presenter, and that thread must have one. Every message, whatever it holds, runs
     * registerJPush, so the Handler acts only as a delayed retry timer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            registerJPush();
        }
    };

    /**
     * Results arrive asynchronously as Events.LoginEvent posts. The caller must be subscribed on
     * the EventBus before calling, or it misses them.
     */
    public void login(String phone, String pwd) {
        Payload.LoginPayload body = new Payload.LoginPayload(phone, pwd);
        Call<BaseResp<UserModel>> call = ApiClient.getApis().login(body);
        call.enqueue(new BaseCallback<BaseResp<UserModel>>() {
            @Override
            protected void onResp(Call<BaseResp<UserModel>> call, Response<BaseResp<UserModel>> response) {
                BaseResp<UserModel> resp = response.body();
                // A null body is reported with the same fixed message as a network failure in
                // onFail, so subscribers cannot tell the two apart.
                if (resp == null) {
                    EventBus.getDefault().post(Events.LoginEvent.FAIL.setMsg("用户名或密码错误"));
                } else {
                    if (!resp.isSuccess()) {
                        EventBus.getDefault().post(Events.LoginEvent.FAIL.setMsg(resp.message));
                    } else {
                        // The user is set on App before the delayed message is scheduled, because
                        // registerJPush reads app.getUser().getId() when the message fires.
                        SharedPrefUtils.saveData(App.getInst(), "PHONE", resp.data.phone);
                        App.getInst().setUser(resp.data);
                        // 60000L milliseconds is a 60-second delay before the first alias
                        // registration attempt.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 60000L);
                        EventBus.getDefault().post(Events.LoginEvent.SUCCESS);
                    }
                }
            }

            @Override
            protected void onFail(Call<BaseResp<UserModel>> call, Throwable t) {
                EventBus.getDefault().post(Events.LoginEvent.FAIL.setMsg("用户名或密码错误"));
            }
        });
    }

    /**
     * Registers the current user's id, turned into a string by concatenating it with "", as the
     * JPush alias. It depends on App holding a user, which the login success path sets first.
     */
    private void registerJPush() {
        final App app = App.getInst();
        JPushInterface.setAlias(app, app.getUser().getId() + "", new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // Only result code 6002 schedules another attempt, 60 seconds later. Every other
                // code ends the chain, so retries continue for as long as 6002 keeps coming back.
                switch (code) {
                    case 6002:
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 60000L);
                        break;
                    default:

                        break;
                }
            }
        });
    }

    /**
     * The parameter is final so the anonymous callback can capture it and copy it into the cached
     * user on success.
     */
    public void sign(final String sign) {
        Payload.UserInfoPayload body = new Payload.UserInfoPayload();
        body.sign = sign;
        Call<VoidResp> call = ApiClient.getApis().userInfo(body);
        call.enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp resp = response.body();
                if (resp == null) {
                    EventBus.getDefault().post(Events.UserEventFail.SIGN.setMsg("修改签名失败"));
                } else {
                    if (resp.isSuccess()) {
                        // The cached UserModel is changed in place and then passed back through
                        // setUser, so App sees the new signature without another fetch.
                        UserModel user = App.getInst().getUser();
                        user.setSign(sign);
                        App.getInst().setUser(user);
                        EventBus.getDefault().post(Events.UserEvent.SIGN);
                    } else {
                        EventBus.getDefault().post(Events.UserEventFail.SIGN.setMsg(resp.message));
                    }
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                EventBus.getDefault().post(Events.UserEventFail.SIGN.setMsg("修改签名失败"));
            }
        });
    }

    /**
     * Follows the same flow as sign, but on success it writes the nickname into the cached user.
     */
    public void nickname(final String nickname) {
        Payload.UserInfoPayload body = new Payload.UserInfoPayload();
        body.nickname = nickname;
        Call<VoidResp> call = ApiClient.getApis().userInfo(body);
        call.enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp resp = response.body();
                if (resp == null) {
                    EventBus.getDefault().post(Events.UserEventFail.NICKNAME.setMsg("修改昵称失败"));
                } else {
                    if (resp.isSuccess()) {
                        UserModel user = App.getInst().getUser();
                        user.setNickname(nickname);
                        App.getInst().setUser(user);
                        EventBus.getDefault().post(Events.UserEvent.NICKNAME);
                    } else {
                        EventBus.getDefault().post(Events.UserEventFail.NICKNAME.setMsg(resp.message));
                    }
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                EventBus.getDefault().post(Events.UserEventFail.NICKNAME.setMsg("修改昵称失败"));
            }
        });
    }

    /**
     * Follows the same flow as sign, but on success it writes the gender into the cached user.
     */
    public void gender(final String gender) {
        Payload.UserInfoPayload body = new Payload.UserInfoPayload();
        body.gender = gender;
        Call<VoidResp> call = ApiClient.getApis().userInfo(body);
        call.enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp resp = response.body();
                if (resp == null) {
                    EventBus.getDefault().post(Events.UserEventFail.GENDER.setMsg("修改性别失败"));
                } else {
                    if (resp.isSuccess()) {
                        UserModel user = App.getInst().getUser();
                        user.setGender(gender);
                        App.getInst().setUser(user);
                        EventBus.getDefault().post(Events.UserEvent.GENDER);
                    } else {
                        EventBus.getDefault().post(Events.UserEventFail.GENDER.setMsg(resp.message));

                    }
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                EventBus.getDefault().post(Events.UserEventFail.GENDER.setMsg("修改性别失败"));
            }
        });
    }

    /**
     * Only the new password is final, because the callback never uses the old one. The cached user
     * is not changed on success.
     */
    public void pwd(String oldpwd, final String newpwd) {
        Payload.UserInfoPayload body = new Payload.UserInfoPayload();
        body.pwd = newpwd;
        body.oldpwd = oldpwd;
        Call<VoidResp> call = ApiClient.getApis().userInfo(body);
        call.enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp resp = response.body();
                if (resp == null) {
                    EventBus.getDefault().post(Events.UserEventFail.PASSWORD.setMsg("修改密码失败"));
                } else {
                    if (resp.isSuccess()) {
                        EventBus.getDefault().post(Events.UserEvent.PASSWORD);
                    } else {
                        EventBus.getDefault().post(Events.UserEventFail.PASSWORD.setMsg(resp.message));
                    }
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                EventBus.getDefault().post(Events.UserEventFail.PASSWORD.setMsg("修改密码失败"));
            }
        });
    }

    /**
     * The UI names map onto payload fields: province goes to state and district goes to region.
     * Unlike sign, a success posts the event but leaves the cached user as it was.
     */
    public void area(String province, String city, String district) {
        Payload.UserInfoPayload body = new Payload.UserInfoPayload();
        body.state = province;
        body.city = city;
        body.region = district;
        Call<VoidResp> call = ApiClient.getApis().userInfo(body);
        call.enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp resp = response.body();
                if (resp == null) {
                    EventBus.getDefault().post(Events.UserEventFail.AREA.setMsg("修改地区失败"));
                } else {
                    if (resp.isSuccess()) {
                        EventBus.getDefault().post(Events.UserEvent.AREA);
                    } else {
                        EventBus.getDefault().post(Events.UserEventFail.AREA.setMsg(resp.message));
                    }
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                EventBus.getDefault().post(Events.UserEventFail.AREA.setMsg("修改地区失败"));
            }
        });
    }

    /**
     * The image URL is sent in the payload's logo field. The cached user is not updated on
     * success.
     */
    public void avatar(String imgUrl) {
        Payload.UserInfoPayload body = new Payload.UserInfoPayload();
        body.logo = imgUrl;
        Call<VoidResp> call = ApiClient.getApis().userInfo(body);
        call.enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp resp = response.body();
                if (resp == null) {
                    EventBus.getDefault().post(Events.UserEventFail.AVATAR.setMsg("修改头像失败"));
                } else {
                    if (resp.isSuccess()) {
                        EventBus.getDefault().post(Events.UserEvent.AVATAR);
                    } else {
                        EventBus.getDefault().post(Events.UserEventFail.AVATAR.setMsg(resp.message));
                    }
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                EventBus.getDefault().post(Events.UserEventFail.AVATAR.setMsg("修改头像失败"));
            }
        });
    }
}
