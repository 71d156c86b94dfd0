/*
 * Butter Knife binding for AddressDetailActivity. bind finds each required view in the source,
 * stores it in the matching activity field and attaches listeners, and unbind clears the fields.
 * The three text fields call onInfoChanged on every change, the area view opens the selector, and
 * the two default icons switch the default flag. The layout must already be in place when bind
 * runs, because every lookup is required.
 */
package com.torrivel.mall;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class AddressDetailActivity$$ViewBinder<T extends com.torrivel.mall.AddressDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.name_text, "field 'receiveName' and method 'onInfoChanged'");
    // castView casts to the field's declared type, EditText here, and fails with that field name
    // if the view has another type.
    target.receiveName = finder.castView(view, R.id.name_text, "field 'receiveName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every keystroke and also on the setText calls in render; onInfoChanged does
        // nothing until the options menu exists.
        target.onInfoChanged();
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.receive_phone, "field 'receivePhone' and method 'onInfoChanged'");
    target.receivePhone = finder.castView(view, R.id.receive_phone, "field 'receivePhone'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onInfoChanged();
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.receive_area, "field 'receiveArea' and method 'showSelector'");
    target.receiveArea = finder.castView(view, R.id.receive_area, "field 'receiveArea'");
    // The debouncing listener collapses rapid repeated taps, so a quick double tap opens the
    // selector once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelector();
      }
    });
    view = finder.findRequiredView(source, R.id.default_judge_uncheck, "field 'defaultFalse' and method 'toggleDefaultTrue'");
    // Tapping the unchecked icon makes the address the default, so its click calls
    // toggleDefaultTrue.
    target.defaultFalse = finder.castView(view, R.id.default_judge_uncheck, "field 'defaultFalse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleDefaultTrue();
      }
    });
    view = finder.findRequiredView(source, R.id.default_judge_check, "field 'defaultTrue' and method 'toggleDefaultFalse'");
    // Likewise, tapping the checked icon clears the default.
    target.defaultTrue = finder.castView(view, R.id.default_judge_check, "field 'defaultTrue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleDefaultFalse();
      }
    });
    view = finder.findRequiredView(source, R.id.street_text, "field 'streetText' and method 'onInfoChanged'");
    target.streetText = finder.castView(view, R.id.street_text, "field 'streetText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onInfoChanged();
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
  }

  @Override public void unbind(T target) {
    // Clears only the field references; the listeners set in bind stay attached to the views.
    target.receiveName = null;
    target.receivePhone = null;
    target.receiveArea = null;
    target.defaultFalse = null;
    target.defaultTrue = null;
    target.streetText = null;
  }
}
