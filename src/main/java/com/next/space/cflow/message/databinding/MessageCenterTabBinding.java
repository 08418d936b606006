/*
 * Binds a single tab view for the message center, a LinearLayoutCompat with a title text and an
 * unread-count text. inflate creates it from the message_center_tab layout, and bind resolves
 * title and then unread_count, storing both for the caller to update.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.message.R;

public final class MessageCenterTabBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;
    public final TextView title;
    public final TextView unreadCount;

    private MessageCenterTabBinding(LinearLayoutCompat rootView, TextView title, TextView unreadCount) {
        this.rootView = rootView;
        this.title = title;
        this.unreadCount = unreadCount;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    public static MessageCenterTabBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageCenterTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added to parent only when attachToParent is true. The
        // no-parent overload yields a root with no parent-derived layout parameters.
        View root = inflater.inflate(R.layout.message_center_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessageCenterTabBinding bind(View rootView) {
        int id = R.id.title;
        TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = R.id.unread_count;
            TextView unreadCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (unreadCount != null) {
                return new MessageCenterTabBinding((LinearLayoutCompat) rootView, title, unreadCount);
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the last tried id into
        // its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
