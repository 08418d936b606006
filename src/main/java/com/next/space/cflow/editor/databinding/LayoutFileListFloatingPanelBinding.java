/*
 * Binds the file list floating panel layout, whose root is a FloatingPanel holding five text
 * actions. The inflate overloads build the layout and hand it to bind, which resolves each action
 * by id and constructs the binding. The root is also exposed as floatingPanel, so that field and
 * getRoot return the same object. bind throws if any action is absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.cloud.ui.widget.FloatingPanel;
import com.next.space.cflow.editor.R;

public final class LayoutFileListFloatingPanelBinding implements ViewBinding {
  @NonNull
  private final FloatingPanel rootView;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView duplicate;

  @NonNull
  public final TextView duplicateToPage;

  @NonNull
  public final FloatingPanel floatingPanel;

  @NonNull
  public final TextView move;

  private LayoutFileListFloatingPanelBinding(@NonNull FloatingPanel rootView,
      @NonNull TextView delete, @NonNull TextView download, @NonNull TextView duplicate,
      @NonNull TextView duplicateToPage, @NonNull FloatingPanel floatingPanel,
      @NonNull TextView move) {
    this.rootView = rootView;
    this.delete = delete;
    this.download = download;
    this.duplicate = duplicate;
    this.duplicateToPage = duplicateToPage;
    this.floatingPanel = floatingPanel;
    this.move = move;
  }

  @Override
  @NonNull
  public FloatingPanel getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileListFloatingPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileListFloatingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, with the parent supplying only layout params. addView
    // attaches it afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_file_list_floating_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileListFloatingPanelBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its id.
    int id;
    // The lookups run in the order delete, download, duplicate, duplicateToPage, move. id ends on
    // the first one not found, and the message names it.
    missingId: {
      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.duplicate;
      TextView duplicate = ViewBindings.findChildViewById(rootView, id);
      if (duplicate == null) {
        break missingId;
      }

      id = R.id.duplicateToPage;
      TextView duplicateToPage = ViewBindings.findChildViewById(rootView, id);
      if (duplicateToPage == null) {
        break missingId;
      }

      // The root is reused instead of looked up, since findChildViewById searches only below the
      // root. This cast runs before move is looked up, so a wrong root type raises
      // ClassCastException ahead of any missing move view.
      FloatingPanel floatingPanel = (FloatingPanel) rootView;

      id = R.id.move;
      TextView move = ViewBindings.findChildViewById(rootView, id);
      if (move == null) {
        break missingId;
      }

      return new LayoutFileListFloatingPanelBinding((FloatingPanel) rootView, delete, download,
          duplicate, duplicateToPage, floatingPanel, move);
    }
    // The int id is turned into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
