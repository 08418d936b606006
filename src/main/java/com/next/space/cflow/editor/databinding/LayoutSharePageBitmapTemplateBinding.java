/*
 * Binds the share page bitmap template: a NestedScrollView root holding an ImageView and a
 * FrameLayout. bind looks up the two children and reuses the root as a third field. As a result,
 * shareLayoutRoot and getRoot() return the same NestedScrollView. inflate produces the tree and
 * hands it to bind, and a missing child ends in a NullPointerException that names its id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutSharePageBitmapTemplateBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final ImageView contentImage;

    @NonNull
    public final FrameLayout shareFooter;

    /**
     * Assigned from rootView itself in bind, so it is the object getRoot returns and can never
     * cause a missing-view error.
     */
    @NonNull
    public final NestedScrollView shareLayoutRoot;

    private LayoutSharePageBitmapTemplateBinding(@NonNull NestedScrollView rootView,
            @NonNull ImageView contentImage, @NonNull FrameLayout shareFooter,
            @NonNull NestedScrollView shareLayoutRoot) {
        this.rootView = rootView;
        this.contentImage = contentImage;
        this.shareFooter = shareFooter;
        this.shareLayoutRoot = shareLayoutRoot;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSharePageBitmapTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSharePageBitmapTemplateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with false and attaches afterwards, so the binding always wraps this layout's
        // own root, whether or not it is added to parent.
        View root = inflater.inflate(R.layout.layout_share_page_bitmap_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSharePageBitmapTemplateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content_image;
            ImageView contentImage = ViewBindings.findChildViewById(rootView, id);
            if (contentImage == null) {
                break missingId;
            }

            id = R.id.share_footer;
            FrameLayout shareFooter = ViewBindings.findChildViewById(rootView, id);
            if (shareFooter == null) {
                break missingId;
            }

            // No lookup here because the root fills this field. Only content_image and
            // share_footer can be reported; for example, a missing share_footer leaves id at
            // R.id.share_footer.
            NestedScrollView shareLayoutRoot = (NestedScrollView) rootView;

            return new LayoutSharePageBitmapTemplateBinding((NestedScrollView) rootView, contentImage, shareFooter,
                    shareLayoutRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
