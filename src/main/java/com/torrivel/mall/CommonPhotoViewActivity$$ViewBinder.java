/*
 * Wires the ConvenientBanner with id gallery into the gallery field of CommonPhotoViewActivity on
 * bind, and sets that field back to null on unbind. findRequiredView makes bind fail if the layout
 * lacks that id.
 */
package com.torrivel.mall;

import android.view.View;

import butterknife.ButterKnife;

import com.torrivel.base.widget.banner.ConvenientBanner;

public class CommonPhotoViewActivity$$ViewBinder<T extends CommonPhotoViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.gallery, "field 'gallery'");
      target.gallery = finder.castView(view, R.id.gallery, "field 'gallery'");
    }

    @Override public void unbind(T target) {
      target.gallery = null;
    }
}
