/*
 * Binds the footer board-group edit dialog layout, a LinearLayout root holding a color title
 * TextView, a ConstraintLayout container and a Flow helper. The inflate overloads produce the root
 * and pass it to bind, which finds the three children by id and returns the holder. If any of them
 * is absent, bind throws a NullPointerException naming the first missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogFooterBoardGroupEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView colorTitle;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ConstraintLayout flowContainer;

  /**
   * Private; bind supplies the three views after confirming each one exists.
   */
  private DialogFooterBoardGroupEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextView colorTitle, @NonNull Flow flow, @NonNull ConstraintLayout flowContainer) {
    this.rootView = rootView;
    this.colorTitle = colorTitle;
    this.flow = flow;
    this.flowContainer = flowContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFooterBoardGroupEditBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent LayoutParams for the root and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFooterBoardGroupEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the view is added manually below on request, and a null
    // parent at that point throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_footer_board_group_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFooterBoardGroupEditBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.color_title;
      TextView colorTitle = ViewBindings.findChildViewById(rootView, id);
      if (colorTitle == null) {
        break missingId;
      }

      // Flow is looked up by id like any view, and a missing Flow fails binding just as a missing
      // widget would.
      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.flow_container;
      ConstraintLayout flowContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowContainer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other type throws a
      // ClassCastException.
      return new DialogFooterBoardGroupEditBinding((LinearLayout) rootView, colorTitle, flow,
          flowContainer);
    }
    // id holds the first lookup that returned null, in the order color_title, flow,
    // flow_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
