/*
 * Gives typed access to the layout_pdf_fragment layout, a RelativeLayout holding a RecyclerView
 * and a TextView. The inflate overloads inflate the layout and call bind, which finds both views
 * by id. If either is missing, bind throws naming the first one absent; otherwise it builds an
 * immutable binding around the root.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutPdfFragmentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView pdfRcv;

    @NonNull
    public final TextView tvTip;

    /**
     * Private, so a binding exists only once bind has found both child views.
     */
    private LayoutPdfFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull RecyclerView pdfRcv, @NonNull TextView tvTip) {
        this.rootView = rootView;
        this.pdfRcv = pdfRcv;
        this.tvTip = tvTip;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPdfFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPdfFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, the inflater returns the RelativeLayout root itself, and the optional parent
        // only supplies its layout params.
        View root = inflater.inflate(R.layout.layout_pdf_fragment, parent, false);
        // parent must be non-null when attachToParent is true, because it is used for addView
        // here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout built from this layout, or the cast throws
     * ClassCastException.
     */
    @NonNull
    public static LayoutPdfFragmentBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        // pdf_rcv is checked first: if it is missing, id stays R.id.pdf_rcv and tv_tip is never
        // looked up.
        missingId: {
            id = R.id.pdf_rcv;
            RecyclerView pdfRcv = ViewBindings.findChildViewById(rootView, id);
            if (pdfRcv == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            return new LayoutPdfFragmentBinding((RelativeLayout) rootView, pdfRcv, tvTip);
        }
        // Resolves the id to its resource name so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
