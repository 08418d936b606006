package com.zenrorel.view.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A recycler adapter over a plain list of items; each change notifies the RecyclerView.
 *
 * @param <V> the row's binding
 * @param <T> the item type
 */
public abstract class XXFRecyclerAdapter<V extends ViewBinding, T> extends RecyclerView.Adapter<XXFViewHolder<V, T>>
        implements BaseAdapter<V, T> {

    private final ArrayList<T> data = new ArrayList<>();
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> onItemClickListener;
    @Nullable
    private OnItemChildClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> onItemChildClickListener;
    @Nullable
    private OnItemLongClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> onItemLongClickListener;

    @Override
    public XXFViewHolder<V, T> onCreateItemHolder(V binding, ViewGroup viewGroup, int viewType) {
        return new XXFViewHolder<>(this, binding, true);
    }

    @NonNull
    @Override
    public XXFViewHolder<V, T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AdapterSupport.createHolder(this, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull XXFViewHolder<V, T> holder, int position) {
        onBindHolder(holder, getItem(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull XXFViewHolder<V, T> holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }

    @Nullable
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The context of the RecyclerView this adapter is attached to; null while it is not attached.
     */
    @Nullable
    public Context getContext() {
        return recyclerView == null ? null : recyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Nullable
    @Override
    public T getItem(int index) {
        if (index < 0 || index >= data.size()) {
            return null;
        }
        return data.get(index);
    }

    /**
     * The items; changes go through the adapter's methods.
     */
    @NonNull
    @Override
    public List<T> getData() {
        return data;
    }

    @Override
    public int getDataSize() {
        return data.size();
    }

    public boolean isDataEmpty() {
        return data.isEmpty();
    }

    /**
     * Replaces the items (isRefresh) or appends them.
     */
    public void bindData(boolean isRefresh, @Nullable List<T> items) {
        if (isRefresh) {
            data.clear();
            if (items != null) {
                data.addAll(items);
            }
            notifyDataSetChanged();
        } else if (items != null && !items.isEmpty()) {
            int start = data.size();
            data.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void addItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void addItem(int index, T item) {
        data.add(index, item);
        notifyItemInserted(index);
    }

    public void addItems(@NonNull Collection<? extends T> items) {
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItems(int index, @NonNull Collection<? extends T> items) {
        data.addAll(index, items);
        notifyItemRangeInserted(index, items.size());
    }

    /**
     * Removes the item at the index; an index outside the items does nothing.
     */
    public T removeItem(int index) {
        if (index < 0 || index >= data.size()) {
            return null;
        }
        T removed = data.remove(index);
        notifyItemRemoved(index);
        return removed;
    }

    public boolean removeItem(T item) {
        int index = data.indexOf(item);
        if (index < 0) {
            return false;
        }
        data.remove(index);
        notifyItemRemoved(index);
        return true;
    }

    public void updateItem(int index, T item) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        data.set(index, item);
        notifyItemChanged(index);
    }

    public void swapItem(int from, int to) {
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
            return;
        }
        T item = data.remove(from);
        data.add(to, item);
        notifyItemMoved(from, to);
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener) {
        this.onItemClickListener = listener;
    }

    @Nullable
    @Override
    public OnItemLongClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    @Override
    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener) {
        this.onItemLongClickListener = listener;
    }

    @Nullable
    @Override
    public OnItemChildClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    @Override
    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener) {
        this.onItemChildClickListener = listener;
    }
}
