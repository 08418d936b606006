/*
 * Holds the emotion item layout's text view and selection marker under a ConstraintLayout root.
 * bind finds emotion_tv and then selected, in that order, and builds the binding only if both are
 * present; otherwise it throws, naming the first absent ID. Both inflate overloads inflate
 * detached and then call bind.
 */
package com.next.space.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.R;
import com.zenrorel.view.round.XXFRoundImageView;

public final class AdapterEmotionItemBinding implements ViewBinding {
    public final TextView emotionTv;
    public final XXFRoundImageView selected;
    private final ConstraintLayout rootView;

    private AdapterEmotionItemBinding(ConstraintLayout constraintLayout, TextView textView, XXFRoundImageView roundImageView) {
        this.rootView = constraintLayout;
        this.emotionTv = textView;
        this.selected = roundImageView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static AdapterEmotionItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static AdapterEmotionItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.adapter_emotion_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterEmotionItemBinding bind(View view) {
        // id starts at emotion_tv and is reassigned before each lookup, so the error path reads
        // the ID that failed. If emotion_tv is absent, the selected lookup never runs and the
        // message uses emotion_tv.
        int id = R.id.emotion_tv;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.selected;
            XXFRoundImageView roundImageView = (XXFRoundImageView) ViewBindings.findChildViewById(view, id);
            if (roundImageView != null) {
                return new AdapterEmotionItemBinding((ConstraintLayout) view, textView, roundImageView);
            }
        }
        // getResourceName turns the numeric ID into its resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
