/*
 * Binds the two children of the fragment_new_user_guide layout, a TextView and a VideoView under a
 * ConstraintLayout root, into one immutable holder. Both inflate overloads end in bind, which
 * looks up each child in turn and either returns a fully populated binding or throws naming the
 * first missing view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class FragmentNewUserGuideBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView descTv;
    public final VideoView videoView;
    private FragmentNewUserGuideBinding(ConstraintLayout rootView, TextView descTv, VideoView videoView) {
        this.rootView = rootView;
        this.descTv = descTv;
        this.videoView = videoView;
    }
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    public static FragmentNewUserGuideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    public static FragmentNewUserGuideBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root, and
        // attaching is done by hand below. With attachToParent true and a null parent, the call
        // fails at addView.
        View root = inflater.inflate(R.layout.fragment_new_user_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static FragmentNewUserGuideBinding bind(View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by resource name.
        int id;
        missingId: {
            id = R.id.desc_tv;
            TextView descTv = ViewBindings.findChildViewById(rootView, id);
            if (descTv == null) {
                break missingId;
            }
            id = R.id.video_view;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }
            return new FragmentNewUserGuideBinding((ConstraintLayout) rootView, descTv, videoView);
        }
        // Only reached through a break, so id holds the first lookup that returned null. Its
        // package-qualified resource name becomes the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
