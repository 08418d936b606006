package com.zenrorel.view.recyclerview.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * A row of a BaseAdapter: keeps the row's binding and reports clicks on the row (when
 * bindItemClick) and on the views bound with {@link #bindChildClick(View)} to the adapter's
 * listeners.
 *
 * @param <V> the row's binding
 * @param <T> the item type
 */
public class XXFViewHolder<V extends ViewBinding, T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Nullable
    private final BaseAdapter<V, T> baseAdapter;
    @Nullable
    private final V binding;

    private final View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onChildClick(v);
        }
    };

    private final View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return onItemLongClick(v);
        }
    };

    public XXFViewHolder(@Nullable BaseAdapter<V, T> adapter, @NonNull V binding, boolean bindItemClick) {
        super(binding.getRoot());
        this.baseAdapter = adapter;
        this.binding = binding;
        if (bindItemClick) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(itemLongClickListener);
        }
    }

    public XXFViewHolder(@Nullable BaseAdapter<V, T> adapter, @NonNull View itemView, boolean bindItemClick) {
        super(itemView);
        this.baseAdapter = adapter;
        this.binding = null;
        if (bindItemClick) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(itemLongClickListener);
        }
    }

    /**
     * The row's binding; null for holders made from a plain view.
     */
    @Nullable
    public V getBinding() {
        return binding;
    }

    /**
     * The adapter position of the row, as the adapter knows it.
     */
    protected int getItemIndex() {
        return getBindingAdapterPosition();
    }

    /**
     * Reports clicks on the view to the adapter's item child click listener; returns this holder,
     * so several views can be bound in one chain.
     */
    public XXFViewHolder<V, T> bindChildClick(@NonNull View view) {
        view.setOnClickListener(childClickListener);
        return this;
    }

    @Override
    public void onClick(View v) {
        BaseAdapter<V, T> adapter = baseAdapter;
        int index = getItemIndex();
        if (adapter == null || index == RecyclerView.NO_POSITION) {
            return;
        }
        BaseAdapter.OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener = adapter.getOnItemClickListener();
        if (listener != null) {
            listener.onItemClick(adapter, this, v, index, adapter.getItem(index));
        }
    }

    /**
     * Reports a long press on the row to the adapter's item long click listener; false (not
     * consumed) when there is none.
     */
    protected boolean onItemLongClick(View v) {
        BaseAdapter<V, T> adapter = baseAdapter;
        int index = getItemIndex();
        if (adapter == null || index == RecyclerView.NO_POSITION) {
            return false;
        }
        BaseAdapter.OnItemLongClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener = adapter.getOnItemLongClickListener();
        if (listener == null) {
            return false;
        }
        return listener.onItemLongClick(adapter, this, v, index, adapter.getItem(index));
    }

    protected void onChildClick(View v) {
        BaseAdapter<V, T> adapter = baseAdapter;
        int index = getItemIndex();
        if (adapter == null || index == RecyclerView.NO_POSITION) {
            return;
        }
        BaseAdapter.OnItemChildClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener = adapter.getOnItemChildClickListener();
        if (listener != null) {
            listener.onItemChildClick(adapter, this, v, index, adapter.getItem(index));
        }
    }

    /**
     * Called by the adapter when the row is recycled; subclasses release what they bound here.
     */
    public void onViewRecycled() {
        itemView.clearAnimation();
    }
}
