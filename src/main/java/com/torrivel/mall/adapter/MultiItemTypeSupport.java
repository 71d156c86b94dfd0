package com.torrivel.mall.adapter;

/**
 * Lets a list adapter map each item to a view type and each type to a layout.
 */
public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int itemType, T t);

    int getItemViewType(int postion, T t);

    int getViewTypeCount();
}
