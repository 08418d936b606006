/*
 * Binds the file header title layout, a ConstraintLayout root with a single XXFRoundEditText,
 * edPageTitle. inflate inflates the tree and delegates to bind. bind requires that child and
 * throws, naming its id, when it is absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundEditText;

public final class FileHeaderTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by id among the root's descendants rather than being the root itself.
     */
    @NonNull
    public final XXFRoundEditText edPageTitle;

    private FileHeaderTitleBinding(@NonNull ConstraintLayout rootView,
            @NonNull XXFRoundEditText edPageTitle) {
        this.rootView = rootView;
        this.edPageTitle = edPageTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FileHeaderTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileHeaderTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the layout params; the root is attached separately below, and
        // only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.file_header_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileHeaderTitleBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // A null result for edPageTitle breaks straight to the throw, so the constructor never
        // receives a missing view.
        missingId: {
            id = R.id.edPageTitle;
            XXFRoundEditText edPageTitle = ViewBindings.findChildViewById(rootView, id);
            if (edPageTitle == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException at this cast.
            return new FileHeaderTitleBinding((ConstraintLayout) rootView, edPageTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
