/*
 * Inflates the audio_controller_layout resource and wraps its ConstraintLayout root together with
 * six required descendant views: two text views for duration and position, an image view, a
 * DefaultTimeBar, a plain View and another text view. Both inflate overloads end in bind, which is
 * the one place that looks the views up and builds the object. A binding therefore either holds
 * every view or is never created.
 */
package com.next.space.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.next.space.media.R;

public final class AudioControllerLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView exoDuration;
    public final ImageView exoPlayPause;
    public final TextView exoPosition;
    public final DefaultTimeBar exoProgress;
    public final View initPlay;
    public final TextView textView;
    private AudioControllerLayoutBinding(ConstraintLayout rootView, TextView exoDuration, ImageView exoPlayPause, TextView exoPosition, DefaultTimeBar exoProgress, View initPlay, TextView textView) {
        this.rootView = rootView;
        this.exoDuration = exoDuration;
        this.exoPlayPause = exoPlayPause;
        this.exoPosition = exoPosition;
        this.exoProgress = exoProgress;
        this.initPlay = initPlay;
        this.textView = textView;
    }
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    public static AudioControllerLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    public static AudioControllerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                       boolean attachToParent) {
        // Passing false and attaching by hand lets the inflater use parent only for layout
        // parameters; when attachToParent is true, parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.audio_controller_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static AudioControllerLayoutBinding bind(View rootView) {
        int id;
        // Each lookup stores its ID in id before the null check, so a break leaves id naming the
        // first missing view in this order. For example, if exo_duration is present but
        // exo_play_pause is not, the error names exo_play_pause and the later views are never
        // searched.
        missingId: {
            id = R.id.exo_duration;
            TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
            if (exoDuration == null) {
                break missingId;
            }
            // This ID comes from the ExoPlayer library's resource class rather than this module's
            // R, so the layout must give the image view that library ID.
            id = com.google.android.exoplayer2.R.id.exo_play_pause;
            ImageView exoPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (exoPlayPause == null) {
                break missingId;
            }
            id = R.id.exo_position;
            TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
            if (exoPosition == null) {
                break missingId;
            }
            id = R.id.exo_progress;
            DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
            if (exoProgress == null) {
                break missingId;
            }
            id = R.id.initPlay;
            View initPlay = ViewBindings.findChildViewById(rootView, id);
            if (initPlay == null) {
                break missingId;
            }
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            // The cast assumes the inflated root is a ConstraintLayout; any other root type fails
            // here with a ClassCastException.
            return new AudioControllerLayoutBinding((ConstraintLayout) rootView, exoDuration, exoPlayPause,
                    exoPosition, exoProgress, initPlay, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
