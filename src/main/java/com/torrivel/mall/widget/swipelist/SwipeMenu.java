package com.torrivel.mall.widget.swipelist;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, left to right, as the SwipeMenuCreator added them.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
