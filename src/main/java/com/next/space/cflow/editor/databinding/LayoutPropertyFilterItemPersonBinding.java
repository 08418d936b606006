/*
 * Gives typed access to a person row of a property filter, inflated from
 * layout_property_filter_item_person with a LinearLayoutCompat root. The inflate overloads inflate
 * the layout and delegate to bind. bind finds the user icon and name views by id, throws naming
 * the first missing one, and otherwise stores both in final fields together with the root.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.editor.R;

/**
 * Implements ViewBinding, so a list adapter or other caller can take the row view from getRoot
 * without knowing this type.
 */
public final class LayoutPropertyFilterItemPersonBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final UserIconView userIcon;

    @NonNull
    public final TextView userName;

    /**
     * Private, so instances come only from bind, after both views were found.
     */
    private LayoutPropertyFilterItemPersonBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull UserIconView userIcon, @NonNull TextView userName) {
        this.rootView = rootView;
        this.userIcon = userIcon;
        this.userName = userName;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPropertyFilterItemPersonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPropertyFilterItemPersonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes the inflater return the row root rather than the parent, while the parent
        // can still supply layout params.
        View root = inflater.inflate(R.layout.layout_property_filter_item_person, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView's root must be a LinearLayoutCompat, or the cast before construction throws
     * ClassCastException.
     */
    @NonNull
    public static LayoutPropertyFilterItemPersonBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        // user_icon is looked up first, so when both views are missing the error names user_icon.
        missingId: {
            id = R.id.user_icon;
            UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
            if (userIcon == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            return new LayoutPropertyFilterItemPersonBinding((LinearLayoutCompat) rootView, userIcon,
                    userName);
        }
        // The resource name makes the exception message identify the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
