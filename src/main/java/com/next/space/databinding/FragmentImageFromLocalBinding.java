/*
 * Binds the local-image fragment layout under a LinearLayout root. It holds a clear text, an
 * XXFListStateLayout, a RecyclerView, an XXFRoundButton for selecting a local image, an upload
 * description and an upload history title. bind resolves these six IDs one after another and
 * returns a binding only if every lookup succeeds. The first missing ID ends the search and is
 * reported by resource name in a NullPointerException.
 */
package com.next.space.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.R;
import com.zenrorel.view.loading.XXFListStateLayout;
import com.zenrorel.view.round.XXFRoundButton;

public final class FragmentImageFromLocalBinding implements ViewBinding {
    public final TextView clear;
    public final XXFListStateLayout listStateLayout;
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final XXFRoundButton selectLocalImageBtn;
    public final TextView tvUploadDescription;
    public final TextView uploadHistoryTitle;

    /**
     * After the root, parameters arrive in bind's lookup order: clear, listStateLayout,
     * recyclerView, select_local_image_btn, tvUploadDescription, upload_history_title.
     */
    private FragmentImageFromLocalBinding(LinearLayout linearLayout, TextView textView, XXFListStateLayout listStateLayout, RecyclerView recyclerView, XXFRoundButton roundButton, TextView textView2, TextView textView3) {
        this.rootView = linearLayout;
        this.clear = textView;
        this.listStateLayout = listStateLayout;
        this.recyclerView = recyclerView;
        this.selectLocalImageBtn = roundButton;
        this.tvUploadDescription = textView2;
        this.uploadHistoryTitle = textView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentImageFromLocalBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentImageFromLocalBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates detached, then calls addView by hand; passing attachToParent true with a null
        // viewGroup would throw at addView.
        View inflate = layoutInflater.inflate(R.layout.fragment_image_from_local, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentImageFromLocalBinding bind(View view) {
        // id is reassigned just before each lookup, so after a failed branch it holds the ID that
        // came back null.
        int id = R.id.clear;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.listStateLayout;
            XXFListStateLayout listStateLayout = (XXFListStateLayout) ViewBindings.findChildViewById(view, id);
            if (listStateLayout != null) {
                id = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = R.id.select_local_image_btn;
                    XXFRoundButton roundButton = (XXFRoundButton) ViewBindings.findChildViewById(view, id);
                    if (roundButton != null) {
                        id = R.id.tvUploadDescription;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            id = R.id.upload_history_title;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView3 != null) {
                                // Reachable only when all six children are found; the root must be
                                // a LinearLayout for the cast.
                                return new FragmentImageFromLocalBinding((LinearLayout) view, textView, listStateLayout, recyclerView, roundButton, textView2, textView3);
                            }
                        }
                    }
                }
            }
        }
        // Example: if clear, listStateLayout and recyclerView are found but select_local_image_btn
        // is absent, id is R.id.select_local_image_btn here and the later lookups never ran.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
