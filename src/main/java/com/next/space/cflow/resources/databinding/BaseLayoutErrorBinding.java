/*
 * Binds the base_layout_error layout. bind finds four required children in turn: an image, a retry
 * text, a message text and an appeal button. It returns them with the MaxOrMinLayout root, or
 * throws naming the first child it could not find. inflate inflates without attaching and adds the
 * view to the parent only when z is true, so bind always receives the inflated root.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.resources.R;
import com.zenrorel.view.round.XXFRoundTextView;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class BaseLayoutErrorBinding implements ViewBinding {
    public final XXFRoundTextView btnAppeal;
    public final ImageView alphaErrorViewIv;
    public final TextView alphaErrorViewRetryTv;
    public final TextView alphaErrorViewTv;

    private final MaxOrMinLayout rootView;

    /**
     * The parameter order differs from the field order; bind, the only caller, passes its
     * arguments in this parameter order.
     */
    private BaseLayoutErrorBinding(MaxOrMinLayout rootView, ImageView alphaErrorViewIv, TextView alphaErrorViewRetryTv, TextView alphaErrorViewTv, XXFRoundTextView btnAppeal) {
        this.rootView = rootView;
        this.alphaErrorViewIv = alphaErrorViewIv;
        this.alphaErrorViewRetryTv = alphaErrorViewRetryTv;
        this.alphaErrorViewTv = alphaErrorViewTv;
        this.btnAppeal = btnAppeal;
    }

    @Override // androidx.viewbinding.ViewBinding
    public MaxOrMinLayout getRoot() {
        return this.rootView;
    }

    public static BaseLayoutErrorBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the root's XML layout parameters are not resolved against any container.
        return inflate(layoutInflater, null, false);
    }

    public static BaseLayoutErrorBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.base_layout_error, viewGroup, false);
        if (z) {
            // z set to true needs a non-null viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * The first three ids come from the com.zenrorel.view R class and btnAppeal comes from this
     * module's R. Moving any of them between modules changes which constant must be used here.
     */
    public static BaseLayoutErrorBinding bind(View view) {
        // id follows each lookup so the exception can name the missing view. If only btnAppeal is
        // absent, for example, id is R.id.btnAppeal at the throw.
        int id = com.zenrorel.view.R.id.alpha_error_view_iv;
        ImageView alphaErrorViewIv = (ImageView) ViewBindings.findChildViewById(view, com.zenrorel.view.R.id.alpha_error_view_iv);
        if (alphaErrorViewIv != null) {
            id = com.zenrorel.view.R.id.alpha_error_view_retry_tv;
            TextView alphaErrorViewRetryTv = (TextView) ViewBindings.findChildViewById(view, com.zenrorel.view.R.id.alpha_error_view_retry_tv);
            if (alphaErrorViewRetryTv != null) {
                id = com.zenrorel.view.R.id.alpha_error_view_tv;
                TextView alphaErrorViewTv = (TextView) ViewBindings.findChildViewById(view, com.zenrorel.view.R.id.alpha_error_view_tv);
                if (alphaErrorViewTv != null) {
                    id = R.id.btnAppeal;
                    XXFRoundTextView btnAppeal = (XXFRoundTextView) ViewBindings.findChildViewById(view, R.id.btnAppeal);
                    if (btnAppeal != null) {
                        // The cast requires the layout root to be a MaxOrMinLayout; any other root
                        // type throws ClassCastException.
                        return new BaseLayoutErrorBinding((MaxOrMinLayout) view, alphaErrorViewIv, alphaErrorViewRetryTv, alphaErrorViewTv, btnAppeal);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
