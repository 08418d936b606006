/*
 * Binds the share-item layout, which consists of a single RecyclerView that is both the root and
 * recyclerViewBottom. With no child to look up, bind only checks the root for null and casts it.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class FragmentShareItemBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same instance as rootView, since the layout has no children to bind.
   */
  @NonNull
  public final RecyclerView recyclerViewBottom;

  private FragmentShareItemBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerViewBottom) {
    this.rootView = rootView;
    this.recyclerViewBottom = recyclerViewBottom;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can compute layout params for the RecyclerView
    // root.
    View root = inflater.inflate(R.layout.fragment_share_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareItemBinding bind(@NonNull View rootView) {
    // There is no findChildViewById call that could fail, so this explicit check is the only
    // guard. A null root throws here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is any view other than a
    // RecyclerView.
    RecyclerView recyclerViewBottom = (RecyclerView) rootView;

    return new FragmentShareItemBinding((RecyclerView) rootView, recyclerViewBottom);
  }
}
