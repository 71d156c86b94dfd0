/*
 * Binds the male and female TextViews of GenderActivity. Clicks on them call onMaleSelected and
 * onFemaleSelected through debouncing listeners, which ignore a click that follows another too
 * quickly. unbind sets both fields to null, while the listeners stay on the views.
 */
package com.torrivel.mall;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GenderActivity$$ViewBinder<T extends GenderActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The same view is cast into the field and then given its click listener, so the id is
      // looked up once for both.
      view = finder.findRequiredView(source, R.id.male_btn, "field 'mMaleBtn' and method 'onMaleSelected'");
      target.mMaleBtn = finder.castView(view, R.id.male_btn, "field 'mMaleBtn'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onMaleSelected();
          }
        });
      view = finder.findRequiredView(source, R.id.female_btn, "field 'mFemaleBtn' and method 'onFemaleSelected'");
      target.mFemaleBtn = finder.castView(view, R.id.female_btn, "field 'mFemaleBtn'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onFemaleSelected();
          }
        });
    }

    @Override public void unbind(T target) {
      target.mMaleBtn = null;
      target.mFemaleBtn = null;
    }
}
