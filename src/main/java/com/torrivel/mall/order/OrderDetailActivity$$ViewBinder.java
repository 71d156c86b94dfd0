/*
 * ButterKnife binder for OrderDetailActivity. bind looks up twelve views by id and assigns them to
 * the activity's fields, then wires the logistic and service buttons to goLogistic and
 * servicePage. unbind nulls the twelve fields. The two buttons are not kept in fields, so unbind
 * leaves their listeners attached.
 */
package com.torrivel.mall.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrivel.mall.R;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, which throws with the quoted field description when the
    // id is absent, and castView, which checks the view against the field's type.
    view = finder.findRequiredView(source, R.id.order_prod_img, "field 'mOrderProdImg'");
    target.mOrderProdImg = finder.castView(view, R.id.order_prod_img, "field 'mOrderProdImg'");
    view = finder.findRequiredView(source, R.id.order_prod_title, "field 'mOrderProdTitle'");
    target.mOrderProdTitle = finder.castView(view, R.id.order_prod_title, "field 'mOrderProdTitle'");
    view = finder.findRequiredView(source, R.id.order_time, "field 'mOrderTime'");
    target.mOrderTime = finder.castView(view, R.id.order_time, "field 'mOrderTime'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.name_text, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.phone_text, "field 'mPhoneText'");
    target.mPhoneText = finder.castView(view, R.id.phone_text, "field 'mPhoneText'");
    view = finder.findRequiredView(source, R.id.address_text, "field 'mAddressText'");
    target.mAddressText = finder.castView(view, R.id.address_text, "field 'mAddressText'");
    view = finder.findRequiredView(source, R.id.coupon_name_text, "field 'mCouponNameText'");
    target.mCouponNameText = finder.castView(view, R.id.coupon_name_text, "field 'mCouponNameText'");
    view = finder.findRequiredView(source, R.id.coupon_container, "field 'mCouponContainer'");
    target.mCouponContainer = finder.castView(view, R.id.coupon_container, "field 'mCouponContainer'");
    view = finder.findRequiredView(source, R.id.order_no, "field 'mOrderNo'");
    target.mOrderNo = finder.castView(view, R.id.order_no, "field 'mOrderNo'");
    view = finder.findRequiredView(source, R.id.type_text, "field 'mTypeText'");
    target.mTypeText = finder.castView(view, R.id.type_text, "field 'mTypeText'");
    view = finder.findRequiredView(source, R.id.order_prod_price, "field 'mOrderProdPrice'");
    target.mOrderProdPrice = finder.castView(view, R.id.order_prod_price, "field 'mOrderProdPrice'");
    view = finder.findRequiredView(source, R.id.paid_text, "field 'mPaidText'");
    target.mPaidText = finder.castView(view, R.id.paid_text, "field 'mPaidText'");
    // The description names the method, because this view is looked up only to attach its click
    // handler.
    view = finder.findRequiredView(source, R.id.logistic_btn, "method 'goLogistic'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap opens LogisticsActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLogistic();
      }
    });
    // The service button follows the same pattern and opens the web page through servicePage.
    view = finder.findRequiredView(source, R.id.service_btn, "method 'servicePage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.servicePage();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mOrderProdImg = null;
    target.mOrderProdTitle = null;
    target.mOrderTime = null;
    target.mNameText = null;
    target.mPhoneText = null;
    target.mAddressText = null;
    target.mCouponNameText = null;
    target.mCouponContainer = null;
    target.mOrderNo = null;
    target.mTypeText = null;
    target.mOrderProdPrice = null;
    target.mPaidText = null;
  }
}
