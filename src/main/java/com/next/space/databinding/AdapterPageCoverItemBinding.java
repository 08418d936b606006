/*
 * Binding for a page-cover item: a CardView root wrapping one XXFRatioImageView with ID imageView.
 * bind looks that image up and wraps both views. The inflate overloads reach bind after inflating
 * without attaching.
 */
package com.next.space.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.R;
import com.zenrorel.view.ration.XXFRatioImageView;

public final class AdapterPageCoverItemBinding implements ViewBinding {
    public final XXFRatioImageView imageView;
    private final CardView rootView;

    private AdapterPageCoverItemBinding(CardView cardView, XXFRatioImageView ratioImageView) {
        this.rootView = cardView;
        this.imageView = ratioImageView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CardView getRoot() {
        return this.rootView;
    }

    public static AdapterPageCoverItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToParent true with a null viewGroup would fail at addView, so the single-argument form
     * fixes it to false.
     */
    public static AdapterPageCoverItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.adapter_page_cover_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AdapterPageCoverItemBinding bind(View view) {
        // With only one required child there is no running id variable; R.id.imageView is reused
        // directly in the error path.
        XXFRatioImageView ratioImageView = (XXFRatioImageView) ViewBindings.findChildViewById(view, R.id.imageView);
        if (ratioImageView != null) {
            // The cast expects the bound root to be a CardView; any other root type throws
            // ClassCastException.
            return new AdapterPageCoverItemBinding((CardView) view, ratioImageView);
        }
        String resourceName = view.getResources().getResourceName(R.id.imageView);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
