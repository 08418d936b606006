/*
 * Binds adapter_file_item, a row whose root is an XXFRoundConstraintLayout with ten child views
 * plus the itemView field. bind checks each child in alphabetical field order and stops at the
 * first one missing. itemView is not looked up at all; it is taken from the root, because the root
 * view itself is what it refers to. The constructed binding therefore holds twelve references, two
 * of them to the same object.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundConstraintLayout;

public final class AdapterFileItemBinding implements ViewBinding {
  @NonNull
  private final XXFRoundConstraintLayout rootView;

  /**
   * Declared as a plain View, so any view class under the divider ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final BlockIconView fileIcon;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  /**
   * The same object as the private rootView, exposed publicly under this name.
   */
  @NonNull
  public final XXFRoundConstraintLayout itemView;

  @NonNull
  public final ImageView more;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatCheckBox selectionState;

  @NonNull
  public final TextView updateTime;

  @NonNull
  public final ImageView uploadCancel;

  @NonNull
  public final TextView uploadStatus;

  /**
   * Twelve parameters, many of them sharing a type. The call in bind must pass them in this exact
   * order, for example fileName before fileSize, or the TextView fields would swap silently.
   */
  private AdapterFileItemBinding(@NonNull XXFRoundConstraintLayout rootView,
      @NonNull View divider, @NonNull BlockIconView fileIcon, @NonNull TextView fileName,
      @NonNull TextView fileSize, @NonNull XXFRoundConstraintLayout itemView,
      @NonNull ImageView more, @NonNull ProgressBar progressBar,
      @NonNull AppCompatCheckBox selectionState, @NonNull TextView updateTime,
      @NonNull ImageView uploadCancel, @NonNull TextView uploadStatus) {
    this.rootView = rootView;
    this.divider = divider;
    this.fileIcon = fileIcon;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.itemView = itemView;
    this.more = more;
    this.progressBar = progressBar;
    this.selectionState = selectionState;
    this.updateTime = updateTime;
    this.uploadCancel = uploadCancel;
    this.uploadStatus = uploadStatus;
  }

  @Override
  @NonNull
  public XXFRoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for its layout params but never lets the inflater attach, so attachment
    // happens at most once, in the branch below.
    View root = inflater.inflate(R.layout.adapter_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFileItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fileIcon;
      BlockIconView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      // There is no findChildViewById call here because that call skips the root, so the root is
      // cast directly. A root of another type throws ClassCastException at this point, after four
      // children were already found.
      XXFRoundConstraintLayout itemView = (XXFRoundConstraintLayout) rootView;

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selectionState;
      AppCompatCheckBox selectionState = ViewBindings.findChildViewById(rootView, id);
      if (selectionState == null) {
        break missingId;
      }

      id = R.id.updateTime;
      TextView updateTime = ViewBindings.findChildViewById(rootView, id);
      if (updateTime == null) {
        break missingId;
      }

      id = R.id.uploadCancel;
      ImageView uploadCancel = ViewBindings.findChildViewById(rootView, id);
      if (uploadCancel == null) {
        break missingId;
      }

      id = R.id.uploadStatus;
      TextView uploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (uploadStatus == null) {
        break missingId;
      }

      // rootView is in effect passed twice, once as the root and once as itemView, so getRoot()
      // and itemView return the same instance.
      return new AdapterFileItemBinding((XXFRoundConstraintLayout) rootView, divider, fileIcon,
          fileName, fileSize, itemView, more, progressBar, selectionState, updateTime, uploadCancel,
          uploadStatus);
    }
    // For example, a layout lacking both uploadCancel and uploadStatus passes eight checks and
    // breaks at uploadCancel, so the message names only that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
