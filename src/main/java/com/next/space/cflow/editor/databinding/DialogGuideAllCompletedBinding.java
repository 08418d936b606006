/*
 * Binds the dialog_guide_all_completed layout: its ConstraintLayout root plus four required
 * children, a plain View and three TextViews, each found by id in bind.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogGuideAllCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class the layout uses for this id satisfies the lookup, and
   * callers get no widget-specific methods.
   */
  @NonNull
  public final View background;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView icon;

  @NonNull
  public final TextView title;

  private DialogGuideAllCompletedBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull TextView content, @NonNull TextView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.content = content;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideAllCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideAllCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root, which bind then casts; a given
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_guide_all_completed, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideAllCompletedBinding bind(@NonNull View rootView) {
    // Any missing child breaks out; the id last looked up is reported.
    int id;
    missingId: {
      // Children are checked as background, content, icon, then title; if several are missing, the
      // first in this order is the one named.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      TextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new DialogGuideAllCompletedBinding((ConstraintLayout) rootView, background, content,
          icon, title);
    }
    // For a missing title, the appended name is package-qualified and ends in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
