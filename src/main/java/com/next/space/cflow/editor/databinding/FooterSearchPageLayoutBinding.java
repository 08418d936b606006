/*
 * Binds the search page footer layout, whose root LinearLayout is itself the footerSearch view, so
 * bind looks up no children and only checks and casts the root.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class FooterSearchPageLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;


    /**
     * The same object as rootView; bind performs no child lookup to find it.
     */
    @NonNull
    public final LinearLayout footerSearch;

    private FooterSearchPageLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout footerSearch) {
        this.rootView = rootView;
        this.footerSearch = footerSearch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterSearchPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FooterSearchPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attaching happens below, and only when
        // attachToParent is true with a non-null parent.
        View root = inflater.inflate(R.layout.footer_search_page_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FooterSearchPageLayoutBinding bind(@NonNull View rootView) {
        // A null root is reported here with a NullPointerException whose message is rootView,
        // before the casts below run.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        
        // Both arguments are the same cast root; a root of any other type throws
        // ClassCastException.
        return new FooterSearchPageLayoutBinding((LinearLayout) rootView, (LinearLayout) rootView);
    }
}
