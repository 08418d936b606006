/*
 * Wraps the dialog_header_timeline_unit_switch layout so callers reach its views through typed
 * fields. Both inflate methods build the view tree from the layout and end in bind. bind finds the
 * child with id topLine, wraps it with BaseLayoutTopBarBinding.bind, and returns a holder for the
 * root LinearLayout and that nested binding.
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

public final class DialogHeaderTimelineUnitSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding of the child with id topLine rather than the bare view, so its inner views
   * are reached through that binding.
   */
  @NonNull
  public final BaseLayoutTopBarBinding topLine;

  private DialogHeaderTimelineUnitSwitchBinding(@NonNull LinearLayout rootView,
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
  public static DialogHeaderTimelineUnitSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderTimelineUnitSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params. The view is added
    // below only when asked, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_header_timeline_unit_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderTimelineUnitSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching. On break, id therefore names the view that was not
    // found, and getResourceName turns it into a readable resource name for the exception.
    missingId: {
      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }
      BaseLayoutTopBarBinding binding_topLine = BaseLayoutTopBarBinding.bind(topLine);

      return new DialogHeaderTimelineUnitSwitchBinding((LinearLayout) rootView, binding_topLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
