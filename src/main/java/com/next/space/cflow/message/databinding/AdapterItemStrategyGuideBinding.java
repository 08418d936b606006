/*
 * Typed view holder for the strategy-guide item layout. inflate creates the view tree from that
 * layout and hands it to bind, which looks up the banner image and the subtitle, timestamp and
 * title texts once and keeps them in final fields, so callers skip repeated searches. The root is
 * cast to LinearLayoutCompat, and bind fails fast if any of the four child IDs is absent.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.message.R;

public final class AdapterItemStrategyGuideBinding implements ViewBinding {
    public final ImageView banner;
    private final LinearLayoutCompat rootView;
    public final TextView subTitle;
    public final TextView timestamp;
    public final TextView title;

    private AdapterItemStrategyGuideBinding(LinearLayoutCompat rootView, ImageView banner, TextView subTitle, TextView timestamp, TextView title) {
        this.rootView = rootView;
        this.banner = banner;
        this.subTitle = subTitle;
        this.timestamp = timestamp;
        this.title = title;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    public static AdapterItemStrategyGuideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false for attaching, so the parent only supplies layout parameters.
     * The view is then added by hand when attachToParent is true, which requires a non-null
     * parent.
     */
    public static AdapterItemStrategyGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_item_strategy_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterItemStrategyGuideBinding bind(View rootView) {
        // id is updated before each lookup, so when the chain stops early it still holds the ID
        // that was not found and the exception names that view.
        int id = R.id.banner;
        ImageView banner = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (banner != null) {
            id = R.id.subTitle;
            TextView subTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subTitle != null) {
                id = R.id.timestamp;
                TextView timestamp = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (timestamp != null) {
                    id = R.id.title;
                    TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (title != null) {
                        return new AdapterItemStrategyGuideBinding((LinearLayoutCompat) rootView, banner, subTitle, timestamp, title);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
