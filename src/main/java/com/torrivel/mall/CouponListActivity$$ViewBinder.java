/*
 * Binds three views of CouponListActivity and attaches two listeners. An item click on the coupon
 * list calls OnItemClick with just the row position. A click on the intro image calls hideIntro
 * through a debouncing listener. unbind sets the three fields to null but leaves both listeners on
 * their views.
 */
package com.torrivel.mall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrivel.mall.widget.swipelist.SwipeMenuListView;

public class CouponListActivity$$ViewBinder<T extends CouponListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The view returned here is used both for the field cast and for the item-click listener
      // below.
      view = finder.findRequiredView(source, R.id.coupon_list_view, "field 'mCouponListView' and method 'OnItemClick'");
      target.mCouponListView = finder.castView(view, R.id.coupon_list_view, "field 'mCouponListView'");
      ((AdapterView<?>) view).setOnItemClickListener(
        new android.widget.AdapterView.OnItemClickListener() {
          @Override public void onItemClick(
            AdapterView<?> p0,
            View p1,
            int p2,
            long p3
          ) {
            // Only the position p2 is passed on. The clicked view and the row id are dropped.
            target.OnItemClick(p2);
          }
        });
      view = finder.findRequiredView(source, R.id.none_img, "field 'none_img'");
      target.none_img = finder.castView(view, R.id.none_img, "field 'none_img'");
      view = finder.findRequiredView(source, R.id.intro_img, "field 'intro_img' and method 'hideIntro'");
      target.intro_img = finder.castView(view, R.id.intro_img, "field 'intro_img'");
      // DebouncingOnClickListener ignores a click that follows another one too quickly, so a
      // double tap runs hideIntro once.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.hideIntro();
          }
        });
    }

    @Override public void unbind(T target) {
      target.mCouponListView = null;
      target.none_img = null;
      target.intro_img = null;
    }
}
