/*
 * Defines how a wheel reads its items: a count, the item at a position, and the reverse lookup of
 * an item's position.
 */
package com.sd.yule.common.widget.pickerview.adapter;

public interface WheelAdapter<T> {
    
    public int getItemsCount();

    public T getItem(int index);

    public int indexOf(T o);
}
