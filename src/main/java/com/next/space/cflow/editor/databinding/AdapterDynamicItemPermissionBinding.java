/*
 * Binds the ConstraintLayout root and four required children of the
 * adapter_dynamic_item_permission layout to typed fields. Both inflate overloads inflate the
 * layout and pass the result to bind, and bind can also be called on a view inflated elsewhere.
 * bind looks the children up in the order arrow, contentAfter, contentBefore, title. The first one
 * absent stops the lookup with a NullPointerException that names its ID.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
import android.project.com.editor_provider.viewHolder.CustomRichTextView;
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

@SuppressLint("Diagnostic")
@SuppressWarnings("SpellCheckingInspection")
public final class AdapterDynamicItemPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final CustomRichTextView contentAfter;

  @NonNull
  public final CustomRichTextView contentBefore;

  @NonNull
  public final TextView title;

  private AdapterDynamicItemPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull CustomRichTextView contentAfter,
      @NonNull CustomRichTextView contentBefore, @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.contentAfter = contentAfter;
    this.contentBefore = contentBefore;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static AdapterDynamicItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view. Because no parent is given, the layout parameters declared on the
    // layout's root are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater create layout parameters for
    // the view. attachToParent then decides whether the view is added, and it needs a non-null
    // parent when true.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemPermissionBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the error path after the block can report which view was
    // missing.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.contentAfter;
      CustomRichTextView contentAfter = ViewBindings.findChildViewById(rootView, id);
      if (contentAfter == null) {
        break missingId;
      }

      id = R.id.contentBefore;
      CustomRichTextView contentBefore = ViewBindings.findChildViewById(rootView, id);
      if (contentBefore == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AdapterDynamicItemPermissionBinding((ConstraintLayout) rootView, arrow,
          contentAfter, contentBefore, title);
    }
    // Example: with arrow found but contentAfter absent, id equals R.id.contentAfter here, and its
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
