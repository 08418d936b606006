/*
 * Binds the base_layout_toast_center layout: a XXFRoundLinearLayout root holding one text view
 * that uses the framework id android.R.id.message. inflate inflates without attaching and adds the
 * view to the parent only when z is true. bind then finds the text view.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.resources.R;
import com.zenrorel.view.round.XXFRoundLinearLayout;

public final class BaseLayoutToastCenterBinding implements ViewBinding {
    public final TextView message;
    private final XXFRoundLinearLayout rootView;

    private BaseLayoutToastCenterBinding(XXFRoundLinearLayout rootView, TextView message) {
        this.rootView = rootView;
        this.message = message;
    }

    @Override // androidx.viewbinding.ViewBinding
    public XXFRoundLinearLayout getRoot() {
        return this.rootView;
    }

    public static BaseLayoutToastCenterBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static BaseLayoutToastCenterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.base_layout_toast_center, viewGroup, false);
        if (z) {
            // z set to true needs a non-null viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BaseLayoutToastCenterBinding bind(View view) {
        // The id comes from the framework R, not from this module's R.
        TextView message = (TextView) ViewBindings.findChildViewById(view, android.R.id.message);
        if (message != null) {
            return new BaseLayoutToastCenterBinding((XXFRoundLinearLayout) view, message);
        }
        // With a single lookup, no id variable is tracked; the framework id is named directly.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(android.R.id.message)));
    }
}
