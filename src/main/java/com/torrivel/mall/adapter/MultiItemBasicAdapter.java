package com.torrivel.mall.adapter;

import android.content.Context;

import java.util.List;

/**
 * BasicAdapter whose rows take their layout and view type from a MultiItemTypeSupport. The row's
 * position is what the support receives as getLayoutId's first argument.
 */
public abstract class MultiItemBasicAdapter<T> extends BasicAdapter<T> {
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemBasicAdapter(Context context, List<T> dataList, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, dataList, 0);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getViewTypeCount() {
        return mMultiItemTypeSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mMultiItemTypeSupport.getItemViewType(position, getItem(position));
    }

    @Override
    protected int getLayoutId(int position) {
        return mMultiItemTypeSupport.getLayoutId(position, getItem(position));
    }
}
