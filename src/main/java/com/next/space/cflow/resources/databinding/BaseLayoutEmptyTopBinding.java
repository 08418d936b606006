/*
 * Binds the base_layout_empty_top layout. inflate builds the view tree, and bind looks up the
 * action text, image and message text, returning them together with the FrameLayout root. inflate
 * always inflates with attachToRoot false and adds the view to the parent only when z is true, so
 * bind always receives the inflated root itself.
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

public final class BaseLayoutEmptyTopBinding implements ViewBinding {
    public final TextView alphaEmptyActionTv;
    public final ImageView alphaEmptyViewIv;
    public final TextView alphaEmptyViewTv;
    private final FrameLayout rootView;

    private BaseLayoutEmptyTopBinding(FrameLayout rootView, TextView alphaEmptyActionTv, ImageView alphaEmptyViewIv, TextView alphaEmptyViewTv) {
        this.rootView = rootView;
        this.alphaEmptyActionTv = alphaEmptyActionTv;
        this.alphaEmptyViewIv = alphaEmptyViewIv;
        this.alphaEmptyViewTv = alphaEmptyViewTv;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static BaseLayoutEmptyTopBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the root's XML layout parameters are not resolved against any container.
        return inflate(layoutInflater, null, false);
    }

    public static BaseLayoutEmptyTopBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.base_layout_empty_top, viewGroup, false);
        if (z) {
            // z set to true needs a non-null viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BaseLayoutEmptyTopBinding bind(View view) {
        // id follows each lookup, so the exception names the first missing child. If the message
        // text is absent, for example, id is alpha_empty_view_tv when the throw is reached.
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
                    return new BaseLayoutEmptyTopBinding((FrameLayout) view, alphaEmptyActionTv, alphaEmptyViewIv, alphaEmptyViewTv);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
