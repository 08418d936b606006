package com.zenrorel.view.recyclerview.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrorel.view.model.SelectableEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose rows can be selected by clicking them: one at a time
 * ({@link #SELECT_TYPE_SINGLE}) or several ({@link #SELECT_TYPE_MULTI}). The selection is kept on
 * the items themselves (SelectableEntity); the item click listener is told after it changed.
 */
public abstract class XXFSelectableAdapter<V extends ViewBinding, T extends SelectableEntity> extends XXFRecyclerAdapter<V, T> {

    public static final int SELECT_TYPE_SINGLE = 201;
    public static final int SELECT_TYPE_MULTI = 202;

    private final int selectType;

    private final OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> selectClickListener =
            new OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T>() {
                @Override
                public void onItemClick(BaseAdapter<V, T> adapter, XXFViewHolder<V, T> holder, View itemView, int index, T item) {
                    if (item != null) {
                        setItemSelect(selectType == SELECT_TYPE_SINGLE || !item.isItemSelected(), index);
                    }
                    OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> listener = XXFSelectableAdapter.super.getOnItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(adapter, holder, itemView, index, item);
                    }
                }
            };

    public XXFSelectableAdapter(int selectType) {
        this.selectType = selectType;
    }

    public int getSelectType() {
        return selectType;
    }

    @Nullable
    @Override
    public OnItemClickListener<BaseAdapter<V, T>, XXFViewHolder<V, T>, T> getOnItemClickListener() {
        return selectClickListener;
    }

    /**
     * Selects or unselects the item at the index; in single mode selecting it unselects the others.
     */
    public void setItemSelect(boolean select, int index) {
        T item = getItem(index);
        if (item == null) {
            return;
        }
        if (select && selectType == SELECT_TYPE_SINGLE) {
            List<T> data = getData();
            for (int i = 0; i < data.size(); i++) {
                T other = data.get(i);
                if (i != index && other != null && other.isItemSelected()) {
                    other.setItemSelect(false);
                    notifyItemChanged(i);
                }
            }
        }
        if (item.isItemSelected() != select) {
            item.setItemSelect(select);
            notifyItemChanged(index);
        }
    }

    /**
     * The first selected item, or null.
     */
    @Nullable
    public T getSelectedItem() {
        for (T item : getData()) {
            if (item != null && item.isItemSelected()) {
                return item;
            }
        }
        return null;
    }

    @NonNull
    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        for (T item : getData()) {
            if (item != null && item.isItemSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }
}
