/*
 * Binds the dialog_header_form_share layout, a LinearLayout whose only bound child is the included
 * top bar. bind finds the include's root view by ID and wraps it in BaseLayoutTopBarBinding. The
 * top bar's own children are reached through topLine rather than through fields here.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;

public final class DialogHeaderFormShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view; it is created during this class's bind.
   */
  @NonNull
  public final BaseLayoutTopBarBinding topLine;

  private DialogHeaderFormShareBinding(@NonNull LinearLayout rootView,
      @NonNull BaseLayoutTopBarBinding topLine) {
    this.rootView = rootView;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderFormShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderFormShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_header_form_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderFormShareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }
      // The found view is treated as the root of the included top-bar layout and handed to
      // BaseLayoutTopBarBinding.bind to get its typed holder.
      BaseLayoutTopBarBinding binding_topLine = BaseLayoutTopBarBinding.bind(topLine);

      return new DialogHeaderFormShareBinding((LinearLayout) rootView, binding_topLine);
    }
    // Only reached when topLine is missing, so the message always names topLine.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
