package com.zenrorel.view.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

/**
 * Row creation shared by the adapters.
 */
final class AdapterSupport {
    private AdapterSupport() {
    }

    static <V extends ViewBinding, T> XXFViewHolder<V, T> createHolder(BaseAdapter<V, T> adapter, ViewGroup parent, int viewType) {
        V binding = adapter.onCreateBinding(LayoutInflater.from(parent.getContext()), parent, viewType);
        return adapter.onCreateItemHolder(binding, parent, viewType);
    }
}
