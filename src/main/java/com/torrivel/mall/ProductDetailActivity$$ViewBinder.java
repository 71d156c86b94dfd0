/*
 * Binds a ProductDetailActivity's view fields and click handlers to its inflated layout, and later
 * releases them. bind finds each view by id through the finder, casts it into the matching target
 * field, and attaches click listeners that call onOrderClick, goIntro and back. unbind clears the
 * same nine fields. bind must run after the layout exists.
 */
package com.torrivel.mall;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrivel.base.widget.banner.ConvenientBanner;

public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id listed
    // here must exist in the layout.
    view = finder.findRequiredView(source, R.id.prod_price, "field 'prodPrice'");
    target.prodPrice = finder.castView(view, R.id.prod_price, "field 'prodPrice'");
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.prod_name, "field 'prodName'");
    target.prodName = finder.castView(view, R.id.prod_name, "field 'prodName'");
    view = finder.findRequiredView(source, R.id.prod_desc, "field 'prodDesc'");
    target.prodDesc = finder.castView(view, R.id.prod_desc, "field 'prodDesc'");
    view = finder.findRequiredView(source, R.id.master_name, "field 'masterName'");
    target.masterName = finder.castView(view, R.id.master_name, "field 'masterName'");
    view = finder.findRequiredView(source, R.id.avatar_img, "field 'avatar_img'");
    target.avatar_img = finder.castView(view, R.id.avatar_img, "field 'avatar_img'");
    view = finder.findRequiredView(source, R.id.address_text, "field 'address_text'");
    target.address_text = finder.castView(view, R.id.address_text, "field 'address_text'");
    view = finder.findRequiredView(source, R.id.master_info_wrap, "field 'master_info_wrap'");
    target.master_info_wrap = finder.castView(view, R.id.master_info_wrap, "field 'master_info_wrap'");
    // btn_order is both a field and a click target, so its lookup message names both.
    view = finder.findRequiredView(source, R.id.btn_order, "field 'btnOrder' and method 'onOrderClick'");
    target.btnOrder = finder.castView(view, R.id.btn_order, "field 'btnOrder'");
    // The debouncing listener ignores a second click that arrives before the main thread has
    // finished handling the first, so a quick double tap calls onOrderClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderClick();
      }
    });
    // intro_btn and btn_back have no fields, so their views are used only to attach listeners, and
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.intro_btn, "method 'goIntro'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goIntro();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the listeners set in bind stay on the views.
    target.prodPrice = null;
    target.banner = null;
    target.prodName = null;
    target.prodDesc = null;
    target.masterName = null;
    target.avatar_img = null;
    target.address_text = null;
    target.master_info_wrap = null;
    target.btnOrder = null;
  }
}
