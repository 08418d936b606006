/*
 * Wraps the block-color sheet layout, a NestedScrollView root, and holds typed references to its
 * child views: the bgColor group with its NoScrollRecyclerView and summary text, the textColor
 * group with its RecyclerView and summary text, and a sheetHandle image. Callers either inflate
 * the layout through inflate, which always ends in bind, or call bind on a view tree they already
 * have. bind looks up the seven children by id in a fixed order and throws at the first one not
 * found, naming its resource. Otherwise it builds the binding once, and every field is final from
 * then on.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.NoScrollRecyclerView;

/**
 * Instances come only from bind, because the constructor is private; each view field is set there
 * exactly once.
 */
public final class EditorSheetDialogBlockColorBinding implements ViewBinding {
    /**
     * Returned by getRoot, so callers reach the root only through the ViewBinding interface.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final LinearLayout bgColorGroup;

    @NonNull
    public final NoScrollRecyclerView bgColorRecyclerView;

    @NonNull
    public final TextView bgColorSummary;

    @NonNull
    public final ImageView sheetHandle;

    @NonNull
    public final LinearLayout textColorGroup;

    @NonNull
    public final RecyclerView textColorRecyclerView;

    @NonNull
    public final TextView textColorSummary;

    private EditorSheetDialogBlockColorBinding(@NonNull NestedScrollView rootView,
            @NonNull LinearLayout bgColorGroup, @NonNull NoScrollRecyclerView bgColorRecyclerView,
            @NonNull TextView bgColorSummary, @NonNull ImageView sheetHandle,
            @NonNull LinearLayout textColorGroup, @NonNull RecyclerView textColorRecyclerView,
            @NonNull TextView textColorSummary) {
        this.rootView = rootView;
        this.bgColorGroup = bgColorGroup;
        this.bgColorRecyclerView = bgColorRecyclerView;
        this.bgColorSummary = bgColorSummary;
        this.sheetHandle = sheetHandle;
        this.textColorGroup = textColorGroup;
        this.textColorRecyclerView = textColorRecyclerView;
        this.textColorSummary = textColorSummary;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static EditorSheetDialogBlockColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditorSheetDialogBlockColorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build the root's layout params; attaching
        // is done below instead, so the root is added at most once. When attachToParent is true,
        // parent must be non-null, or the addView call throws a NullPointerException.
        View root = inflater.inflate(R.layout.editor_sheet_dialog_block_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditorSheetDialogBlockColorBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Any lookup that returns null breaks out of this block to the throw below; reaching the
        // return means all seven views were found.
        missingId: {
            id = R.id.bgColorGroup;
            LinearLayout bgColorGroup = ViewBindings.findChildViewById(rootView, id);
            if (bgColorGroup == null) {
                break missingId;
            }

            id = R.id.bgColorRecyclerView;
            NoScrollRecyclerView bgColorRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (bgColorRecyclerView == null) {
                break missingId;
            }

            id = R.id.bgColorSummary;
            TextView bgColorSummary = ViewBindings.findChildViewById(rootView, id);
            if (bgColorSummary == null) {
                break missingId;
            }

            id = R.id.sheetHandle;
            ImageView sheetHandle = ViewBindings.findChildViewById(rootView, id);
            if (sheetHandle == null) {
                break missingId;
            }

            id = R.id.textColorGroup;
            LinearLayout textColorGroup = ViewBindings.findChildViewById(rootView, id);
            if (textColorGroup == null) {
                break missingId;
            }

            id = R.id.textColorRecyclerView;
            RecyclerView textColorRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (textColorRecyclerView == null) {
                break missingId;
            }

            id = R.id.textColorSummary;
            TextView textColorSummary = ViewBindings.findChildViewById(rootView, id);
            if (textColorSummary == null) {
                break missingId;
            }

            // The root is cast to NestedScrollView, so a root of another type throws
            // ClassCastException even after every child was found.
            return new EditorSheetDialogBlockColorBinding((NestedScrollView) rootView, bgColorGroup,
                    bgColorRecyclerView, bgColorSummary, sheetHandle, textColorGroup,
                    textColorRecyclerView, textColorSummary);
        }
        // Reached only through a break, so id is the first missing view; for example, if
        // sheetHandle is absent, the three lookups before it succeed and the message names the
        // sheetHandle resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
