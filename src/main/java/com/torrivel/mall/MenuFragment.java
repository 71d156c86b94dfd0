/*
 * Side-menu fragment whose header shows the signed-in user's avatar, nickname and gender, or
 * sign-in buttons when there is no user, above a fixed list of six navigation entries.
 * onCreateView inflates and binds the layout, fills the list and registers with EventBus, and
 * onDestroyView undoes the registration and the binding. The user is read from
 * App.getInst().getUser() on every refresh, which runs at creation, on resume and on login or
 * profile events. The menu never closes itself: hideMenu posts SlidingMenuEvent.HIDE for whatever
 * hosts it. Enter and exit animations slide the panel and switch a dimmed background.
 */
package com.torrivel.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.torrivel.base.helper.ImageHelper;
import com.torrivel.mall.adapter.BasicAdapter;
import com.torrivel.mall.adapter.ViewHolder;
import com.torrivel.mall.data.model.UserModel;
import com.torrivel.mall.order.OrderListActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {

    /**
     * Root of the inflated layout, kept so the touch listener and the animation callbacks can
     * reach it.
     */
    private View mRootView;
    private BasicAdapter<MenuItem> mAdapter;

    @Bind(R.id.container_view)
    View mContainerView;
    @Bind(R.id.avatar_img)
    ImageView mAvatarImg;
    @Bind(R.id.login_btn)
    TextView mLoginBtn;
    @Bind(R.id.register_btn)
    TextView mRegisterBtn;
    @Bind(R.id.sign_btn_container)
    LinearLayout mSignBtnContainer;
    @Bind(R.id.nickname_text)
    TextView mNicknameText;
    @Bind(R.id.nickname_area)
    LinearLayout nicknameArea;
    @Bind(R.id.gender_man)
    ImageView genderMan;
    @Bind(R.id.gender_woman)
    ImageView genderWoman;


    @Bind(R.id.userInfo_container)
    PercentRelativeLayout mUserInfoContainer;
    @Bind(R.id.menu_item_list)
    ListView mMenuItemList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_menu, container, false);
        // Binding has to come before initView, which reads mMenuItemList and mContainerView.
        ButterKnife.bind(this, mRootView);
        initView();
        // Paired with the unregister in onDestroyView, so each newly created view registers once.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    private void initView() {
        List<MenuItem> menuItems = MenuItem.getItems();
        mAdapter = new BasicAdapter<MenuItem>(getContext(), menuItems, R.layout.item_menu) {
            @Override
            protected void render(ViewHolder holder, MenuItem item, int position) {
                // The root of item_menu is used directly as a TextView, with the title as text and
                // the icon drawn at its left.
                TextView menu = (TextView) holder.getConvertView();
                menu.setText(item.title);
                menu.setCompoundDrawablesWithIntrinsicBounds(item.iconId, 0, 0, 0);
            }
        };
        mMenuItemList.setAdapter(mAdapter);

        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the root is consumed by returning true, but only a touch right of
                // the panel closes the menu: with a container 600 px wide, x = 720 calls hideMenu,
                // while x = 300 does nothing.
                float x = event.getX();
                // 侧滑导航点击范围
                if (x > mContainerView.getWidth()) {
                    hideMenu();
                }
                return true;
            }
        });

        showUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user each time the fragment resumes, in addition to the event-driven
        // refreshes.
        showUserInfo();
    }

    /**
     * The onEventMainThread name makes EventBus deliver on the main thread, which these view
     * updates need; LOGOUT returns the header to its signed-out look, and other values are
     * ignored.
     */
    public void onEventMainThread(Events.LoginEvent event) {
        switch (event) {
            case SUCCESS:
                showUserInfo();
                break;
            case LOGOUT:
                restore();
                break;
        }
    }

    public void onEventMainThread(Events.UserEvent event) {
        // Any of the three profile changes redraws the whole header from the current user.
        switch (event) {
            case AVATAR:
            case NICKNAME:
            case GENDER:
                showUserInfo();
                break;
        }
    }

    private void restore() {
        mSignBtnContainer.setVisibility(View.VISIBLE);
        mNicknameText.setText("");
        nicknameArea.setVisibility(View.GONE);
        mAvatarImg.setImageResource(R.drawable.img_head);
    }


    /**
     * With a null user nothing is changed, so the header keeps what it showed; the signed-out look
     * comes only from restore. Any gender other than MALE shows the woman icon.
     */
    public void showUserInfo() {
        UserModel user = App.getInst().getUser();
        if (user != null) {
            mSignBtnContainer.setVisibility(View.GONE);
            mNicknameText.setText(user.nickname);
            if (user.getGender().equals(Constants.Gender.MALE)) {
                genderWoman.setVisibility(View.GONE);
                genderMan.setVisibility(View.VISIBLE);
            } else {
                genderMan.setVisibility(View.GONE);
                genderWoman.setVisibility(View.VISIBLE);
            }
            nicknameArea.setVisibility(View.VISIBLE);
            ImageHelper.loadCircleImage(mAvatarImg, user.logo);
        }
    }

    @OnClick(R.id.login_btn)
    void goLogin() {
        hideMenu();
        LoginActivity.start(getActivity());
    }

    @OnClick(R.id.register_btn)
    void goRegister() {
        hideMenu();
        RegisterActivity.startRegister(getContext());
    }

    void hideMenu() {
        EventBus.getDefault().post(Events.SlidingMenuEvent.HIDE);
    }

    @OnItemClick(R.id.menu_item_list)
    void onItemClick(int position) {
        // Every entry except SETTING needs a signed-in user; without one, goLogin runs instead and
        // also hides the menu. For example, tapping position 1 while signed out opens login, not
        // coupons.
        if(position != MenuItem.SETTING) {
            UserModel user = App.getInst().getUser();
            if(user == null) {
                goLogin();
                return;
            }
        }
        hideMenu();
        // The switch compares the list position with MenuItem's constants, so those constants must
        // follow the order of its icon and title arrays.
        switch (position) {
            case MenuItem.ORDER:
                Intent intent = new Intent(getContext(), OrderListActivity.class);
                startActivity(intent);
                break;
            case MenuItem.COUPON:
                CouponListActivity.start(getContext(), null, 0);
                break;
            case MenuItem.ADDRESS:
                AddressListActivity.start(getContext());
                break;
            case MenuItem.USER_INFO:
                go(UserInfoActivity.class);
                break;
            case MenuItem.MODIFY_PWD:
                go(ModifyPwdActivity.class);
                break;
            case MenuItem.SETTING:
                SettingActivity.start(getContext());
                break;
        }
    }

    /**
     * Starts the activity through the Context, whereas the ORDER entry starts its activity through
     * the fragment.
     */
    private void go(Class dest) {
        Intent intent = new Intent(getContext(), dest);
        getContext().startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbinding stops event deliveries from reaching showUserInfo or
        // restore once the view fields are nulled.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim;
        // On enter the panel slides in and the background is dimmed only after the slide ends; on
        // exit the dim is cleared as soon as the slide starts.
        if(enter) {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    mRootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_alpha_50));
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.left_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mRootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
        return anim;
    }

    static class MenuItem {
        /**
         * Parallel to menuTitles: entry i takes its icon from here and its text from there.
         */
        private static int[] menuIcons = {
                R.drawable.icon_order,
                R.drawable.icon_coupon,
                R.drawable.icon_address,
                R.drawable.icon_me,
                R.drawable.icon_cipher_modification,
                R.drawable.icon_set_up
        };
        private static String[] menuTitles = {
                "我的订单",
                "商品优惠券",
                "收货地址",
                "个人信息",
                "修改密码",
                "设置"
        };

        /**
         * These values are list positions and double as indexes into the two arrays.
         */
        public static final int ORDER = 0;
        public static final int COUPON = 1;
        public static final int ADDRESS = 2;
        public static final int USER_INFO = 3;
        public static final int MODIFY_PWD = 4;
        public static final int SETTING = 5;

        public int iconId;
        public String title;

        private MenuItem(int resid, String title) {
            this.iconId = resid;
            this.title = title;
        }

        public static MenuItem obtain(int index) {
            // Returns null when the index lies beyond either array.
            return (index < menuIcons.length && index < menuTitles.length) ?
                    new MenuItem(menuIcons[index], menuTitles[index]) : null;
        }

        public static List<MenuItem> getItems() {
            List<MenuItem> menuItems = new ArrayList<>();
            // The loop runs over menuIcons' length only, so a shorter menuTitles array would put
            // null entries into the list.
            for (int i = 0; i < menuIcons.length; i++) {
                menuItems.add(MenuItem.obtain(i));
            }
            return menuItems;
        }
    }
}
