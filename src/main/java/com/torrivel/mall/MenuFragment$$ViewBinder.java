/*
 * Binds MenuFragment's annotated views and click handlers to a layout, and clears those references
 * again at unbind. bind looks up each required id in the source, casts it to the field's type and
 * stores it on the target. The login and register buttons get debounced click listeners that call
 * goLogin and goRegister. The menu list gets an item listener that passes only the position on to
 * onItemClick. unbind nulls every view field that bind set.
 */
package com.torrivel.mall;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MenuFragment$$ViewBinder<T extends MenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so a layout missing any of these ids fails
    // here instead of leaving a null field; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.container_view, "field 'mContainerView'");
    // No castView call here because the field is declared as a plain View.
    target.mContainerView = view;
    view = finder.findRequiredView(source, R.id.avatar_img, "field 'mAvatarImg'");
    target.mAvatarImg = finder.castView(view, R.id.avatar_img, "field 'mAvatarImg'");
    view = finder.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'goLogin'");
    target.mLoginBtn = finder.castView(view, R.id.login_btn, "field 'mLoginBtn'");
    // DebouncingOnClickListener ignores a click that arrives while a previous click is still being
    // handled, so a quick double tap triggers goLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.register_btn, "field 'mRegisterBtn' and method 'goRegister'");
    target.mRegisterBtn = finder.castView(view, R.id.register_btn, "field 'mRegisterBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_btn_container, "field 'mSignBtnContainer'");
    target.mSignBtnContainer = finder.castView(view, R.id.sign_btn_container, "field 'mSignBtnContainer'");
    view = finder.findRequiredView(source, R.id.nickname_text, "field 'mNicknameText'");
    target.mNicknameText = finder.castView(view, R.id.nickname_text, "field 'mNicknameText'");
    view = finder.findRequiredView(source, R.id.nickname_area, "field 'nicknameArea'");
    target.nicknameArea = finder.castView(view, R.id.nickname_area, "field 'nicknameArea'");
    view = finder.findRequiredView(source, R.id.gender_man, "field 'genderMan'");
    target.genderMan = finder.castView(view, R.id.gender_man, "field 'genderMan'");
    view = finder.findRequiredView(source, R.id.gender_woman, "field 'genderWoman'");
    target.genderWoman = finder.castView(view, R.id.gender_woman, "field 'genderWoman'");
    view = finder.findRequiredView(source, R.id.userInfo_container, "field 'mUserInfoContainer'");
    target.mUserInfoContainer = finder.castView(view, R.id.userInfo_container, "field 'mUserInfoContainer'");
    view = finder.findRequiredView(source, R.id.menu_item_list, "field 'mMenuItemList' and method 'onItemClick'");
    target.mMenuItemList = finder.castView(view, R.id.menu_item_list, "field 'mMenuItemList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onItemClick(p2);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mContainerView = null;
    target.mAvatarImg = null;
    target.mLoginBtn = null;
    target.mRegisterBtn = null;
    target.mSignBtnContainer = null;
    target.mNicknameText = null;
    target.nicknameArea = null;
    target.genderMan = null;
    target.genderWoman = null;
    target.mUserInfoContainer = null;
    target.mMenuItemList = null;
  }
}
