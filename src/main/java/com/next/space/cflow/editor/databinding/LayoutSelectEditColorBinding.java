/*
 * Binds the select-edit-color layout, whose LinearLayoutCompat root holds one RecyclerView. With
 * only one required child, bind needs no labelled block: it looks the RecyclerView up directly and
 * throws at once if it is absent. Both inflate overloads build the tree and finish through bind.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutSelectEditColorBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    /**
     * The only child held. It is non-null because bind throws before constructing when the lookup
     * fails.
     */
    @NonNull
    public final RecyclerView rcvSelectColor;

    private LayoutSelectEditColorBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull RecyclerView rcvSelectColor) {
        this.rootView = rootView;
        this.rcvSelectColor = rcvSelectColor;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSelectEditColorBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached and gets no container LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSelectEditColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_select_edit_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSelectEditColorBinding bind(@NonNull View rootView) {
        int id = R.id.rcv_select_color;
        RecyclerView rcvSelectColor = ViewBindings.findChildViewById(rootView, id);
        if (rcvSelectColor == null) {
            // getResourceName turns the int id into its full resource name, so the message says
            // which view the layout lacks.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Requires the root to be a LinearLayoutCompat; any other root type throws
        // ClassCastException here.
        return new LayoutSelectEditColorBinding((LinearLayoutCompat) rootView, rcvSelectColor);
    }
}
