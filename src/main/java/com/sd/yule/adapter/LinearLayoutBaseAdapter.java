/*
 * Holds a list and builds one row per item with getView; a layout that registers a DataSetObserver
 * here is told through notifyDataSetChanged when it must read the rows again.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Adapter for LinearLayoutForListView: one view per item, built by getView(position).
 * notifyDataSetChanged makes the attached layout rebuild its rows.
 */
public abstract class LinearLayoutBaseAdapter {

    /**
     * The list is held by reference; after changing it, call notifyDataSetChanged so observers
     * rebuild.
     */
    private final List<? extends Object> list;
    private final LayoutInflater layoutInflater;
    /** Whether the rows answer taps with the layout's OnItemClickListener. */
    private final boolean itemClickable;
    /**
     * Keeps the registered observers; DataSetObservable throws if the same observer is registered
     * twice.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public LinearLayoutBaseAdapter(Context context, List<? extends Object> list) {
        this(context, list, false);
    }

    public LinearLayoutBaseAdapter(Context context, List<? extends Object> list, boolean itemClickable) {
        this.list = list;
        this.itemClickable = itemClickable;
        layoutInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public boolean isItemClickable() {
        return itemClickable;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Notifies every registered observer on the calling thread, so call it where the observers'
     * views may be touched.
     */
    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    public abstract View getView(int position);
}
