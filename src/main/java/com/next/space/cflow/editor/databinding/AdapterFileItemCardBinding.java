/*
 * Binds adapter_file_item_card, a ConstraintLayout root with ten required children, from fileIcon
 * through videoIcon. bind visits them in alphabetical order, which is also the field and
 * constructor order, and throws on the first one that is absent. Both inflate overloads end in
 * bind, so an instance exists only when all ten views were found. fileName is a BreakTextView
 * rather than a plain TextView.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.arch.widget.BreakTextView;
import com.next.space.cflow.editor.R;

public final class AdapterFileItemCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlockIconView fileIcon;

  /**
   * Typed as BreakTextView, so the view under the fileName ID must be that class or a subclass, or
   * the lookup's implicit cast fails.
   */
  @NonNull
  public final BreakTextView fileName;

  @NonNull
  public final ImageView more;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatCheckBox selectionState;

  @NonNull
  public final ImageView thumbnail;

  /**
   * A plain View type, so the lookup accepts any view class for this ID.
   */
  @NonNull
  public final View topBackground;

  @NonNull
  public final ImageView uploadCancel;

  @NonNull
  public final TextView uploadStatus;

  @NonNull
  public final ImageView videoIcon;

  /**
   * The parameter order must match the call at the end of bind. Four parameters share the
   * ImageView type, so a swap would compile yet bind the wrong views.
   */
  private AdapterFileItemCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockIconView fileIcon, @NonNull BreakTextView fileName, @NonNull ImageView more,
      @NonNull ProgressBar progressBar, @NonNull AppCompatCheckBox selectionState,
      @NonNull ImageView thumbnail, @NonNull View topBackground, @NonNull ImageView uploadCancel,
      @NonNull TextView uploadStatus, @NonNull ImageView videoIcon) {
    this.rootView = rootView;
    this.fileIcon = fileIcon;
    this.fileName = fileName;
    this.more = more;
    this.progressBar = progressBar;
    this.selectionState = selectionState;
    this.thumbnail = thumbnail;
    this.topBackground = topBackground;
    this.uploadCancel = uploadCancel;
    this.uploadStatus = uploadStatus;
    this.videoIcon = videoIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFileItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied to generated params, and the
    // tree is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFileItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, so the returned view is the inflated
    // root itself rather than the parent.
    View root = inflater.inflate(R.layout.adapter_file_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFileItemCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    // Ten checks in a row. After any break, id still holds the ID whose lookup returned null.
    missingId: {
      id = R.id.fileIcon;
      BlockIconView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.fileName;
      BreakTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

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

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.topBackground;
      View topBackground = ViewBindings.findChildViewById(rootView, id);
      if (topBackground == null) {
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

      id = R.id.videoIcon;
      ImageView videoIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoIcon == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The ConstraintLayout cast is the one remaining
      // way to fail here.
      return new AdapterFileItemCardBinding((ConstraintLayout) rootView, fileIcon, fileName, more,
          progressBar, selectionState, thumbnail, topBackground, uploadCancel, uploadStatus,
          videoIcon);
    }
    // For example, with topBackground missing, the six earlier lookups succeed and the message
    // names topBackground, not any later view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
