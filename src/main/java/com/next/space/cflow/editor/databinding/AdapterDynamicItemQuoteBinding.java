/*
 * Binds the adapter_dynamic_item_quote layout: a ConstraintLayout root holding a bullet view and a
 * CustomRichTextView named content. inflate creates the view and hands it to bind. bind looks up
 * bullet and then content, and throws a NullPointerException naming the first one absent.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

@SuppressLint("Diagnostic")
@SuppressWarnings("SpellCheckingInspection")
public final class AdapterDynamicItemQuoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class with this ID in the layout satisfies the lookup.
   */
  @NonNull
  public final View bullet;

  @NonNull
  public final CustomRichTextView content;

  private AdapterDynamicItemQuoteBinding(@NonNull ConstraintLayout rootView, @NonNull View bullet,
      @NonNull CustomRichTextView content) {
    this.rootView = rootView;
    this.bullet = bullet;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static AdapterDynamicItemQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root is not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemQuoteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bullet;
      View bullet = ViewBindings.findChildViewById(rootView, id);
      if (bullet == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null. The cast requires a ConstraintLayout
      // root.
      return new AdapterDynamicItemQuoteBinding((ConstraintLayout) rootView, bullet, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name, for example one ending in
    // id/bullet when the first lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
