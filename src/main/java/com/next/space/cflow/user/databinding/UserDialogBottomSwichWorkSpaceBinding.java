/*
 * Binds a dialog layout made of a FrameLayout root, a create_work_space text view and a
 * RecyclerView. inflate produces the root and hands it to bind. bind finds both children or throws
 * a NullPointerException naming whichever was missing first.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class UserDialogBottomSwichWorkSpaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Field name is the camel-case form of the layout id create_work_space used in bind.
   */
  @NonNull
  public final TextView createWorkSpace;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only bind constructs this, after both lookups succeed.
   */
  private UserDialogBottomSwichWorkSpaceBinding(@NonNull FrameLayout rootView,
      @NonNull TextView createWorkSpace, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.createWorkSpace = createWorkSpace;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDialogBottomSwichWorkSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params come from a container and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserDialogBottomSwichWorkSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the view itself, so the return value of inflate is the
    // dialog root even when attaching.
    View root = inflater.inflate(R.layout.user_dialog_bottom_swich_work_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDialogBottomSwichWorkSpaceBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Order matters only for the message: create_work_space is checked before recyclerView, so if
    // both are absent only the first is named.
    missingId: {
      id = R.id.create_work_space;
      TextView createWorkSpace = ViewBindings.findChildViewById(rootView, id);
      if (createWorkSpace == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout.
      return new UserDialogBottomSwichWorkSpaceBinding((FrameLayout) rootView, createWorkSpace,
          recyclerView);
    }
    // The numeric id is converted to its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
