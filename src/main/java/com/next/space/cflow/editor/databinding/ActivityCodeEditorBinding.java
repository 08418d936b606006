/*
 * View binding for the code-editor layout, which resolves two required children, the code-mirror
 * view and the title bar, into fields. Both inflate overloads inflate the layout detached,
 * optionally attach it, then call bind. bind throws on the first child it cannot find.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.EditorCodeMirrorView;

public final class ActivityCodeEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditorCodeMirrorView codemirror;

  @NonNull
  public final TitleBar titleBar;

  private ActivityCodeEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditorCodeMirrorView codemirror, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.codemirror = codemirror;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodeEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodeEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the returned view is the layout root; letting the inflater attach
    // would return parent instead, and the ConstraintLayout cast in bind could then fail.
    View root = inflater.inflate(R.layout.activity_code_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodeEditorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // codemirror is looked up before titleBar, so if both are absent the exception names
    // codemirror.
    missingId: {
      id = R.id.codemirror;
      EditorCodeMirrorView codemirror = ViewBindings.findChildViewById(rootView, id);
      if (codemirror == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityCodeEditorBinding((ConstraintLayout) rootView, codemirror, titleBar);
    }
    // id still holds the failed lookup's id, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
