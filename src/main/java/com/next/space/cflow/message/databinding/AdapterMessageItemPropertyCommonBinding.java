/*
 * Binds the property row layout, whose ConstraintLayout root holds a TouchShieldLayout for the
 * property value and a TextView for its name. Both inflate overloads end in bind, and bind returns
 * only when both IDs resolve, so a binding never holds a null field.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TouchShieldLayout;
import com.next.space.cflow.message.R;

public final class AdapterMessageItemPropertyCommonBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TouchShieldLayout tableProperty;
    public final TextView tablePropertyName;

    private AdapterMessageItemPropertyCommonBinding(ConstraintLayout rootView, TouchShieldLayout tableProperty, TextView tablePropertyName) {
        this.rootView = rootView;
        this.tableProperty = tableProperty;
        this.tablePropertyName = tablePropertyName;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static AdapterMessageItemPropertyCommonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated detached and, if asked, added afterwards with addView. Passing
     * attachToParent as true with a null parent throws.
     */
    public static AdapterMessageItemPropertyCommonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_message_item_property_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterMessageItemPropertyCommonBinding bind(View rootView) {
        // Lookup order is table_property, then table_property_name. The check stops at the first
        // null, so a missing first view is reported even when the second is also missing.
        int id = R.id.table_property;
        TouchShieldLayout tableProperty = (TouchShieldLayout) ViewBindings.findChildViewById(rootView, id);
        if (tableProperty != null) {
            id = R.id.table_property_name;
            TextView tablePropertyName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tablePropertyName != null) {
                return new AdapterMessageItemPropertyCommonBinding((ConstraintLayout) rootView, tableProperty, tablePropertyName);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
