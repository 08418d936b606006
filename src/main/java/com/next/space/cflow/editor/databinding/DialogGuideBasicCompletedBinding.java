/*
 * Gives typed access to the dialog_guide_basic_completed layout. bind resolves four child ids and
 * wraps them with the ConstraintLayout root. The inflate overloads only inflate the layout before
 * calling bind.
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

public final class DialogGuideBasicCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as View, so the lookup accepts whatever view class the layout uses for this id.
   */
  @NonNull
  public final View background;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView icon;

  @NonNull
  public final TextView title;

  private DialogGuideBasicCompletedBinding(@NonNull ConstraintLayout rootView,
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
  public static DialogGuideBasicCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent-supplied layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideBasicCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even with a parent so that inflate returns the layout root itself;
    // attaching is done separately, so bind never receives the parent.
    View root = inflater.inflate(R.layout.dialog_guide_basic_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideBasicCompletedBinding bind(@NonNull View rootView) {
    // Any missing child breaks out; the id last looked up is reported.
    int id;
    // The constructor runs only after all four lookups return non-null views.
    missingId: {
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

      // Any root other than a ConstraintLayout fails this cast with ClassCastException.
      return new DialogGuideBasicCompletedBinding((ConstraintLayout) rootView, background, content,
          icon, title);
    }
    // With icon absent but content present, id still holds R.id.icon here, so the message names
    // icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
