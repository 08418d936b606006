/*
 * Binds the conversion-block dialog layout, a LinearLayout root holding a single RecyclerView. The
 * inflate overloads produce the root view and pass it to bind, which finds the list by id and
 * either returns the finished holder or throws a NullPointerException naming the missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogConversionBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView blockList;

  /**
   * Only bind creates instances, after it has found the list.
   */
  private DialogConversionBlockBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView blockList) {
    this.rootView = rootView;
    this.blockList = blockList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConversionBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root gets no parent-derived LayoutParams and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConversionBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching happens through addView when requested,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_conversion_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConversionBlockBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.blockList;
      RecyclerView blockList = ViewBindings.findChildViewById(rootView, id);
      if (blockList == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other type throws a
      // ClassCastException.
      return new DialogConversionBlockBinding((LinearLayout) rootView, blockList);
    }
    // With a single lookup, id here is always R.id.blockList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
