/*
 * Binds the common message item layout, a ConstraintLayout holding a TouchShieldLayout content
 * area, a TitlePathLayout path, a round sender image, and time and title texts. inflate builds the
 * tree and delegates to bind, which resolves the five children in a fixed order and stores them in
 * final fields.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.TitlePathLayout;
import com.next.space.cflow.arch.widget.TouchShieldLayout;
import com.next.space.cflow.message.R;
import com.zenrorel.view.round.XXFRoundImageView;

public final class AdapterMessageItemCommonBinding implements ViewBinding {
    public final TouchShieldLayout content;
    public final TitlePathLayout path;
    private final ConstraintLayout rootView;
    public final XXFRoundImageView sender;
    public final TextView time;
    public final TextView title;

    private AdapterMessageItemCommonBinding(ConstraintLayout rootView, TouchShieldLayout content, TitlePathLayout path, XXFRoundImageView sender, TextView time, TextView title) {
        this.rootView = rootView;
        this.content = content;
        this.path = path;
        this.sender = sender;
        this.time = time;
        this.title = title;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static AdapterMessageItemCommonBinding inflate(LayoutInflater inflater) {
        // Without a parent, the inflated root gets no layout parameters from a container, so use
        // the three-argument form when the view will live in a known parent.
        return inflate(inflater, null, false);
    }

    public static AdapterMessageItemCommonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_message_item_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups search the children of rootView, not rootView itself. If content is found but path
     * is not, id is left at R.id.path and the message reads "Missing required view with ID: " plus
     * that resource name; later views are not checked.
     */
    public static AdapterMessageItemCommonBinding bind(View rootView) {
        int id = R.id.content;
        TouchShieldLayout content = (TouchShieldLayout) ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
            id = R.id.path;
            TitlePathLayout path = (TitlePathLayout) ViewBindings.findChildViewById(rootView, id);
            if (path != null) {
                id = R.id.sender;
                XXFRoundImageView sender = (XXFRoundImageView) ViewBindings.findChildViewById(rootView, id);
                if (sender != null) {
                    id = R.id.time;
                    TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (time != null) {
                        id = R.id.title;
                        TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (title != null) {
                            // The cast requires the layout root to be a ConstraintLayout; any
                            // other root type throws ClassCastException here.
                            return new AdapterMessageItemCommonBinding((ConstraintLayout) rootView, content, path, sender, time, title);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
