/*
 * ButterKnife binder for LogisticsActivity. bind looks up the four views by id in the source and
 * stores them in the activity's fields, and unbind clears those same fields. Because it assigns
 * the fields directly, they must not be private in the activity.
 */
package com.torrivel.mall.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrivel.mall.R;

public class LogisticsActivity$$ViewBinder<T extends LogisticsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, if the layout lacks this id, and castView
    // checks the view against the field's type, so the layout and the fields must agree.
    view = finder.findRequiredView(source, R.id.order_img, "field 'mOrderImg'");
    target.mOrderImg = finder.castView(view, R.id.order_img, "field 'mOrderImg'");
    view = finder.findRequiredView(source, R.id.info_text, "field 'mInfoText'");
    target.mInfoText = finder.castView(view, R.id.info_text, "field 'mInfoText'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.none_text, "field 'mNoneText'");
    target.mNoneText = finder.castView(view, R.id.none_text, "field 'mNoneText'");
  }

  @Override
  public void unbind(T target) {
    target.mOrderImg = null;
    target.mInfoText = null;
    target.mListView = null;
    target.mNoneText = null;
  }
}
