package com.torrivel.mall.widget.swipelist;

/**
 * Interface definition for a callback to be invoked to create menu for each
 * item.
 */
public interface SwipeMenuCreator {

  /**
   * Fills the passed menu in place; nothing is returned.
   */
  void create(SwipeMenu menu);
}
