/*
 * Binds the file-manager layout, exposing an action text button and a RecyclerView inside a
 * MaxOrMinLayout root. The inflate overloads build the tree and delegate to bind, which requires
 * both children and throws with the name of the first one it cannot find.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class FragmentFileManagerBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final TextView actionBtn;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentFileManagerBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull TextView actionBtn, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is done explicitly below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_file_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileManagerBinding bind(@NonNull View rootView) {
    // Each required view is checked in turn; the id of the first missing one is reported.
    int id;
    // action_btn is checked before recyclerView, so if both are missing the exception names
    // action_btn.
    missingId: {
      id = R.id.action_btn;
      TextView actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a MaxOrMinLayout for the cast to succeed; both children are non-null at
      // this point.
      return new FragmentFileManagerBinding((MaxOrMinLayout) rootView, actionBtn, recyclerView);
    }
    // id still holds the failing lookup, giving the message the missing view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
