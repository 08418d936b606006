/*
 * Binding for the emotion fragment layout, with an edit field, an emotion list and a material
 * TabLayout under a LinearLayout root. bind looks them up in the order editInput, emotionList,
 * tab_layout and builds the binding only when each one is present. A missing view throws with its
 * resource name. Both inflate overloads delegate to bind after inflating detached.
 */
package com.next.space.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.next.space.R;

public final class FragmentEmotionBinding implements ViewBinding {
    public final AppCompatEditText editInput;
    public final RecyclerView emotionList;
    private final LinearLayout rootView;
    public final TabLayout tabLayout;

    private FragmentEmotionBinding(LinearLayout linearLayout, AppCompatEditText appCompatEditText, RecyclerView recyclerView, TabLayout tabLayout) {
        this.rootView = linearLayout;
        this.editInput = appCompatEditText;
        this.emotionList = recyclerView;
        this.tabLayout = tabLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentEmotionBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflated view is attached by addView, not by the inflater, so attachToParent true needs
     * a non-null viewGroup.
     */
    public static FragmentEmotionBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_emotion, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentEmotionBinding bind(View view) {
        // id tracks the lookup in progress. For example, if editInput and emotionList are found
        // but tab_layout is absent, id is left at R.id.tab_layout for the error below.
        int id = R.id.editInput;
        AppCompatEditText appCompatEditText = (AppCompatEditText) ViewBindings.findChildViewById(view, id);
        if (appCompatEditText != null) {
            id = R.id.emotionList;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = R.id.tab_layout;
                TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, id);
                if (tabLayout != null) {
                    // The root cast assumes the layout's top view is a LinearLayout; otherwise it
                    // throws ClassCastException.
                    return new FragmentEmotionBinding((LinearLayout) view, appCompatEditText, recyclerView, tabLayout);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
