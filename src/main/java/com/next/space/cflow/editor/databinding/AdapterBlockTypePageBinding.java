/*
 * Ties the page block layout, whose root is also the indent view, to three ViewStub fields for the
 * default, large and small page cards. inflate builds the tree and always passes the root to bind.
 * bind checks that all three stubs are present before building the binding. The fields hold the
 * stubs themselves, not views they may later inflate, so binding creates none of the card layouts.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypePageBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  /**
   * Looked up as ViewStub, so bind must run while the stubs are still in the tree; an inflated
   * ViewStub removes itself from its parent, and its id lookup would then fail.
   */
  @NonNull
  public final ViewStub defaultPageCardViewStub;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final ViewStub largePageCardViewStub;

  @NonNull
  public final ViewStub smallPageCardViewStub;

  private AdapterBlockTypePageBinding(@NonNull GroupBackgroundView rootView,
      @NonNull ViewStub defaultPageCardViewStub, @NonNull GroupBackgroundView indentView,
      @NonNull ViewStub largePageCardViewStub, @NonNull ViewStub smallPageCardViewStub) {
    this.rootView = rootView;
    this.defaultPageCardViewStub = defaultPageCardViewStub;
    this.indentView = indentView;
    this.largePageCardViewStub = largePageCardViewStub;
    this.smallPageCardViewStub = smallPageCardViewStub;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_block_type_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypePageBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.defaultPageCardViewStub;
      ViewStub defaultPageCardViewStub = ViewBindings.findChildViewById(rootView, id);
      if (defaultPageCardViewStub == null) {
        break missingId;
      }
      // The lookup covers only the root's descendants, so the root is cast directly; a root that
      // is not a GroupBackgroundView throws ClassCastException here, before the remaining stubs
      // are checked.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.largePageCardViewStub;
      ViewStub largePageCardViewStub = ViewBindings.findChildViewById(rootView, id);
      if (largePageCardViewStub == null) {
        break missingId;
      }

      id = R.id.smallPageCardViewStub;
      ViewStub smallPageCardViewStub = ViewBindings.findChildViewById(rootView, id);
      if (smallPageCardViewStub == null) {
        break missingId;
      }

      return new AdapterBlockTypePageBinding((GroupBackgroundView) rootView,
          defaultPageCardViewStub, indentView, largePageCardViewStub, smallPageCardViewStub);
    }
    // id holds the stub that failed; for example, a missing smallPageCardViewStub yields "Missing
    // required view with ID: <package>:id/smallPageCardViewStub".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
