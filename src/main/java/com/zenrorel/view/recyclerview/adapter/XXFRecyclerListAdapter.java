package com.zenrorel.view.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A recycler adapter whose items are diffed (ListAdapter): every change submits a new list and only
 * the rows that differ are updated.
 *
 * @param <V> the row's binding
 * @param <T> the item type
 */
public abstract class XXFRecyclerListAdapter<V extends ViewBinding, T> extends ListAdapter<T, XXFViewHolder<V, T>>
        implements BaseAdapter<V, T> {

    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> onItemClickListener;
    @Nullable
    private OnItemChildClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> onItemChildClickListener;
    @Nullable
    private OnItemLongClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> onItemLongClickListener;
    /** The list last submitted: the current list is behind it until its diff has been shown. */
    @Nullable
    private List<T> submitted;

    public XXFRecyclerListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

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

    @Nullable
    @Override
    public T getItem(int index) {
        if (index < 0 || index >= getCurrentList().size()) {
            return null;
        }
        return super.getItem(index);
    }

    /**
     * The current (read-only) list.
     */
    @NonNull
    @Override
    public List<T> getData() {
        return getCurrentList();
    }

    @Override
    public int getDataSize() {
        return getCurrentList().size();
    }

    public boolean isDataEmpty() {
        return getCurrentList().isEmpty();
    }

    public void bindData(boolean isRefresh, @Nullable List<T> items) {
        bindData(isRefresh, items, null);
    }

    /**
     * Replaces the items (isRefresh) or appends them; commitCallback runs once the new list is shown.
     */
    public void bindData(boolean isRefresh, @Nullable List<T> items, @Nullable Runnable commitCallback) {
        List<T> next = isRefresh ? new ArrayList<>() : copy();
        if (items != null) {
            next.addAll(items);
        }
        submitList(next, commitCallback);
    }

    @Override
    public void submitList(@Nullable List<T> list) {
        submitted = list;
        super.submitList(list);
    }

    @Override
    public void submitList(@Nullable List<T> list, @Nullable Runnable commitCallback) {
        submitted = list;
        super.submitList(list, commitCallback);
    }

    private List<T> copy() {
        return new ArrayList<>(submitted != null ? submitted : getCurrentList());
    }

    public void addItem(T item) {
        List<T> next = copy();
        next.add(item);
        submitList(next);
    }

    public void addItem(int index, T item) {
        List<T> next = copy();
        next.add(index, item);
        submitList(next);
    }

    public void addItems(@NonNull Collection<? extends T> items) {
        List<T> next = copy();
        next.addAll(items);
        submitList(next);
    }

    public T removeItem(int index) {
        List<T> next = copy();
        if (index < 0 || index >= next.size()) {
            return null;
        }
        T removed = next.remove(index);
        submitList(next);
        return removed;
    }

    public boolean removeItem(T item) {
        List<T> next = copy();
        boolean removed = next.remove(item);
        if (removed) {
            submitList(next);
        }
        return removed;
    }

    public void updateItem(int index, T item) {
        List<T> next = copy();
        if (index < 0 || index >= next.size()) {
            return;
        }
        next.set(index, item);
        submitList(next);
    }

    public void clearData() {
        submitList(new ArrayList<T>());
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

    /**
     * The number of adapter positions before the first data item: rows are bound to items by
     * their position as is, so none here; an adapter that puts rows before its data overrides it.
     */
    public int getHeaderCount() {
        return 0;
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
