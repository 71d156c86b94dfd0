/*
 * Wires an AddressListActivity to its layout. bind looks up the empty-state image and the address
 * list by id and assigns them to the activity's fields. It routes list item clicks to goToDetail
 * with the clicked position, and routes add-button clicks through a debouncing listener to
 * addrDetailPage. unbind clears only the two view fields; the listeners stay attached to the
 * views.
 */
package com.torrivel.mall;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AddressListActivity$$ViewBinder<T extends com.torrivel.mall.AddressListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field or method in the error raised when the id is absent from
        // the layout, so every id bound here must exist in the inflated content.
        view = finder.findRequiredView(source, R.id.none_img, "field 'mNoneImg'");
        target.mNoneImg = finder.castView(view, R.id.none_img, "field 'mNoneImg'");
        view = finder.findRequiredView(source, R.id.address_list, "field 'addressList' and method 'goToDetail'");
        target.addressList = finder.castView(view, R.id.address_list, "field 'addressList'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                        // Only the position (p2) is passed on; the clicked view and the row id are
                        // dropped.
                        target.goToDetail(p2);
                    }
                });
        view = finder.findRequiredView(source, R.id.add_btn, "method 'addrDetailPage'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.addrDetailPage();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.mNoneImg = null;
        target.addressList = null;
    }
}
