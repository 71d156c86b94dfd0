package com.torrivel.mall.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for BasicAdapter. It rides on its row view as the tag and caches the row's sub views.
 */
public class ViewHolder {
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    private ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new holder on a freshly inflated layoutId.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getSubView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getSubView(viewId);
        view.setText(text);
    }

    public void visible(int viewId) {
        getSubView(viewId).setVisibility(View.VISIBLE);
    }

    public void gone(int viewId) {
        getSubView(viewId).setVisibility(View.GONE);
    }

    public void setImageResources(int viewId, int resId) {
        ImageView view = getSubView(viewId);
        view.setImageResource(resId);
    }
}
