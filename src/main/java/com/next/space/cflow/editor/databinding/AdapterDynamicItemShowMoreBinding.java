/*
 * Binds the adapter_dynamic_item_show_more layout, a ConstraintLayout root with two TextViews
 * named reply and showMore. inflate creates the view and hands it to bind. bind looks up reply,
 * then showMore, and throws a NullPointerException naming the first ID not found.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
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

@SuppressLint("Diagnostic")
@SuppressWarnings("SpellCheckingInspection")
public final class AdapterDynamicItemShowMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView reply;

  @NonNull
  public final TextView showMore;

  /**
   * Private, so only bind creates instances, and only after both lookups succeed, which keeps the
   * fields non-null.
   */
  private AdapterDynamicItemShowMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView reply, @NonNull TextView showMore) {
    this.rootView = rootView;
    this.reply = reply;
    this.showMore = showMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static AdapterDynamicItemShowMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the caller decides where the returned root is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemShowMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters. Attaching with attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_show_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemShowMoreBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here with id still naming the missing view.
    missingId: {
      id = R.id.reply;
      TextView reply = ViewBindings.findChildViewById(rootView, id);
      if (reply == null) {
        break missingId;
      }

      id = R.id.showMore;
      TextView showMore = ViewBindings.findChildViewById(rootView, id);
      if (showMore == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the root is not a ConstraintLayout.
      return new AdapterDynamicItemShowMoreBinding((ConstraintLayout) rootView, reply, showMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
