/*
 * Binds a bottom-options dialog layout whose only required child is an included top bar layout,
 * exposing it as a nested BaseLayoutTopBarBinding rather than a plain view. inflate creates the
 * tree from the layout resource and passes it to bind. bind finds the include's root by id, then
 * delegates to BaseLayoutTopBarBinding.bind for the views inside it.
 */
package com.next.space.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.calendar.R;
import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;

public final class DialogHeaderTableBottomOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding, so callers reach the top bar's views through topLine's own fields.
   */
  @NonNull
  public final BaseLayoutTopBarBinding topLine;

  private DialogHeaderTableBottomOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseLayoutTopBarBinding topLine) {
    this.rootView = rootView;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderTableBottomOptionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent with attachToParent true makes parent.addView throw a NullPointerException.
   */
  @NonNull
  public static DialogHeaderTableBottomOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the inflated layout, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.dialog_header_table_bottom_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderTableBottomOptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.topLine;
      // Typed as a plain View because it serves only as the root handed on to the nested bind.
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }
      // The nested bind runs only after topLine is found, and any exception it raises propagates
      // unchanged, bypassing the message built below.
      BaseLayoutTopBarBinding binding_topLine = BaseLayoutTopBarBinding.bind(topLine);

      return new DialogHeaderTableBottomOptionsBinding((ConstraintLayout) rootView, binding_topLine);
    }
    // Reached only when topLine is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
