/*
 * Binding for the unknown message item layout, which exposes only its LinearLayoutCompat root and
 * no child views. inflate creates it from the layout and bind wraps the root.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.message.R;

public final class AdapterMessageItemUnknownBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    private AdapterMessageItemUnknownBinding(LinearLayoutCompat rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    public static AdapterMessageItemUnknownBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdapterMessageItemUnknownBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_message_item_unknown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterMessageItemUnknownBinding bind(View rootView) {
        // With no children to resolve, the only check is for a null root, which throws
        // NullPointerException carrying "rootView". A non-null root of another type fails at the
        // cast instead.
        if (rootView != null) {
            return new AdapterMessageItemUnknownBinding((LinearLayoutCompat) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
