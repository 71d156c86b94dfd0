/*
 * Lets an adapter map each item and position to a layout and view type.
 */
package com.torrivel.mall.adapter;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);

    int getItemViewType(int position, T t);

    int getViewTypeCount();
}
