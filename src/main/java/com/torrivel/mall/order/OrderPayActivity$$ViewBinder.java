/*
 * Binds the fields of an OrderPayActivity to the views of its layout and routes clicks on five of
 * those views to its handler methods, using a ButterKnife Finder. bind must run once the layout is
 * in place: for each id it looks up the required view, casts it into the matching field of the
 * target and, for clickable views, attaches a DebouncingOnClickListener that calls the target's
 * method. unbind later clears the same fields, but leaves the listeners on the views.
 */
package com.torrivel.mall.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrivel.mall.R;

/**
 * The type parameter lets this binder serve OrderPayActivity or any subclass of it, since it only
 * touches fields and methods declared there.
 */
public class OrderPayActivity$$ViewBinder<T extends OrderPayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with its description string when the id is absent from the
   * source, so every listed view must exist in the layout. The single local view variable is
   * reused: it holds the found view just long enough to cast it and, where needed, attach a
   * listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_prod_img, "field 'orderProdImg'");
    target.orderProdImg = finder.castView(view, R.id.order_prod_img, "field 'orderProdImg'");
    view = finder.findRequiredView(source, R.id.order_prod_title, "field 'orderProdTitle'");
    target.orderProdTitle = finder.castView(view, R.id.order_prod_title, "field 'orderProdTitle'");
    view = finder.findRequiredView(source, R.id.order_prod_price, "field 'orderProdPrice'");
    target.orderProdPrice = finder.castView(view, R.id.order_prod_price, "field 'orderProdPrice'");
    view = finder.findRequiredView(source, R.id.order_no, "field 'orderNo'");
    target.orderNo = finder.castView(view, R.id.order_no, "field 'orderNo'");
    view = finder.findRequiredView(source, R.id.order_time, "field 'orderTime'");
    target.orderTime = finder.castView(view, R.id.order_time, "field 'orderTime'");
    // Both set_address and selected_address route to chooseAddress, so the same address picker
    // opens whichever of the two layouts is visible.
    view = finder.findRequiredView(source, R.id.set_address, "field 'setAddress' and method 'chooseAddress'");
    target.setAddress = finder.castView(view, R.id.set_address, "field 'setAddress'");
    // DebouncingOnClickListener drops extra clicks that arrive before the first has been handled,
    // so a fast double tap calls chooseAddress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chooseAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.address_user, "field 'addressUser'");
    target.addressUser = finder.castView(view, R.id.address_user, "field 'addressUser'");
    view = finder.findRequiredView(source, R.id.address_info, "field 'addressInfo'");
    target.addressInfo = finder.castView(view, R.id.address_info, "field 'addressInfo'");
    view = finder.findRequiredView(source, R.id.selected_address, "field 'selectedAddress' and method 'chooseAddress'");
    target.selectedAddress = finder.castView(view, R.id.selected_address, "field 'selectedAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chooseAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.prod_price, "field 'prodPrice'");
    target.prodPrice = finder.castView(view, R.id.prod_price, "field 'prodPrice'");
    // The field is cast to the declared type of btnGoPay, a TextView, even though its name says
    // button.
    view = finder.findRequiredView(source, R.id.btn_go_pay, "field 'btnGoPay' and method 'toPay'");
    target.btnGoPay = finder.castView(view, R.id.btn_go_pay, "field 'btnGoPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.toPay();
      }
    });
    // The two payment views are declared as TextView fields, so any view type that extends
    // TextView can carry these ids.
    view = finder.findRequiredView(source, R.id.alipay_btn, "field 'radioAlipay' and method 'chooseAlipay'");
    target.radioAlipay = finder.castView(view, R.id.alipay_btn, "field 'radioAlipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chooseAlipay();
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_btn, "field 'radioWechatPay' and method 'chooseWechatPay'");
    target.radioWechatPay = finder.castView(view, R.id.wechat_btn, "field 'radioWechatPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chooseWechatPay();
      }
    });
    view = finder.findRequiredView(source, R.id.tips, "field 'tips_text'");
    target.tips_text = finder.castView(view, R.id.tips, "field 'tips_text'");
    view = finder.findRequiredView(source, R.id.coupon_value_text, "field 'coupon_value_text'");
    target.coupon_value_text = finder.castView(view, R.id.coupon_value_text, "field 'coupon_value_text'");
    // This button is bound as a field but gets no listener, so tapping it does nothing.
    view = finder.findRequiredView(source, R.id.btn_connot_pay, "field 'unClickableBtn'");
    target.unClickableBtn = finder.castView(view, R.id.btn_connot_pay, "field 'unClickableBtn'");
    // coupon_btn is looked up only to attach pickCoupon, and no field holds it, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.coupon_btn, "method 'pickCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pickCoupon();
      }
    });
  }

  /**
   * Sets each of the sixteen bound fields back to null so the target no longer holds its views;
   * the listeners set in bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.orderProdImg = null;
    target.orderProdTitle = null;
    target.orderProdPrice = null;
    target.orderNo = null;
    target.orderTime = null;
    target.setAddress = null;
    target.addressUser = null;
    target.addressInfo = null;
    target.selectedAddress = null;
    target.prodPrice = null;
    target.btnGoPay = null;
    target.radioAlipay = null;
    target.radioWechatPay = null;
    target.tips_text = null;
    target.coupon_value_text = null;
    target.unClickableBtn = null;
  }
}
