/*
 * Binds the dialog_guide_first_completed layout, whose ConstraintLayout root holds seven required
 * children: a plain View and six TextViews. bind looks them up in alphabetical field order and
 * either builds the binding or throws for the first id it cannot find. Both inflate overloads
 * finish by calling bind.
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

public final class DialogGuideFirstCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView icon;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView ok;

  @NonNull
  public final TextView title;

  /**
   * Private; the arguments must stay in the order bind passes them, since six share the TextView
   * type and a swap would still compile.
   */
  private DialogGuideFirstCompletedBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull TextView cancel, @NonNull TextView content,
      @NonNull TextView icon, @NonNull TextView note, @NonNull TextView ok, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.cancel = cancel;
    this.content = content;
    this.icon = icon;
    this.note = note;
    this.ok = ok;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideFirstCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideFirstCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent is used only to build layout params; attachToRoot false keeps the layout root as
    // the value handed to bind.
    View root = inflater.inflate(R.layout.dialog_guide_first_completed, parent, false);
    // Needs a non-null parent when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideFirstCompletedBinding bind(@NonNull View rootView) {
    // Any missing child breaks out; the id last looked up is reported.
    int id;
    // Once any of the seven lookups returns null, control jumps past the return to the throw
    // below.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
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

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      // ok and cancel are separate lookups; for example, a layout that has cancel but no ok fails
      // here after five successful lookups, and the message names ok.
      id = R.id.ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new DialogGuideFirstCompletedBinding((ConstraintLayout) rootView, background, cancel,
          content, icon, note, ok, title);
    }
    // The name is resolved through the root view's resources, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
