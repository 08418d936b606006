/*
 * Binds the file-empty layout, a FrameLayout root holding one XXFListStateLayout. inflate creates
 * the view tree and passes it to bind. bind finds that one child by id and, if it is absent,
 * throws with its resource name.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFListStateLayout;

public final class FileEmptyLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final XXFListStateLayout listStateLayout;

    private FileEmptyLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull XXFListStateLayout listStateLayout) {
        this.rootView = rootView;
        this.listStateLayout = listStateLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FileEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; adding happens below when attachToParent is
        // true, and that needs a non-null parent.
        View root = inflater.inflate(R.layout.file_empty_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileEmptyLayoutBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // With only one required view, this block either returns a binding or breaks to the throw,
        // which names listStateLayout.
        missingId: {
            id = R.id.listStateLayout;
            XXFListStateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
            if (listStateLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a FrameLayout, even though
            // the child was found.
            return new FileEmptyLayoutBinding((FrameLayout) rootView, listStateLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
