/*
 * Inflates the audio_controller_view resource and wraps its ConstraintLayout root with six
 * required descendants: text views for duration and position, separate pause and play image views,
 * a LinearProgressIndicator placeholder and another text view. Both inflate overloads delegate to
 * bind, which either returns a binding holding every view or throws. Every ID here comes from this
 * module's R class.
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

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.next.space.media.R;

public final class AudioControllerViewBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView exoDuration;
    public final ImageView exoPause;
    public final ImageView exoPlay;
    public final TextView exoPosition;
    public final LinearProgressIndicator exoProgressPlaceholder;
    public final TextView textView;
    private AudioControllerViewBinding(ConstraintLayout rootView, TextView exoDuration, ImageView exoPause, ImageView exoPlay, TextView exoPosition, LinearProgressIndicator exoProgressPlaceholder, TextView textView) {
        this.rootView = rootView;
        this.exoDuration = exoDuration;
        this.exoPause = exoPause;
        this.exoPlay = exoPlay;
        this.exoPosition = exoPosition;
        this.exoProgressPlaceholder = exoProgressPlaceholder;
        this.textView = textView;
    }
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    public static AudioControllerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    public static AudioControllerViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                     boolean attachToParent) {
        // The inflater gets false and parent is used only for layout parameters; attachToParent
        // true with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.audio_controller_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static AudioControllerViewBinding bind(View rootView) {
        int id;
        // The ID is written to id before each null check, so the error after the block names the
        // first missing view in this order. If exo_pause exists but exo_play does not, the message
        // names exo_play and exo_position onward are not searched.
        missingId: {
            id = R.id.exo_duration;
            TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
            if (exoDuration == null) {
                break missingId;
            }
            id = R.id.exo_pause;
            ImageView exoPause = ViewBindings.findChildViewById(rootView, id);
            if (exoPause == null) {
                break missingId;
            }
            id = R.id.exo_play;
            ImageView exoPlay = ViewBindings.findChildViewById(rootView, id);
            if (exoPlay == null) {
                break missingId;
            }
            id = R.id.exo_position;
            TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
            if (exoPosition == null) {
                break missingId;
            }
            id = R.id.exo_progress_placeholder;
            // The placeholder is read as a Material LinearProgressIndicator; a different widget
            // class under this ID fails at this assignment with a ClassCastException.
            LinearProgressIndicator exoProgressPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (exoProgressPlaceholder == null) {
                break missingId;
            }
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a ConstraintLayout, otherwise a
            // ClassCastException is thrown here.
            return new AudioControllerViewBinding((ConstraintLayout) rootView, exoDuration, exoPause, exoPlay,
                    exoPosition, exoProgressPlaceholder, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
