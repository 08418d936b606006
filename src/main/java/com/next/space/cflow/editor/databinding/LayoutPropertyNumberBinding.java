/*
 * Binds the four views of the layout_property_number layout under a ConstraintLayout root: a
 * format button, a CustomRichEditText, a TableProgressView and a TextView for the progress value.
 * inflate builds the tree and passes it to bind. bind looks the children up one by one in
 * declaration order and stops at the first that is missing. Only when all four are found does it
 * construct the binding, so callers never see a partly filled holder.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.table.ui.view.TableProgressView;

public final class LayoutPropertyNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnNumberFormat;

  @NonNull
  public final CustomRichEditText content;

  @NonNull
  public final TableProgressView progressView;

  @NonNull
  public final TextView tvProgressValue;

  private LayoutPropertyNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnNumberFormat, @NonNull CustomRichEditText content,
      @NonNull TableProgressView progressView, @NonNull TextView tvProgressValue) {
    this.rootView = rootView;
    this.btnNumberFormat = btnNumberFormat;
    this.content = content;
    this.progressView = progressView;
    this.tvProgressValue = tvProgressValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPropertyNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPropertyNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false while still passing parent gives the root layout params from that
    // parent. The root is attached only if asked, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_property_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPropertyNumberBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The order of checks decides which id is reported. If content and tvProgressValue are both
      // missing, content is named, because it is checked second and the block exits there.
      id = R.id.btnNumberFormat;
      ImageView btnNumberFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnNumberFormat == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichEditText content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progressView;
      // Each lookup's result is typed by the variable it is assigned to. A view of a different
      // class under this id throws ClassCastException rather than returning null.
      TableProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.tvProgressValue;
      TextView tvProgressValue = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressValue == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null. The root must be a
      // ConstraintLayout, or this cast throws.
      return new LayoutPropertyNumberBinding((ConstraintLayout) rootView, btnNumberFormat, content,
          progressView, tvProgressValue);
    }
    // id still holds whichever lookup failed, and it is turned into a resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
