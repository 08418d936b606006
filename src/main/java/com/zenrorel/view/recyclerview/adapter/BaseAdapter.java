package com.zenrorel.view.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.List;

/**
 * What the app's recycler adapters share: rows made from a view binding, items by index, and item
 * and child click listeners.
 *
 * @param <V> the row's binding
 * @param <T> the item type
 */
public interface BaseAdapter<V extends ViewBinding, T> {

    /**
     * Called when a row (or a view its holder bound with bindChildClick) is clicked.
     */
    interface OnItemClickListener<A, H, T> {
        void onItemClick(A adapter, H holder, View itemView, int index, T item);
    }

    interface OnItemChildClickListener<A, H, T> {
        void onItemChildClick(A adapter, H holder, View itemView, int index, T item);
    }

    /**
     * Called when a row is long-pressed; returns whether the long click was consumed.
     */
    interface OnItemLongClickListener<A, H, T> {
        boolean onItemLongClick(A adapter, H holder, View itemView, int index, T item);
    }

    /**
     * The item at the index, or null when there is none.
     */
    @Nullable
    T getItem(int index);

    @NonNull
    List<T> getData();

    int getDataSize();

    /**
     * Removes the item at the index and returns it; null when the index is out of range.
     */
    @Nullable
    T removeItem(int index);

    /**
     * The binding of a new row; null for rows that are made without one (see onCreateItemHolder).
     */
    V onCreateBinding(LayoutInflater inflater, ViewGroup viewGroup, int viewType);

    XXFViewHolder<V, T> onCreateItemHolder(V binding, ViewGroup viewGroup, int viewType);

    void onBindHolder(XXFViewHolder<V, T> holder, T item, int index);

    @Nullable
    RecyclerView getRecyclerView();

    @Nullable
    OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> getOnItemClickListener();

    void setOnItemClickListener(@Nullable OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener);

    @Nullable
    OnItemChildClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> getOnItemChildClickListener();

    void setOnItemChildClickListener(@Nullable OnItemChildClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener);

    @Nullable
    OnItemLongClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> getOnItemLongClickListener();

    void setOnItemLongClickListener(@Nullable OnItemLongClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener);
}
