/*
 * Looks up the order list screen's tab bar, list and refresh layout by resource id and assigns
 * them to the activity's fields, failing with the quoted field name if a view is absent. Unbind
 * sets all three fields back to null so the activity no longer holds the views.
 */
package com.torrivel.mall.order;

import android.view.View;

import butterknife.ButterKnife;

import com.torrivel.mall.R;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view = finder.findRequiredView(source, R.id.status_tab, "field 'mStatusTab'");
    target.mStatusTab = finder.castView(view, R.id.status_tab, "field 'mStatusTab'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.mStatusTab = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
