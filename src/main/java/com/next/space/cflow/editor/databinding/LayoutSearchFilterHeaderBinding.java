/*
 * Binds the search filter header layout to typed view fields, so callers can reach each widget
 * without looking it up by id again. Both inflate overloads build the view tree and pass its root
 * to bind. bind can also be called directly on a tree inflated elsewhere. It resolves every
 * required child by id and builds an immutable holder, or throws instead of returning a partial
 * binding. The root must be a LinearLayoutCompat. Four LinearLayout/TextView/ImageView triples
 * share one naming pattern, so adding or removing a row means changing the field, the constructor
 * parameter and the lookup together.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.editor.R;

public final class LayoutSearchFilterHeaderBinding implements ViewBinding {
    /**
     * Root of the inflated tree. It is private and reached only through getRoot, which narrows the
     * return type to LinearLayoutCompat.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final TextView countBtn;

    @NonNull
    public final ImageView filterCreateTimeClear;

    /**
     * Each filter row is a LinearLayout container, a TextView holding its value and an ImageView
     * next to it. The create-time, creator, edit-time and search-page rows all have this shape.
     */
    @NonNull
    public final LinearLayout filterCreateTimeLayout;

    @NonNull
    public final TextView filterCreateTimeValue;

    @NonNull
    public final ImageView filterCreatorClear;

    @NonNull
    public final LinearLayout filterCreatorLayout;

    @NonNull
    public final TextView filterCreatorValue;

    @NonNull
    public final ImageView filterEditTimeClear;

    @NonNull
    public final LinearLayout filterEditTimeLayout;

    @NonNull
    public final TextView filterEditTimeValue;

    /**
     * SwitchButton comes from the kyleduo switchbutton library. The view under
     * filter_only_search_title_sb must be of that type, or the assignment from the generic lookup
     * throws ClassCastException.
     */
    @NonNull
    public final SwitchButton filterOnlySearchTitleSb;

    @NonNull
    public final ImageView filterSearchPageClear;

    @NonNull
    public final LinearLayout filterSearchPageLayout;

    @NonNull
    public final TextView filterSearchPageValue;

    @NonNull
    public final TextView searchResultTv;

    /**
     * Private, so a binding can only be obtained through inflate or bind, and both guarantee that
     * every argument was found.
     */
    private LayoutSearchFilterHeaderBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView countBtn,
            @NonNull ImageView filterCreateTimeClear, @NonNull LinearLayout filterCreateTimeLayout,
            @NonNull TextView filterCreateTimeValue, @NonNull ImageView filterCreatorClear,
            @NonNull LinearLayout filterCreatorLayout, @NonNull TextView filterCreatorValue,
            @NonNull ImageView filterEditTimeClear, @NonNull LinearLayout filterEditTimeLayout,
            @NonNull TextView filterEditTimeValue, @NonNull SwitchButton filterOnlySearchTitleSb,
            @NonNull ImageView filterSearchPageClear, @NonNull LinearLayout filterSearchPageLayout,
            @NonNull TextView filterSearchPageValue, @NonNull TextView searchResultTv) {
        this.rootView = rootView;
        this.countBtn = countBtn;
        this.filterCreateTimeClear = filterCreateTimeClear;
        this.filterCreateTimeLayout = filterCreateTimeLayout;
        this.filterCreateTimeValue = filterCreateTimeValue;
        this.filterCreatorClear = filterCreatorClear;
        this.filterCreatorLayout = filterCreatorLayout;
        this.filterCreatorValue = filterCreatorValue;
        this.filterEditTimeClear = filterEditTimeClear;
        this.filterEditTimeLayout = filterEditTimeLayout;
        this.filterEditTimeValue = filterEditTimeValue;
        this.filterOnlySearchTitleSb = filterOnlySearchTitleSb;
        this.filterSearchPageClear = filterSearchPageClear;
        this.filterSearchPageLayout = filterSearchPageLayout;
        this.filterSearchPageValue = filterSearchPageValue;
        this.searchResultTv = searchResultTv;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams
     * and the view is not attached; the caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static LayoutSearchFilterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSearchFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with false and attaches by hand afterwards. Passing parent still lets
        // the inflater build LayoutParams that match the parent type. Attaching separately means
        // the method returns this layout's root rather than parent.
        View root = inflater.inflate(R.layout.layout_search_filter_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSearchFilterHeaderBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that, after any break, it still holds the
        // id of the lookup that failed.
        int id;
        // Labelled block: each lookup breaks out on null, skipping the constructor and falling
        // through to the error path. Lookups run in order, so only the first missing view is
        // reported.
        missingId: {
            id = R.id.count_btn;
            // findChildViewById searches below rootView for the id and returns null when nothing
            // matches; the result is cast to the declared field type.
            TextView countBtn = ViewBindings.findChildViewById(rootView, id);
            if (countBtn == null) {
                break missingId;
            }

            id = R.id.filter_create_time_clear;
            ImageView filterCreateTimeClear = ViewBindings.findChildViewById(rootView, id);
            if (filterCreateTimeClear == null) {
                break missingId;
            }

            id = R.id.filter_create_time_layout;
            LinearLayout filterCreateTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterCreateTimeLayout == null) {
                break missingId;
            }

            id = R.id.filter_create_time_value;
            TextView filterCreateTimeValue = ViewBindings.findChildViewById(rootView, id);
            if (filterCreateTimeValue == null) {
                break missingId;
            }

            id = R.id.filter_creator_clear;
            ImageView filterCreatorClear = ViewBindings.findChildViewById(rootView, id);
            if (filterCreatorClear == null) {
                break missingId;
            }

            id = R.id.filter_creator_layout;
            LinearLayout filterCreatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterCreatorLayout == null) {
                break missingId;
            }

            id = R.id.filter_creator_value;
            TextView filterCreatorValue = ViewBindings.findChildViewById(rootView, id);
            if (filterCreatorValue == null) {
                break missingId;
            }

            id = R.id.filter_edit_time_clear;
            ImageView filterEditTimeClear = ViewBindings.findChildViewById(rootView, id);
            if (filterEditTimeClear == null) {
                break missingId;
            }

            id = R.id.filter_edit_time_layout;
            LinearLayout filterEditTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterEditTimeLayout == null) {
                break missingId;
            }

            id = R.id.filter_edit_time_value;
            TextView filterEditTimeValue = ViewBindings.findChildViewById(rootView, id);
            if (filterEditTimeValue == null) {
                break missingId;
            }

            id = R.id.filter_only_search_title_sb;
            SwitchButton filterOnlySearchTitleSb = ViewBindings.findChildViewById(rootView, id);
            if (filterOnlySearchTitleSb == null) {
                break missingId;
            }

            id = R.id.filter_search_page_clear;
            ImageView filterSearchPageClear = ViewBindings.findChildViewById(rootView, id);
            if (filterSearchPageClear == null) {
                break missingId;
            }

            id = R.id.filter_search_page_layout;
            LinearLayout filterSearchPageLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterSearchPageLayout == null) {
                break missingId;
            }

            id = R.id.filter_search_page_value;
            TextView filterSearchPageValue = ViewBindings.findChildViewById(rootView, id);
            if (filterSearchPageValue == null) {
                break missingId;
            }

            id = R.id.search_result_tv;
            TextView searchResultTv = ViewBindings.findChildViewById(rootView, id);
            if (searchResultTv == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeed. The root cast throws
            // ClassCastException when the view passed in is not a LinearLayoutCompat, for example
            // when bind is given a different layout's root.
            return new LayoutSearchFilterHeaderBinding((LinearLayoutCompat) rootView, countBtn,
                    filterCreateTimeClear, filterCreateTimeLayout, filterCreateTimeValue, filterCreatorClear,
                    filterCreatorLayout, filterCreatorValue, filterEditTimeClear, filterEditTimeLayout,
                    filterEditTimeValue, filterOnlySearchTitleSb, filterSearchPageClear, filterSearchPageLayout,
                    filterSearchPageValue, searchResultTv);
        }
        // Example: if filter_edit_time_value is absent, id still holds
        // R.id.filter_edit_time_value. getResourceName turns it into the full
        // package:id/filter_edit_time_value name, which becomes the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
