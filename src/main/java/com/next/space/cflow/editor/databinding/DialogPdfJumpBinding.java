/*
 * Binds the PDF page-jump dialog: a LinearLayout root holding an EditText, a cancel text, a
 * confirm text, a tvSum text and a plain View with ID center. The inflate overloads inflate
 * R.layout.dialog_pdf_jump and hand its root to bind. bind checks all five children and throws,
 * naming the first one absent, before the private constructor runs.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogPdfJumpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so callers get no widget-specific methods through this field.
   */
  @NonNull
  public final View center;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSum;

  private DialogPdfJumpBinding(@NonNull LinearLayout rootView, @NonNull View center,
      @NonNull EditText editText, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvSum) {
    this.rootView = rootView;
    this.center = center;
    this.editText = editText;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvSum = tvSum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPdfJumpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPdfJumpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root that bind casts below.
    View root = inflater.inflate(R.layout.dialog_pdf_jump, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run center, editText, tv_cancel, tv_confirm, tv_sum and stop at the first miss. For
   * example, with tv_cancel absent, id remains R.id.tv_cancel and neither confirm nor sum is
   * searched for.
   */
  @NonNull
  public static DialogPdfJumpBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.center;
      View center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_sum;
      TextView tvSum = ViewBindings.findChildViewById(rootView, id);
      if (tvSum == null) {
        break missingId;
      }

      // Requires a LinearLayout root; another root type throws ClassCastException instead of the
      // missing-view exception.
      return new DialogPdfJumpBinding((LinearLayout) rootView, center, editText, tvCancel,
          tvConfirm, tvSum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
