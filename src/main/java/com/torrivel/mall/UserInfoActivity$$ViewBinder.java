/*
 * Wires UserInfoActivity to its layout. bind looks up five views and stores them in the activity's
 * fields, then attaches click listeners to five other views that call the matching activity
 * methods. unbind clears only the stored view fields, and the listeners stay on their views. The
 * Finder and source let the same code resolve views from whatever object is passed as source.
 */
package com.torrivel.mall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field from the description string if the id
    // is missing, so every bound id must exist in the layout.
    view = finder.findRequiredView(source, R.id.avatar_img, "field 'avatarImg'");
    // castView converts the found View to the field's declared type, here ImageView.
    target.avatarImg = finder.castView(view, R.id.avatar_img, "field 'avatarImg'");
    view = finder.findRequiredView(source, R.id.signText, "field 'signText'");
    target.signText = finder.castView(view, R.id.signText, "field 'signText'");
    view = finder.findRequiredView(source, R.id.nicknameText, "field 'nicknameText'");
    target.nicknameText = finder.castView(view, R.id.nicknameText, "field 'nicknameText'");
    view = finder.findRequiredView(source, R.id.sexText, "field 'sexText'");
    target.sexText = finder.castView(view, R.id.sexText, "field 'sexText'");
    view = finder.findRequiredView(source, R.id.areaText, "field 'areaText'");
    target.areaText = finder.castView(view, R.id.areaText, "field 'areaText'");
    view = finder.findRequiredView(source, R.id.change_avatar, "method 'changeAvatar'");
    // DebouncingOnClickListener drops a second click that arrives before the first is handled, so
    // a quick double tap does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeAvatar();
        }
      });
    view = finder.findRequiredView(source, R.id.goto_sign, "method 'changeSign'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeSign();
        }
      });
    view = finder.findRequiredView(source, R.id.goto_nickname, "method 'changeNickname'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeNickname();
        }
      });
    view = finder.findRequiredView(source, R.id.goto_sex, "method 'changeSex'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeSex();
        }
      });
    view = finder.findRequiredView(source, R.id.goto_area, "method 'changeArea'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeArea();
        }
      });
  }

  @Override public void unbind(T target) {
    target.avatarImg = null;
    target.signText = null;
    target.nicknameText = null;
    target.sexText = null;
    target.areaText = null;
  }
}
