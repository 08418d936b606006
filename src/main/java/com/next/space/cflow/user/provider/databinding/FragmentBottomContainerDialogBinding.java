/*
 * Wraps the inflated bottom-container dialog layout. Its root is itself a FrameLayout, and the
 * binding hands that one view out twice: as the binding root and as fragmentContainer. Callers
 * either inflate through this class or bind an already inflated view, and both routes end in bind.
 */
package com.next.space.cflow.user.provider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.user.provider.R;

public final class FragmentBottomContainerDialogBinding implements ViewBinding {
    /**
     * Same instance as rootView, since the layout's container is its root.
     */
    public final FrameLayout fragmentContainer;
    private final FrameLayout rootView;

    private FragmentBottomContainerDialogBinding(FrameLayout frameLayout, FrameLayout frameLayout2) {
        this.rootView = frameLayout;
        this.fragmentContainer = frameLayout2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentBottomContainerDialogBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentBottomContainerDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is done separately, so
        // attachToParent true needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.fragment_bottom_container_dialog, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentBottomContainerDialogBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException if the root view is not a FrameLayout.
        FrameLayout frameLayout = (FrameLayout) view;
        return new FragmentBottomContainerDialogBinding(frameLayout, frameLayout);
    }
}
