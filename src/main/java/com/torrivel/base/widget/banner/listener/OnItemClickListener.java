/*
 * Callback receiving the position of a clicked banner item.
 */
package com.torrivel.base.widget.banner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
