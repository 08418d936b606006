/*
 * Binds the share-footer layout: a ConstraintLayout root holding a QR code image, a user-name text
 * and a user icon, each of which must exist. Code either inflates the layout here or passes an
 * inflated root to bind. bind looks up the three children and throws as soon as one is absent.
 */
package com.next.space.cflow.user.provider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.provider.R;

public final class ShareFooterTemplateBinding implements ViewBinding {
    public final ImageView qrCodeImage;
    private final ConstraintLayout rootView;
    public final TextView shareUserName;
    public final ImageView userIcon;

    private ShareFooterTemplateBinding(ConstraintLayout constraintLayout, ImageView imageView, TextView textView, ImageView imageView2) {
        this.rootView = constraintLayout;
        this.qrCodeImage = imageView;
        this.shareUserName = textView;
        this.userIcon = imageView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ShareFooterTemplateBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The view is added to viewGroup by hand after inflation, so passing attachToParent true
     * requires a non-null viewGroup. The one-argument overload never takes that branch.
     */
    public static ShareFooterTemplateBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.share_footer_template, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ShareFooterTemplateBinding bind(View view) {
        // id always holds the ID being looked up, so after a miss it names the first absent child.
        // For example, a missing shareUserName view leaves id at R.id.shareUserName for the
        // message below.
        int id = R.id.qr_code_image;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.shareUserName;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.userIcon;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView2 != null) {
                    // The root cast assumes the layout root is a ConstraintLayout.
                    return new ShareFooterTemplateBinding((ConstraintLayout) view, imageView, textView, imageView2);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
