/*
 * Holds typed references for the page-info screen built from fragment_page_info. These are a
 * TitleBar, a nested binding for the included basic-info layout, and four ViewStubs for sections
 * that are not inflated yet. Both inflate overloads funnel into bind. bind resolves each view in
 * order, hands the included layout to LayoutPageInfoBasicBinding.bind, and either returns a
 * complete binding or throws naming the first missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

public final class FragmentPageInfoBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * A nested binding rather than a View, so the included layout's children are reached through
     * this object.
     */
    public final LayoutPageInfoBasicBinding pageInfoBasic;
    /**
     * The four stub fields keep the ViewStub objects themselves. Calling inflate() on one puts the
     * inflated layout in the stub's place in the tree, and the field still points to the removed
     * stub.
     */
    public final ViewStub pageInfoCollectionStatistics;
    public final ViewStub pageInfoContentStatistics;
    public final ViewStub pageInfoCooperation;
    public final ViewStub pageInfoShareStatistics;
    public final TitleBar titleBar;
    private FragmentPageInfoBinding(ConstraintLayout rootView, LayoutPageInfoBasicBinding pageInfoBasic,
            ViewStub pageInfoCollectionStatistics, ViewStub pageInfoContentStatistics,
            ViewStub pageInfoCooperation, ViewStub pageInfoShareStatistics, TitleBar titleBar) {
        this.rootView = rootView;
        this.pageInfoBasic = pageInfoBasic;
        this.pageInfoCollectionStatistics = pageInfoCollectionStatistics;
        this.pageInfoContentStatistics = pageInfoContentStatistics;
        this.pageInfoCooperation = pageInfoCooperation;
        this.pageInfoShareStatistics = pageInfoShareStatistics;
        this.titleBar = titleBar;
    }
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    public static FragmentPageInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    public static FragmentPageInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attachment is done by hand after inflation so the inflated root itself is what gets
        // bound. Passing a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.fragment_page_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static FragmentPageInfoBinding bind(View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by resource name.
        int id;
        missingId: {
            id = R.id.page_info_basic;
            View pageInfoBasic = ViewBindings.findChildViewById(rootView, id);
            if (pageInfoBasic == null) {
                break missingId;
            }
            // The included root is bound with its own binding class before the stubs are checked,
            // and whatever that nested bind throws is not caught here. id is reassigned right
            // after, so a later miss reports the correct id.
            LayoutPageInfoBasicBinding binding_pageInfoBasic = LayoutPageInfoBasicBinding.bind(pageInfoBasic);
            // bind expects every stub still in the tree: an already inflated stub has been removed
            // from its parent, so calling bind afterwards can fail at one of these lookups.
            id = R.id.page_info_collection_statistics;
            ViewStub pageInfoCollectionStatistics = ViewBindings.findChildViewById(rootView, id);
            if (pageInfoCollectionStatistics == null) {
                break missingId;
            }
            id = R.id.page_info_content_statistics;
            ViewStub pageInfoContentStatistics = ViewBindings.findChildViewById(rootView, id);
            if (pageInfoContentStatistics == null) {
                break missingId;
            }
            id = R.id.page_info_cooperation;
            ViewStub pageInfoCooperation = ViewBindings.findChildViewById(rootView, id);
            if (pageInfoCooperation == null) {
                break missingId;
            }
            id = R.id.page_info_share_statistics;
            ViewStub pageInfoShareStatistics = ViewBindings.findChildViewById(rootView, id);
            if (pageInfoShareStatistics == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            return new FragmentPageInfoBinding((ConstraintLayout) rootView, binding_pageInfoBasic,
                    pageInfoCollectionStatistics, pageInfoContentStatistics, pageInfoCooperation,
                    pageInfoShareStatistics, titleBar);
        }
        // Reached only through a break, with id holding the lookup that returned null.
        // getResourceName turns it into the package:type/name form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
