/*
 * Shows the current user's profile and starts the edits to it. onCreate reads the user cached in
 * App, and render fills the text views and the avatar. Signature, nickname and gender are edited
 * in other activities, and the area comes back through onActivityResult. The avatar goes from the
 * popup picker through the camera or the album, then cropping, then upload. Uploaded URLs and
 * chosen areas wait in fields until onEventMainThread receives the matching UserEvent, which
 * writes them into the user, stores it back in App and re-renders.
 */
package com.torrivel.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrivel.base.crop.ClipImageActivity;
import com.torrivel.base.helper.ImageHelper;
import com.torrivel.base.utils.CameraUtils;
import com.torrivel.base.utils.ImageUtils;
import com.torrivel.base.widget.BasePopupWindow;
import com.torrivel.encrypt.Encrypter;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.model.UserModel;
import com.torrivel.mall.presenter.UserPresenter;
import com.torrivel.mall.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserInfoActivity";

    @Override
    protected boolean isBindEvents() {
        return true;
    }

    @Bind(R.id.avatar_img)
    ImageView avatarImg;
    @Bind(R.id.signText)
    TextView signText;
    @Bind(R.id.nicknameText)
    TextView nicknameText;
    @Bind(R.id.sexText)
    TextView sexText;
    @Bind(R.id.areaText)
    TextView areaText;

    /**
     * The App's cached user, changed in place by onEventMainThread and then passed back to
     * App.setUser.
     */
    private UserModel mUser;
    private BasePopupWindow mPicker;
    /**
     * State, city and region from the last area result, in that order; null when no area result
     * has been parsed.
     */
    private String[] mAreas;
    /**
     * File path the camera writes to, kept from onClick until the REQ_CODE_CAMERA result arrives.
     */
    private String mPath;
    private UserPresenter mPresenter;
    /**
     * URL from the last successful upload, applied to the user only when the AVATAR event arrives.
     */
    private String mAvatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViewsAndEvents();
    }

    protected void initViewsAndEvents() {
        mPresenter = new UserPresenter();

        mUser = App.getInst().getUser();
        render(mUser);
    }

    public void onEventMainThread(Events.UserEvent event) {
        // An event may arrive while the activity is closing; returning here avoids touching its
        // views.
        if (isFinishing())
            return;

        // Each branch also needs its pending value: without a prior upload or area pick, the event
        // only re-renders the current user.
        if (event == Events.UserEvent.AVATAR && mAvatarUrl != null) {
            showToast("上传头像成功");
            mUser.setLogo(mAvatarUrl);
            App.getInst().setUser(mUser);
        } else if (event == Events.UserEvent.AREA && mAreas != null) {
            mUser.setState(mAreas[0]);
            mUser.setCity(mAreas[1]);
            mUser.setRegion(mAreas[2]);
            App.getInst().setUser(mUser);
        }
        render(mUser);
    }

    public void render(UserModel user) {
        if (isFinishing())
            return;

        signText.setText(user.getSign());
        sexText.setText(user.getGender());
        nicknameText.setText(user.getNickname());

        // Parts are joined with no separator, so state A, city B and region C show as ABC.
        String area = String.format("%s%s%s", user.state, user.city, user.region);
        areaText.setText(StringUtils.isEmpty(area) ? "未填写" : area);
        ImageHelper.loadCircleImage(avatarImg, user.logo);
    }


    @OnClick(R.id.change_avatar)
    void changeAvatar() {
        showPopWindow();
    }


    private void showPopWindow() {
        // Created once on first use; its three buttons report to this activity's onClick.
        if (mPicker == null) {
            mPicker = new BasePopupWindow(this, R.layout.photo_picker_popup);
            mPicker.bindClickEvent(R.id.camera_btn, this);
            mPicker.bindClickEvent(R.id.album_btn, this);
            mPicker.bindClickEvent(R.id.cancel_btn, this);
        }

        // A second tap on the avatar row closes the open picker instead of showing it again.
        if (mPicker.isShowing()) {
            mPicker.dismiss();
        } else {
            mPicker.showBottom(getWindow().getDecorView());
        }
    }


    @OnClick(R.id.goto_sign)
    void changeSign() {
        // Started without a request code, so these edit screens return nothing to
        // onActivityResult.
        go(SignActivity.class);
    }

    @OnClick(R.id.goto_nickname)
    void changeNickname() {
        go(NicknameActivity.class);
    }

    @OnClick(R.id.goto_sex)
    void changeSex() {
        go(GenderActivity.class);
    }

    @OnClick(R.id.goto_area)
    void changeArea() {
        // CODE_AREA must match the area case in onActivityResult.
        goForResult(AreaSelectorActivity.class, null, Constants.Codes.CODE_AREA);
    }

    /**
     * Request codes: CODE_AREA, CODE_ALBUM, CODE_CROP and the camera's REQ_CODE_CAMERA. Results other
     * than RESULT_OK are ignored. Album and camera images both pass through cropping before upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.Codes.CODE_AREA:
                    //选择省市区回调
                    if (data != null && data.getExtras() != null) {
                        String area = data.getExtras().getString(Constants.Keys.DATA);
                        // Cleared first, so an area result without a string leaves no earlier
                        // split behind.
                        mAreas = null;
                        if (area != null) {
                            // The result is a #-joined string; for example S#C#R splits into S, C
                            // and R. The presenter sends them, and mAreas holds them for the AREA
                            // event.
                            mAreas = area.split("#");
                            mPresenter.area(mAreas[0], mAreas[1], mAreas[2]);
                        }
                    }
                    break;
                case Constants.Codes.CODE_ALBUM:
                    //相册选择图片回调
                    if (data != null && data.getExtras() != null) {
                        String path = data.getExtras().getString("data");
                        Log.e(TAG, "onActivityResult: " + path);
                        // The album's chosen path goes to cropping with CODE_CROP, so the cropped
                        // image returns to the case below.
                        ClipImageActivity.startActivity(this, path, Constants.Codes.CODE_CROP);
                    }
                    break;
                case Constants.Codes.CODE_CROP:
                    //裁剪图片的回调
                    if (data != null && data.getExtras() != null) {
                        String path = data.getExtras().getString("data");
                        Log.e(TAG, "onActivityResult: " + path);
                        upload(path);
                    }
                    break;
                case CameraUtils.REQ_CODE_CAMERA:
                    //拍照结束回调
                    ClipImageActivity.startActivity(this, mPath, Constants.Codes.CODE_CROP);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void upload(String path) {
        File file = null;
        try {
            // Compresses the image at quality 60, giving new File(path) as the output; any
            // IOException leaves file null.
            file = ImageUtils.compressByQuality(path, 60, new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file == null) {
            hideLoading();
            showToast("上传图片失败!");
            return;
        }

        // 创建 RequestBody，用于封装构建RequestBody
        String mimeType = "multipart/form-data";
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(mimeType), file);

        // MultipartBody.Part  和后端约定好Key，这里的partName是用file
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // The act JSON names the same action as Acts.UPLOAD and is passed through Encrypter before
        // going out as the data part.
        String act = Encrypter.encrypt("{\"act\":\"upload_upload\"}", false);

        RequestBody data = RequestBody.create(MediaType.parse("multipart/form-data"), act);

        // 执行请求
        ApiClient.getApis().upload(body, data).enqueue(new BaseCallback<BaseResp<Map<String, String>>>() {
            @Override
            protected void onResp(Call<BaseResp<Map<String, String>>> call,
                                  Response<BaseResp<Map<String, String>>> response) {
                BaseResp<Map<String, String>> resp = response.body();
                // A null body covers HTTP error responses, which BaseCallback still delivers to
                // onResp.
                if (resp == null) {
                    showToast("系统繁忙，请稍后再试！");
                } else if (resp.isSuccess() && resp.data != null) {
                    // The imgUrl from the response is kept and sent through the presenter;
                    // onEventMainThread applies it when AVATAR arrives.
                    mAvatarUrl = resp.data.get("imgUrl");
                    mPresenter.avatar(mAvatarUrl);
                } else {
                    showToast(resp.message);
                }
            }

            @Override
            protected void onFail(Call<BaseResp<Map<String, String>>> call, Throwable t) {
                showToast("系统繁忙，请稍后再试！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The picker closes on every button, so cancel needs no case of its own and falls to
        // default.
        mPicker.dismiss();
        switch (v.getId()) {
            case R.id.camera_btn:
                // Remembered for the REQ_CODE_CAMERA result.
                mPath = CameraUtils.openCamera(this);
                break;
            case R.id.album_btn:
                goForResult(AlbumListActivity.class, new Bundle(), Constants.Codes.CODE_ALBUM);
                break;
            default:
                break;
        }
    }
}
