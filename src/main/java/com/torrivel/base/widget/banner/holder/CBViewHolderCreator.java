/*
 * Factory the banner calls whenever it needs a new Holder.
 */
package com.torrivel.base.widget.banner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
