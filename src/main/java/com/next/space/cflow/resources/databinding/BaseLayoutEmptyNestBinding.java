/*
 * Binds base_layout_empty_nest, whose only referenced view is its NestedScrollView root, so the
 * binding holds no child fields. inflate inflates without attaching and adds the view to the
 * parent only when z is true. bind just checks the view for null and casts it.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.resources.R;

public final class BaseLayoutEmptyNestBinding implements ViewBinding {
    private final NestedScrollView rootView;

    private BaseLayoutEmptyNestBinding(NestedScrollView nestedScrollView) {
        this.rootView = nestedScrollView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    public static BaseLayoutEmptyNestBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static BaseLayoutEmptyNestBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.base_layout_empty_nest, viewGroup, false);
        if (z) {
            // z set to true needs a non-null viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BaseLayoutEmptyNestBinding bind(View view) {
        if (view != null) {
            return new BaseLayoutEmptyNestBinding((NestedScrollView) view);
        }
        // A null view fails here, and a root that is not a NestedScrollView fails at the cast
        // above.
        throw new NullPointerException("rootView");
    }
}
