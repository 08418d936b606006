/*
 * Holds typed references to the three children of the group-item layout so callers skip repeated
 * id lookups. Both inflate overloads build the view tree from the layout resource and pass it to
 * bind. bind finds each required child by id in a fixed order, then either constructs the holder
 * or throws naming the first id it did not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterMoveBlockGroupItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to LinearLayout, so a root of any other type fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView tvGroupExpand;

  @NonNull
  public final TextView tvGroupTitle;

  private AdapterMoveBlockGroupItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView tvGroupExpand, @NonNull TextView tvGroupTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvGroupExpand = tvGroupExpand;
    this.tvGroupTitle = tvGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMoveBlockGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMoveBlockGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent but passing false lets the inflater make layout parameters for that parent
    // while leaving attachment to addView; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.adapter_move_block_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMoveBlockGroupItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.iv_close;
      // findChildViewById looks only below the root and returns null, not an exception, when no
      // match exists.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvGroupExpand;
      ImageView tvGroupExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupExpand == null) {
        break missingId;
      }

      id = R.id.tvGroupTitle;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      return new AdapterMoveBlockGroupItemBinding((LinearLayout) rootView, ivClose, tvGroupExpand,
          tvGroupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
