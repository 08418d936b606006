/*
 * Binds the block-option sheet layout, a LinearLayout root, to typed references for its children:
 * the aiAssist, llConversion, llDelete and llDuplicate rows, the tvCut text, last-edit time and
 * user texts, two RecyclerViews and the ref_title text. inflate builds the view tree and hands it
 * to bind. bind resolves ten children by id in order and throws at the first one not found. The
 * root itself is exposed twice, through getRoot and through the public rootView field, and both
 * hold the same object.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.ration.XXFRatioLinearLayout;

public final class EditorSheetDialogBlockOptionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView_;

    @NonNull
    public final XXFRatioLinearLayout aiAssist;

    @NonNull
    public final TextView lastEditTime;

    @NonNull
    public final TextView lastEditUser;

    @NonNull
    public final XXFRatioLinearLayout llConversion;

    @NonNull
    public final XXFRatioLinearLayout llDelete;

    @NonNull
    public final XXFRatioLinearLayout llDuplicate;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RecyclerView refItem;

    @NonNull
    public final TextView refTitle;

    /**
     * Not found by a child lookup: bind stores the bound root itself here, so this field and
     * getRoot() return the same object.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvCut;

    /**
     * The parameter order matters, because rootView_ comes first and rootView eleventh; bind
     * passes the same root in both slots.
     */
    private EditorSheetDialogBlockOptionBinding(@NonNull LinearLayout rootView_,
            @NonNull XXFRatioLinearLayout aiAssist, @NonNull TextView lastEditTime,
            @NonNull TextView lastEditUser, @NonNull XXFRatioLinearLayout llConversion,
            @NonNull XXFRatioLinearLayout llDelete, @NonNull XXFRatioLinearLayout llDuplicate,
            @NonNull RecyclerView recyclerView, @NonNull RecyclerView refItem,
            @NonNull TextView refTitle, @NonNull LinearLayout rootView,
            @NonNull TextView tvCut) {
        this.rootView_ = rootView_;
        this.aiAssist = aiAssist;
        this.lastEditTime = lastEditTime;
        this.lastEditUser = lastEditUser;
        this.llConversion = llConversion;
        this.llDelete = llDelete;
        this.llDuplicate = llDuplicate;
        this.recyclerView = recyclerView;
        this.refItem = refItem;
        this.refTitle = refTitle;
        this.rootView = rootView;
        this.tvCut = tvCut;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView_;
    }

    @NonNull
    public static EditorSheetDialogBlockOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditorSheetDialogBlockOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the root is attached below when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.editor_sheet_dialog_block_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditorSheetDialogBlockOptionBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Lookups run in the listed order, and the first null result jumps past the return to the
        // error path, so the views after it are never searched.
        missingId: {
            id = R.id.aiAssist;
            XXFRatioLinearLayout aiAssist = ViewBindings.findChildViewById(rootView, id);
            if (aiAssist == null) {
                break missingId;
            }

            id = R.id.last_edit_time;
            TextView lastEditTime = ViewBindings.findChildViewById(rootView, id);
            if (lastEditTime == null) {
                break missingId;
            }

            id = R.id.last_edit_user;
            TextView lastEditUser = ViewBindings.findChildViewById(rootView, id);
            if (lastEditUser == null) {
                break missingId;
            }

            id = R.id.llConversion;
            XXFRatioLinearLayout llConversion = ViewBindings.findChildViewById(rootView, id);
            if (llConversion == null) {
                break missingId;
            }

            id = R.id.ll_delete;
            XXFRatioLinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
            if (llDelete == null) {
                break missingId;
            }

            id = R.id.ll_duplicate;
            XXFRatioLinearLayout llDuplicate = ViewBindings.findChildViewById(rootView, id);
            if (llDuplicate == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.ref_item;
            RecyclerView refItem = ViewBindings.findChildViewById(rootView, id);
            if (refItem == null) {
                break missingId;
            }

            id = R.id.ref_title;
            TextView refTitle = ViewBindings.findChildViewById(rootView, id);
            if (refTitle == null) {
                break missingId;
            }

            // The root needs no lookup: it is cast and reused for the public rootView field. A
            // root that is not a LinearLayout therefore fails here with ClassCastException before
            // tv_cut is searched.
            LinearLayout rootView_ = (LinearLayout) rootView;

            id = R.id.tv_cut;
            TextView tvCut = ViewBindings.findChildViewById(rootView, id);
            if (tvCut == null) {
                break missingId;
            }

            // The first argument becomes the private rootView_, and the local rootView_ fills the
            // public rootView parameter; both are the same cast object.
            return new EditorSheetDialogBlockOptionBinding((LinearLayout) rootView, aiAssist,
                    lastEditTime, lastEditUser, llConversion, llDelete, llDuplicate, recyclerView,
                    refItem, refTitle, rootView_, tvCut);
        }
        // id still holds the failing lookup, for example R.id.tv_cut when only that view is
        // absent, and getResourceName turns it into the full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
