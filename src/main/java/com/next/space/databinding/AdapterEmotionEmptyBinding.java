/*
 * Binding for an empty-emotion layout that has no views with IDs, so it keeps only the root View
 * and does no child lookups.
 */
package com.next.space.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.next.space.R;

public final class AdapterEmotionEmptyBinding implements ViewBinding {
    private final View rootView;

    private AdapterEmotionEmptyBinding(View view) {
        this.rootView = view;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    public static AdapterEmotionEmptyBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static AdapterEmotionEmptyBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates detached and adds the view to viewGroup only when attachToParent is true;
        // viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.adapter_emotion_empty, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterEmotionEmptyBinding bind(View view) {
        // bind accepts any View type here, so null is the only input it rejects.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new AdapterEmotionEmptyBinding(view);
    }
}
