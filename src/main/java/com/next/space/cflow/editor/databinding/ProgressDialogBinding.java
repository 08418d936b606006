/*
 * Binds the progress_dialog layout: a ConstraintLayout with a cancelDownload round text view,
 * fileName, title and tvProgress text views, and a ProgressBar. Inflation hands the root to bind,
 * which finds the five children in declaration order and builds the binding only when all exist,
 * so each public field can be used without null checks. A missing child aborts with an exception
 * naming it.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

@SuppressWarnings("all")
public final class ProgressDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as XXFRoundTextView; the layout must declare that class, or a subclass, under this id,
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final XXFRoundTextView cancelDownload;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvProgress;

  private ProgressDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundTextView cancelDownload, @NonNull TextView fileName,
      @NonNull ProgressBar progressBar, @NonNull TextView title, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.cancelDownload = cancelDownload;
    this.fileName = fileName;
    this.progressBar = progressBar;
    this.title = title;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested; attaching by hand keeps the
    // inflater's return value the layout root.
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it in the error.
    int id;
    missingId: {
      id = R.id.cancelDownload;
      XXFRoundTextView cancelDownload = ViewBindings.findChildViewById(rootView, id);
      if (cancelDownload == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Accepts any ProgressBar subclass the layout declares under this id.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new ProgressDialogBinding((ConstraintLayout) rootView, cancelDownload, fileName,
          progressBar, title, tvProgress);
    }
    // Built with concat, e.g. "Missing required view with ID: <package>:id/tvProgress" when
    // tvProgress is the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
