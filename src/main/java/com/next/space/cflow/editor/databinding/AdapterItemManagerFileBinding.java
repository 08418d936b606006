/*
 * Wraps the adapter_item_manager_file layout in a holder for its LinearLayout root and nine
 * children, including a BlockIconView, a delete button, a nested LinearLayout and several text
 * views. Both inflate forms build the tree and hand it to bind, and bind can also be called on an
 * existing root. bind checks each of the nine ids in turn and constructs the holder only once all
 * are found. Otherwise it throws, naming the first id that is missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

public final class AdapterItemManagerFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final AppCompatImageView btnDelete;

  @NonNull
  public final TextView fileIsDeleted;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final LinearLayout pagePathLayout;

  @NonNull
  public final TextView tvPageEnd;

  @NonNull
  public final TextView tvPageMiddle;

  @NonNull
  public final TextView tvPageName;

  @NonNull
  public final TextView tvPageRoot;

  /**
   * The ten arguments map one-to-one onto the fields; only bind calls this, and only with non-null
   * views.
   */
  private AdapterItemManagerFileBinding(@NonNull LinearLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull AppCompatImageView btnDelete,
      @NonNull TextView fileIsDeleted, @NonNull TextView fileSize,
      @NonNull LinearLayout pagePathLayout, @NonNull TextView tvPageEnd,
      @NonNull TextView tvPageMiddle, @NonNull TextView tvPageName, @NonNull TextView tvPageRoot) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.btnDelete = btnDelete;
    this.fileIsDeleted = fileIsDeleted;
    this.fileSize = fileSize;
    this.pagePathLayout = pagePathLayout;
    this.tvPageEnd = tvPageEnd;
    this.tvPageMiddle = tvPageMiddle;
    this.tvPageName = tvPageName;
    this.tvPageRoot = tvPageRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemManagerFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent supplies layout params and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemManagerFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added manually below, which
    // needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.adapter_item_manager_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemManagerFileBinding bind(@NonNull View rootView) {
    // On a missing child, id still holds the id that was not found.
    int id;
    missingId: {
      // The nine lookups share one labeled block; any null breaks out past the constructor call
      // and goes straight to the error path.
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      // Typed as AppCompatImageView, so the view found under btnDelete must be that class or a
      // subclass, or this assignment throws ClassCastException.
      id = R.id.btnDelete;
      AppCompatImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.fileIsDeleted;
      TextView fileIsDeleted = ViewBindings.findChildViewById(rootView, id);
      if (fileIsDeleted == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.pagePathLayout;
      LinearLayout pagePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (pagePathLayout == null) {
        break missingId;
      }

      id = R.id.tvPageEnd;
      TextView tvPageEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvPageEnd == null) {
        break missingId;
      }

      id = R.id.tvPageMiddle;
      TextView tvPageMiddle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageMiddle == null) {
        break missingId;
      }

      id = R.id.tvPageName;
      TextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      id = R.id.tvPageRoot;
      TextView tvPageRoot = ViewBindings.findChildViewById(rootView, id);
      if (tvPageRoot == null) {
        break missingId;
      }

      // Reaching here means all nine views were found; the cast requires the root to be a
      // LinearLayout.
      return new AdapterItemManagerFileBinding((LinearLayout) rootView, blockIcon, btnDelete,
          fileIsDeleted, fileSize, pagePathLayout, tvPageEnd, tvPageMiddle, tvPageName, tvPageRoot);
    }
    // Example: if tvPageMiddle is absent but all earlier ids are present, id still equals
    // R.id.tvPageMiddle and the message ends in id/tvPageMiddle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
