/*
 * Binds the side-drawer add item: a FrameLayout root with a required LinearLayout child and a
 * title text. inflate loads the resource without attaching, optionally adds the root to the
 * parent, and hands it to bind. bind resolves both children in order and returns the holder, or
 * throws with the name of the first child it did not find.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterSidedrawerAddItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout createItemChild;

  @NonNull
  public final TextView createTitleTv;

  private AdapterSidedrawerAddItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout createItemChild, @NonNull TextView createTitleTv) {
    this.rootView = rootView;
    this.createItemChild = createItemChild;
    this.createTitleTv = createTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSidedrawerAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the root's layout params come only from the layout
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSidedrawerAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The manual addView below is the only
    // place the root gets attached.
    View root = inflater.inflate(R.layout.adapter_sidedrawer_add_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSidedrawerAddItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.create_item_child;
      LinearLayout createItemChild = ViewBindings.findChildViewById(rootView, id);
      if (createItemChild == null) {
        break missingId;
      }

      // This lookup runs only after create_item_child is found, so a layout missing both views
      // reports create_item_child.
      id = R.id.create_title_tv;
      TextView createTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (createTitleTv == null) {
        break missingId;
      }

      return new AdapterSidedrawerAddItemBinding((FrameLayout) rootView, createItemChild,
          createTitleTv);
    }
    // getResourceName turns the int id held at the break into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
