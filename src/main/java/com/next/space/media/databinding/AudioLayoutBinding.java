/*
 * Inflates audio_layout, whose root is itself an ExoPlayer PlayerView, and exposes that one view
 * both as the root and as audioPlayerView. No child lookup happens, so bind only checks for null
 * and casts.
 */
package com.next.space.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.next.space.media.R;

public final class AudioLayoutBinding implements ViewBinding {
    private final PlayerView rootView;
    public final PlayerView audioPlayerView;
    private AudioLayoutBinding(PlayerView rootView, PlayerView audioPlayerView) {
        this.rootView = rootView;
        this.audioPlayerView = audioPlayerView;
    }
    @Override
    public PlayerView getRoot() {
        return rootView;
    }
    public static AudioLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    public static AudioLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        // The inflater never attaches; when attachToParent is true, parent must be non-null for
        // addView.
        View root = inflater.inflate(R.layout.audio_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static AudioLayoutBinding bind(View rootView) {
        // An explicit null check stands in for the missing-ID error of the other bindings, since
        // the root is the only required view.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails with a ClassCastException; both fields then refer to the
        // same object.
        PlayerView playerView = (PlayerView) rootView;
        return new AudioLayoutBinding(playerView, playerView);
    }
}
