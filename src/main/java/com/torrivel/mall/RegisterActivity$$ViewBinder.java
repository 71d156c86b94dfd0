/*
 * Wires the register screen's views to a RegisterActivity: bind looks up each view by id, stores
 * it in the matching field of the target and attaches listeners that call the target's handler
 * methods, while unbind clears those field references. Edits in the phone, code and password
 * fields re-run the step checks, and the five clickable views send clicks to the captcha, next,
 * register and password-visibility handlers. bind needs the activity's layout already in the view
 * tree given as source, because every lookup is required.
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

/**
 * The type bound lets bind write the activity's package-private view fields and call its handler
 * methods directly.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error, so a view missing from the layout points to what needed it.
    view = finder.findRequiredView(source, R.id.new_phoneNumber, "field 'newPhoneNumber' and method 'firstStepClickable'");
    target.newPhoneNumber = finder.castView(view, R.id.new_phoneNumber, "field 'newPhoneNumber'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.firstStepClickable();
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.auth_code, "field 'authCode' and method 'firstStepClickable'");
    target.authCode = finder.castView(view, R.id.auth_code, "field 'authCode'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.firstStepClickable();
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.captcha_btn, "field 'getAuthCodeBtn' and method 'getAuthCode'");
    target.getAuthCodeBtn = finder.castView(view, R.id.captcha_btn, "field 'getAuthCodeBtn'");
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a double
    // tap does not send two captcha requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getAuthCode();
      }
    });
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword' and method 'secondStepClickable'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.secondStepClickable();
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.register_btn, "field 'registerRealBtn' and method 'realRegister'");
    target.registerRealBtn = finder.castView(view, R.id.register_btn, "field 'registerRealBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.realRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.next_btn, "field 'firstStepButton' and method 'gotoNext'");
    target.firstStepButton = finder.castView(view, R.id.next_btn, "field 'firstStepButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoNext();
      }
    });
    // The two step containers get no listeners, because the activity switches between them only by
    // changing their visibility.
    view = finder.findRequiredView(source, R.id.first_step, "field 'firstStep'");
    target.firstStep = finder.castView(view, R.id.first_step, "field 'firstStep'");
    view = finder.findRequiredView(source, R.id.pwd_hide, "field 'pwdHide' and method 'hidePwd'");
    target.pwdHide = finder.castView(view, R.id.pwd_hide, "field 'pwdHide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hidePwd();
      }
    });
    view = finder.findRequiredView(source, R.id.pwd_display, "field 'pwdDisplay' and method 'displayPwd'");
    target.pwdDisplay = finder.castView(view, R.id.pwd_display, "field 'pwdDisplay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.displayPwd();
      }
    });
    view = finder.findRequiredView(source, R.id.second_step, "field 'secondStep'");
    target.secondStep = finder.castView(view, R.id.second_step, "field 'secondStep'");
  }

  /**
   * Nulls all ten view fields bound above. The listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.newPhoneNumber = null;
    target.authCode = null;
    target.getAuthCodeBtn = null;
    target.newPassword = null;
    target.registerRealBtn = null;
    target.firstStepButton = null;
    target.firstStep = null;
    target.pwdHide = null;
    target.pwdDisplay = null;
    target.secondStep = null;
  }
}
