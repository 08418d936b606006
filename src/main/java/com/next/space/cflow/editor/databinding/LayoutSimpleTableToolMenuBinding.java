/*
 * Binds the simple table tool menu: a LinearLayout root containing two image views and a nested
 * LinearLayout. bind resolves the three children in order and reuses the root as tableToolMenu, so
 * that field and getRoot() are one object. inflate creates the tree, optionally attaches it to a
 * parent, and always finishes through bind. bind throws NullPointerException naming the first
 * absent id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutSimpleTableToolMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView menuFitWidth;

    /**
     * Declared as AppCompatImageView rather than ImageView. The view under menu_options must be an
     * AppCompatImageView, or the typed lookup fails with ClassCastException.
     */
    @NonNull
    public final AppCompatImageView menuOptions;

    @NonNull
    public final LinearLayout menuTable;

    /**
     * Points at the root, not at a child, and is filled without any lookup.
     */
    @NonNull
    public final LinearLayout tableToolMenu;

    private LayoutSimpleTableToolMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView menuFitWidth,
            @NonNull AppCompatImageView menuOptions, @NonNull LinearLayout menuTable,
            @NonNull LinearLayout tableToolMenu) {
        this.rootView = rootView;
        this.menuFitWidth = menuFitWidth;
        this.menuOptions = menuOptions;
        this.menuTable = menuTable;
        this.tableToolMenu = tableToolMenu;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSimpleTableToolMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSimpleTableToolMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build matching LayoutParams while the
        // returned view stays this menu's root; attachment, if requested, happens next.
        View root = inflater.inflate(R.layout.layout_simple_table_tool_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSimpleTableToolMenuBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so a break reports exactly the one that failed. For
        // example, if menu_table is missing, menu_fit_width and menu_options were found and the
        // message names menu_table.
        missingId: {
            id = R.id.menu_fit_width;
            ImageView menuFitWidth = ViewBindings.findChildViewById(rootView, id);
            if (menuFitWidth == null) {
                break missingId;
            }

            id = R.id.menu_options;
            AppCompatImageView menuOptions = ViewBindings.findChildViewById(rootView, id);
            if (menuOptions == null) {
                break missingId;
            }

            id = R.id.menu_table;
            LinearLayout menuTable = ViewBindings.findChildViewById(rootView, id);
            if (menuTable == null) {
                break missingId;
            }

            // Taken from rootView with no lookup, so it cannot trigger the missing-view path. The
            // cast throws ClassCastException if the root is not a LinearLayout.
            LinearLayout tableToolMenu = (LinearLayout) rootView;

            return new LayoutSimpleTableToolMenuBinding((LinearLayout) rootView, menuFitWidth, menuOptions, menuTable,
                    tableToolMenu);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
