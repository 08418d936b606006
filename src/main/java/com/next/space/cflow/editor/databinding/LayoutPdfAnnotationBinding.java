/*
 * Gives typed access to the three child views of layout_pdf_annotation, whose root is a
 * LinearLayoutCompat. The inflate overloads inflate the layout and delegate to bind. bind finds
 * the views by id in order, throws on the first missing one and otherwise builds the binding. The
 * fields are final, so the binding stays tied to the tree it was built from.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Implements ViewBinding, so getRoot exposes the root to code that only knows the interface.
 */
public final class LayoutPdfAnnotationBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final RecyclerView rcvAnnotation;

    @NonNull
    public final TextView tvSelect;

    /**
     * Private, so only bind creates instances, and only after all three views were found.
     */
    private LayoutPdfAnnotationBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ImageView ivArrow, @NonNull RecyclerView rcvAnnotation,
            @NonNull TextView tvSelect) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.rcvAnnotation = rcvAnnotation;
        this.tvSelect = tvSelect;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPdfAnnotationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater returns this layout's root rather than the parent; the parent
     * must be non-null when attachToParent is true, since it is then used for addView.
     */
    @NonNull
    public static LayoutPdfAnnotationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_pdf_annotation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must have a LinearLayoutCompat root, or the cast before construction throws
     * ClassCastException.
     */
    @NonNull
    public static LayoutPdfAnnotationBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        // If iv_arrow exists but rcv_annotation does not, id is R.id.rcv_annotation on the break,
        // and tv_select is never checked.
        missingId: {
            id = R.id.iv_arrow;
            ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.rcv_annotation;
            RecyclerView rcvAnnotation = ViewBindings.findChildViewById(rootView, id);
            if (rcvAnnotation == null) {
                break missingId;
            }

            id = R.id.tv_select;
            TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
            if (tvSelect == null) {
                break missingId;
            }

            return new LayoutPdfAnnotationBinding((LinearLayoutCompat) rootView, ivArrow,
                    rcvAnnotation, tvSelect);
        }
        // The id's resource name makes the NullPointerException message name the missing entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
