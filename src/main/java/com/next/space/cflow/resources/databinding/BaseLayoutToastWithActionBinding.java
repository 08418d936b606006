/*
 * Binds the base_layout_toast_with_action layout: a XXFRoundLinearLayout root with an action text
 * from this module's ids and a message text using the framework android.R.id.message. bind finds
 * the two in order and throws, naming the first one missing. inflate inflates without attaching
 * and adds the view to the parent only when z is true.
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

public final class BaseLayoutToastWithActionBinding implements ViewBinding {
    public final TextView actionTv;
    public final TextView message;
    private final XXFRoundLinearLayout rootView;

    private BaseLayoutToastWithActionBinding(XXFRoundLinearLayout rootView, TextView actionTv, TextView message) {
        this.rootView = rootView;
        this.actionTv = actionTv;
        this.message = message;
    }

    @Override // androidx.viewbinding.ViewBinding
    public XXFRoundLinearLayout getRoot() {
        return this.rootView;
    }

    public static BaseLayoutToastWithActionBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static BaseLayoutToastWithActionBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.base_layout_toast_with_action, viewGroup, false);
        if (z) {
            // z set to true needs a non-null viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BaseLayoutToastWithActionBinding bind(View view) {
        // id follows each lookup. If action_tv exists but the message view does not, for example,
        // the exception names android.R.id.message.
        int id = R.id.action_tv;
        TextView actionTv = (TextView) ViewBindings.findChildViewById(view, R.id.action_tv);
        if (actionTv != null) {
            id = android.R.id.message;
            TextView message = (TextView) ViewBindings.findChildViewById(view, android.R.id.message);
            if (message != null) {
                // The cast requires the layout root to be a XXFRoundLinearLayout; any other root
                // type throws ClassCastException.
                return new BaseLayoutToastWithActionBinding((XXFRoundLinearLayout) view, actionTv, message);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
