/*
 * Binds the occupation selection screen, a LinearLayout root with a RecyclerView list and a
 * TitleBar. inflate inflates the layout and hands the result to bind, which fetches both children
 * by id. It throws naming the first one absent and otherwise wraps both in a binding with final
 * fields.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentOccupationSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView occupationList;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Called only from bind after both lookups succeed.
   */
  private UserFragmentOccupationSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView occupationList, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.occupationList = occupationList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentOccupationSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentOccupationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater only uses the parent for layout params; the adding happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.user_fragment_occupation_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentOccupationSelectionBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The list is checked first, so when both children are missing the error names
      // occupation_list.
      id = R.id.occupation_list;
      RecyclerView occupationList = ViewBindings.findChildViewById(rootView, id);
      if (occupationList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the top view is not a LinearLayout.
      return new UserFragmentOccupationSelectionBinding((LinearLayout) rootView, occupationList,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
