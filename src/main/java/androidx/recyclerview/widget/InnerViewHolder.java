/*
 * Extends ViewHolder with a getter for its owning RecyclerView, reachable through same-package
 * access, plus empty attach, recycle and detach hooks for subclasses.
 */
package androidx.recyclerview.widget;

import android.view.View;

import androidx.annotation.NonNull;

public class InnerViewHolder extends RecyclerView.ViewHolder {

    public InnerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public RecyclerView getRecyclerView() {
        return mOwnerRecyclerView;
    }

    public void onViewAttachedToWindow() {

    }

    public void onViewRecycled() {

    }

    public void onViewDetachedFromWindow() {

    }
}
