/*
 * Wraps the dialog_select_block_image layout, a LinearLayout holding two TextView options. inflate
 * builds the tree and passes it to bind. bind finds option1 and then option2, and either returns a
 * binding holding both or throws, naming the missing one.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * The class is final and its constructor is private, so the only way to get an instance is through
 * inflate or bind on an existing view.
 */
public final class DialogSelectBlockImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView option1;

  @NonNull
  public final TextView option2;

  private DialogSelectBlockImageBinding(@NonNull LinearLayout rootView, @NonNull TextView option1,
      @NonNull TextView option2) {
    this.rootView = rootView;
    this.option1 = option1;
    this.option2 = option2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectBlockImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root's layout_ attributes stay unresolved until the
    // caller places the root in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectBlockImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. This keeps the returned view the layout
    // root, which is what bind expects.
    View root = inflater.inflate(R.layout.dialog_select_block_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectBlockImageBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    // option1 is checked before option2. If both are missing, only option1 appears in the
    // exception.
    missingId: {
      id = R.id.option1;
      TextView option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option2;
      TextView option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      // The cast requires the root element of the layout to be a LinearLayout.
      return new DialogSelectBlockImageBinding((LinearLayout) rootView, option1, option2);
    }
    // getResourceName turns the stored integer id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
