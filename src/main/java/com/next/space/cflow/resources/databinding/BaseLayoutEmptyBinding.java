/*
 * Binds the base_layout_empty layout. inflate builds the view tree, and bind looks up the three
 * required children and returns a holder with direct references to them and the FrameLayout root.
 * inflate always inflates with attachToRoot false and adds the view itself only when asked, so
 * bind always receives the inflated root rather than the parent.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.resources.R;

public final class BaseLayoutEmptyBinding implements ViewBinding {
    public final TextView alphaEmptyActionTv;
    public final ImageView alphaEmptyViewIv;
    public final TextView alphaEmptyViewTv;
    private final FrameLayout rootView;

    private BaseLayoutEmptyBinding(FrameLayout rootView, TextView alphaEmptyActionTv, ImageView alphaEmptyViewIv, TextView alphaEmptyViewTv) {
        this.rootView = rootView;
        this.alphaEmptyActionTv = alphaEmptyActionTv;
        this.alphaEmptyViewIv = alphaEmptyViewIv;
        this.alphaEmptyViewTv = alphaEmptyViewTv;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static BaseLayoutEmptyBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the root's XML layout parameters are not resolved against any container.
        return inflate(layoutInflater, null, false);
    }

    public static BaseLayoutEmptyBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.base_layout_empty, viewGroup, false);
        if (z) {
            // z set to true needs a non-null viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BaseLayoutEmptyBinding bind(View view) {
        // id follows each lookup, so the exception names the first missing child. If the image
        // view is absent, for example, id is alpha_empty_view_iv when the throw is reached.
        int id = R.id.alpha_empty_action_tv;
        TextView alphaEmptyActionTv = (TextView) ViewBindings.findChildViewById(view, R.id.alpha_empty_action_tv);
        if (alphaEmptyActionTv != null) {
            id = R.id.alpha_empty_view_iv;
            ImageView alphaEmptyViewIv = (ImageView) ViewBindings.findChildViewById(view, R.id.alpha_empty_view_iv);
            if (alphaEmptyViewIv != null) {
                id = R.id.alpha_empty_view_tv;
                TextView alphaEmptyViewTv = (TextView) ViewBindings.findChildViewById(view, R.id.alpha_empty_view_tv);
                if (alphaEmptyViewTv != null) {
                    // The cast requires the layout root to be a FrameLayout; any other root type
                    // throws ClassCastException.
                    return new BaseLayoutEmptyBinding((FrameLayout) view, alphaEmptyActionTv, alphaEmptyViewIv, alphaEmptyViewTv);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
