/*
 * Gives typed access to the views of the adapter_block_item layout: a RelativeLayout root holding
 * an icon ImageView and a name AppCompatTextView. Both inflate overloads build the view tree and
 * end in bind, which resolves each child by id and either returns a binding or throws, and the
 * private constructor leaves bind as the only way to make one.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterBlockItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView blockIcon;

  @NonNull
  public final AppCompatTextView blockName;

  private AdapterBlockItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView blockIcon,
      @NonNull AppCompatTextView blockName) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.blockName = blockName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from any container and stays detached until
    // the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params suited to that container;
    // attaching is a separate step below, and parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.adapter_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.blockIcon;
      ImageView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.blockName;
      AppCompatTextView blockName = ViewBindings.findChildViewById(rootView, id);
      if (blockName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root class fails
      // here with a ClassCastException.
      return new AdapterBlockItemBinding((RelativeLayout) rootView, blockIcon, blockName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the package:type/name form, so a missing name label gives a message
    // ending in id/blockName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
