/*
 * Binds base_layout_empty_nest_top, whose only referenced view is its NestedScrollView root, so
 * the binding keeps nothing but that root. inflate inflates without attaching and adds the view to
 * the parent only when z is true. bind checks the view for null and casts it.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.resources.R;

public final class BaseLayoutEmptyNestTopBinding implements ViewBinding {
    private final NestedScrollView rootView;

    private BaseLayoutEmptyNestTopBinding(NestedScrollView nestedScrollView) {
        this.rootView = nestedScrollView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    public static BaseLayoutEmptyNestTopBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static BaseLayoutEmptyNestTopBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.base_layout_empty_nest_top, viewGroup, false);
        if (z) {
            // z set to true needs a non-null viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BaseLayoutEmptyNestTopBinding bind(View view) {
        if (view != null) {
            return new BaseLayoutEmptyNestTopBinding((NestedScrollView) view);
        }
        // A null view fails here, and a root that is not a NestedScrollView fails at the cast
        // above.
        throw new NullPointerException("rootView");
    }
}
