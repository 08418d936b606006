/*
 * Inflates audio_view_layout, whose root is an ExoPlayer StyledPlayerView, and exposes that single
 * view both as the root and as audioPlayerView. Because no descendant is searched, bind reduces to
 * a null check and a cast.
 */
package com.next.space.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.next.space.media.R;

public final class AudioViewLayoutBinding implements ViewBinding {
    private final StyledPlayerView rootView;
    public final StyledPlayerView audioPlayerView;
    private AudioViewLayoutBinding(StyledPlayerView rootView, StyledPlayerView audioPlayerView) {
        this.rootView = rootView;
        this.audioPlayerView = audioPlayerView;
    }
    @Override
    public StyledPlayerView getRoot() {
        return rootView;
    }
    public static AudioViewLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    public static AudioViewLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // Attachment is done by hand after inflation, so attachToParent true with a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.audio_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static AudioViewLayoutBinding bind(View rootView) {
        // With no child IDs to report, a null root is rejected directly instead of through a
        // missing-ID message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a StyledPlayerView fails here with ClassCastException; both fields
        // hold this same instance.
        StyledPlayerView playerView = (StyledPlayerView) rootView;
        return new AudioViewLayoutBinding(playerView, playerView);
    }
}
