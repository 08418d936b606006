/*
 * Binds the fragment_file_nonsupport layout. inflate builds the view tree and passes it to bind,
 * which looks up three required child views by id and wraps them, with the root, in a holder of
 * final fields. Callers reach the views through the public fields and the root through getRoot. A
 * missing id ends in an exception rather than a holder with null fields.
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
import com.zenrorel.view.round.XXFRoundTextView;

public final class FragmentFileNonsupportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundTextView btnStart;

  @NonNull
  public final ImageView coffee;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after every field has been checked non-null.
   */
  private FragmentFileNonsupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundTextView btnStart, @NonNull ImageView coffee, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.coffee = coffee;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileNonsupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileNonsupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attachToRoot false lets the inflater give the root the parent's
    // layout params yet still return the root itself. Attaching happens on the next line, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_file_nonsupport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileNonsupportBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnStart;
      XXFRoundTextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.coffee;
      ImageView coffee = ViewBindings.findChildViewById(rootView, id);
      if (coffee == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentFileNonsupportBinding((ConstraintLayout) rootView, btnStart, coffee,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
