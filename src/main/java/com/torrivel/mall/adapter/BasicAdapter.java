package com.torrivel.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a data list with one row layout; subclasses fill a row in render.
 * The list is used, not copied: callers may edit getDataList() and then notify.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDataList;
    protected int mLayoutId;

    /**
     * Starts with an empty list.
     */
    public BasicAdapter(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public BasicAdapter(Context context, List<T> dataList, int layoutId) {
        mContext = context;
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        mLayoutId = layoutId;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, getLayoutId(position));
        render(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * The layout of a new row at position.
     */
    protected int getLayoutId(int position) {
        return mLayoutId;
    }

    protected abstract void render(ViewHolder holder, T item, int position);
}
