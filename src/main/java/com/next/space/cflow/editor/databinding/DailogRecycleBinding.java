package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundLinearLayout;

/**
 * Gives typed access to the dailog_recycle layout, an XXFRoundLinearLayout root with two
 * AppCompatButtons and a TextView. The inflate overloads inflate that layout and hand the root to
 * bind. bind resolves cancel, determine and edFileName by id in that order and passes them, with
 * the cast root, to the private constructor, so every public field is set once and is non-null.
 */
public final class DailogRecycleBinding implements ViewBinding {
  @NonNull
  private final XXFRoundLinearLayout rootView;

  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final AppCompatButton determine;

  @NonNull
  public final TextView edFileName;

  private DailogRecycleBinding(@NonNull XXFRoundLinearLayout rootView,
      @NonNull AppCompatButton cancel, @NonNull AppCompatButton determine,
      @NonNull TextView edFileName) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.determine = determine;
    this.edFileName = edFileName;
  }

  @Override
  @NonNull
  public XXFRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailogRecycleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailogRecycleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and the attaching is done below. That step needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dailog_recycle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailogRecycleBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // id is overwritten before each lookup, so at the throw it holds the id that failed. For
      // example, if determine and edFileName are both absent, cancel is found, determine fails
      // first, and the message names determine.
      id = R.id.cancel;
      AppCompatButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.determine;
      AppCompatButton determine = ViewBindings.findChildViewById(rootView, id);
      if (determine == null) {
        break missingId;
      }

      id = R.id.edFileName;
      TextView edFileName = ViewBindings.findChildViewById(rootView, id);
      if (edFileName == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast needs the bound view itself to be
      // an XXFRoundLinearLayout, or it throws ClassCastException.
      return new DailogRecycleBinding((XXFRoundLinearLayout) rootView, cancel, determine,
          edFileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
