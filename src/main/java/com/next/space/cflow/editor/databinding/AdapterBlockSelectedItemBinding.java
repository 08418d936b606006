/*
 * Gives typed access to the views of the adapter_block_selected_item layout: a LinearLayout row
 * with a BlockIconView, a clear ImageView and a page-name TextView. Each inflate overload ends in
 * bind, which checks the children in the order block_icon, clear_btn, tvPageName. All fields are
 * final and set once by the private constructor, so a binding holds exactly the views found at
 * bind time.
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

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

public final class AdapterBlockSelectedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  /**
   * The clear button, looked up by the clear_btn id.
   */
  @NonNull
  public final ImageView clearBtn;

  @NonNull
  public final TextView tvPageName;

  private AdapterBlockSelectedItemBinding(@NonNull LinearLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull ImageView clearBtn, @NonNull TextView tvPageName) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.clearBtn = clearBtn;
    this.tvPageName = tvPageName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received and cast, not a copy.
    return rootView;
  }

  @NonNull
  public static AdapterBlockSelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent; the caller must add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout params for it, while attachment waits for
    // the addView below; a null parent with attachToParent set to true fails at that call.
    View root = inflater.inflate(R.layout.adapter_block_selected_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockSelectedItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // Because checks run in sequence, an absent block_icon is reported even if clear_btn and
      // tvPageName are also absent, so one failure names at most one id.
      id = R.id.block_icon;
      // findChildViewById returns a generic type, so a view in the layout of another class fails
      // with a ClassCastException at this assignment rather than as a null.
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      ImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.tvPageName;
      TextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      // Reaching this line means all three children were found; the cast requires the root to be a
      // LinearLayout.
      return new AdapterBlockSelectedItemBinding((LinearLayout) rootView, blockIcon, clearBtn,
          tvPageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
