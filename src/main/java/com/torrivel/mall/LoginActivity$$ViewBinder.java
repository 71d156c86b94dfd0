/*
 * Finds each login-screen view by id, stores the typed view in the matching LoginActivity field,
 * and connects edits and clicks to the activity's handler methods. bind needs the layout to be
 * present already, because each findRequiredView call looks up an id in it. Edits to the phone and
 * password fields both call loginBtnClickable, and taps go through DebouncingOnClickListener to
 * onlogin, hidePwd, displayPwd, register and forget. unbind only nulls the six fields that bind
 * set.
 */
package com.torrivel.mall;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrivel.mall.widget.ClearEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method tied to this id, so a missing
    // view produces an error message that says which binding failed.
    view = finder.findRequiredView(source, R.id.userPhone, "field 'userPhone' and method 'loginBtnClickable'");
    target.userPhone = finder.castView(view, R.id.userPhone, "field 'userPhone'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.loginBtnClickable();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }

      @Override
      public void afterTextChanged(Editable s) {
        
      }
    });
    view = finder.findRequiredView(source, R.id.password, "field 'password' and method 'loginBtnClickable'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.loginBtnClickable();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }

      @Override
      public void afterTextChanged(Editable s) {
        
      }
    });
    view = finder.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onlogin'");
    target.loginButton = finder.castView(view, R.id.login_button, "field 'loginButton'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap cannot submit the login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlogin();
      }
    });
    // content_container gets a field but no listener here; LoginActivity attaches its touch
    // listener itself in init.
    view = finder.findRequiredView(source, R.id.content_container, "field 'content_container'");
    target.content_container = finder.castView(view, R.id.content_container, "field 'content_container'");
    view = finder.findRequiredView(source, R.id.pwd_hide, "field 'pwdHide' and method 'hidePwd'");
    target.pwdHide = finder.castView(view, R.id.pwd_hide, "field 'pwdHide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hidePwd();
      }
    });
    view = finder.findRequiredView(source, R.id.pwd_display, "field 'pwdDisplay' and method 'displayPwd'");
    target.pwdDisplay = finder.castView(view, R.id.pwd_display, "field 'pwdDisplay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.displayPwd();
      }
    });
    // register and forget need only a click handler, so no field is assigned and unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.forget, "method 'forget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forget();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are released; the listeners stay attached to the views.
    target.userPhone = null;
    target.password = null;
    target.loginButton = null;
    target.content_container = null;
    target.pwdHide = null;
    target.pwdDisplay = null;
  }
}
