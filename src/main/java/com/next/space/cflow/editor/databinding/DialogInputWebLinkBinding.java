/*
 * Binds the dialog_input_web_link layout: a LinearLayout root with three AppCompatImageView
 * buttons, an EditText for the link, a ConstraintLayout called inputGroup, and a plain View called
 * sendLine. inflate creates the tree and passes it to bind. bind fetches the six children in field
 * order and returns a holder only if every one is found; the first absent id ends the search and
 * is reported by resource name.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogInputWebLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three image buttons share the type AppCompatImageView and differ only by id, so each is
   * matched to its field solely by its id.
   */
  @NonNull
  public final AppCompatImageView btnCleanLink;

  @NonNull
  public final AppCompatImageView btnLink;

  @NonNull
  public final AppCompatImageView btnSend;

  @NonNull
  public final EditText editLink;

  @NonNull
  public final ConstraintLayout inputGroup;

  /**
   * Declared as a plain View, so any widget with id sendLine satisfies bind; only its presence is
   * checked.
   */
  @NonNull
  public final View sendLine;

  private DialogInputWebLinkBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnCleanLink, @NonNull AppCompatImageView btnLink,
      @NonNull AppCompatImageView btnSend, @NonNull EditText editLink,
      @NonNull ConstraintLayout inputGroup, @NonNull View sendLine) {
    this.rootView = rootView;
    this.btnCleanLink = btnCleanLink;
    this.btnLink = btnLink;
    this.btnSend = btnSend;
    this.editLink = editLink;
    this.inputGroup = inputGroup;
    this.sendLine = sendLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputWebLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputWebLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false during inflation so that the root gets layout params from parent
    // without being added twice. The addView below requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_input_web_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputWebLinkBinding bind(@NonNull View rootView) {
    int id;
    // Assigning id before each lookup keeps it pointing at the view being searched. Example: if
    // editLink is missing, the first three lookups succeed, id becomes R.id.editLink, and the
    // block exits with that id for the error message.
    missingId: {
      id = R.id.btnCleanLink;
      AppCompatImageView btnCleanLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCleanLink == null) {
        break missingId;
      }

      id = R.id.btnLink;
      AppCompatImageView btnLink = ViewBindings.findChildViewById(rootView, id);
      if (btnLink == null) {
        break missingId;
      }

      id = R.id.btnSend;
      AppCompatImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.editLink;
      EditText editLink = ViewBindings.findChildViewById(rootView, id);
      if (editLink == null) {
        break missingId;
      }

      id = R.id.inputGroup;
      ConstraintLayout inputGroup = ViewBindings.findChildViewById(rootView, id);
      if (inputGroup == null) {
        break missingId;
      }

      id = R.id.sendLine;
      View sendLine = ViewBindings.findChildViewById(rootView, id);
      if (sendLine == null) {
        break missingId;
      }

      // This point is reached only after all six lookups succeed. The root cast fails with
      // ClassCastException if the layout's top element is not a LinearLayout.
      return new DialogInputWebLinkBinding((LinearLayout) rootView, btnCleanLink, btnLink, btnSend,
          editLink, inputGroup, sendLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
