/*
 * Connects MallFragment's views to its fields and click handlers. bind looks up each id in source
 * through finder, casts four views into the fragment's fields and attaches debounced listeners
 * that call toggleMenu, toggleCategoryMenu and togglePriceMenu. unbind clears only those four
 * fields, so the click listeners stay on their views.
 */
package com.torrivel.mall;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MallFragment$$ViewBinder<T extends com.torrivel.mall.MallFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing instead of returning null, and the quoted
    // text names the field in that error.
    view = finder.findRequiredView(source, R.id.bar_layout, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.bar_layout, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.mall_grid, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mall_grid, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_mall, "field 'emptyMall'");
    target.emptyMall = finder.castView(view, R.id.empty_mall, "field 'emptyMall'");
    view = finder.findRequiredView(source, R.id.menu_btn, "method 'toggleMenu'");
    // The debouncing listener drops clicks that follow too quickly, so rapid taps run the toggle
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.category_btn, "method 'toggleCategoryMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleCategoryMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.price_btn, "method 'togglePriceMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.togglePriceMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    // MallFragment's product callbacks test mSwipeRefreshLayout for null after this runs to learn
    // that the view is gone.
    target.mAppBarLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.emptyMall = null;
  }
}
