/*
 * Holds direct references to the views of the user_fragment_workspace_create layout: a FrameLayout
 * root with a commit Button, a name EditText, a TitleBar and a TextView. The inflate overloads
 * inflate the layout and hand its root to bind, which resolves the four children by id in a fixed
 * order and builds the object only once all are found. Because the constructor is private, bind is
 * the sole way to get an instance, and a missing child aborts it with a NullPointerException
 * carrying the child's resource name.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentWorkspaceCreateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button commitBtn;

    @NonNull
    public final EditText nameEt;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView workTitle;

    private UserFragmentWorkspaceCreateBinding(@NonNull FrameLayout rootView, @NonNull Button commitBtn,
            @NonNull EditText nameEt, @NonNull TitleBar titleBar, @NonNull TextView workTitle) {
        this.rootView = rootView;
        this.commitBtn = commitBtn;
        this.nameEt = nameEt;
        this.titleBar = titleBar;
        this.workTitle = workTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserFragmentWorkspaceCreateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserFragmentWorkspaceCreateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent for layout params but never lets the inflater attach, so the
        // returned root is the layout's own root. Attaching is done afterwards by addView, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.user_fragment_workspace_create, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserFragmentWorkspaceCreateBinding bind(@NonNull View rootView) {
        // id holds the view currently looked up, reported if it is missing.
        int id;
        // The first id whose view is not found ends the block early. For example, without
        // commit_btn the later checks never run, and the error names commit_btn even if name_et is
        // missing too.
        missingId: {
            id = R.id.commit_btn;
            Button commitBtn = ViewBindings.findChildViewById(rootView, id);
            if (commitBtn == null) {
                break missingId;
            }

            id = R.id.name_et;
            EditText nameEt = ViewBindings.findChildViewById(rootView, id);
            if (nameEt == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.work_title;
            TextView workTitle = ViewBindings.findChildViewById(rootView, id);
            if (workTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the layout's root is not a FrameLayout. The
            // four children are passed in the same order as the constructor parameters.
            return new UserFragmentWorkspaceCreateBinding((FrameLayout) rootView, commitBtn, nameEt, titleBar,
                    workTitle);
        }
        // Only reached through a break; getResourceName gives the id's full package:type/name
        // form, which is what the exception message shows.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
