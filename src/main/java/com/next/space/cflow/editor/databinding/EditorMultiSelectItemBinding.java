/*
 * Binds the editor_multi_select_item layout: a LinearLayout root that holds an ImageView and a
 * TextView. It has the same ids and fields as EditorMultiSelectAiItemBinding and differs only in
 * the root's type. inflate builds the tree and passes it to bind, which reports the first missing
 * id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class EditorMultiSelectItemBinding implements ViewBinding {
  /**
   * Private LinearLayout root, returned by getRoot.
   */
  private final LinearLayout rootView;

  public final ImageView icon;

  public final TextView title;

  private EditorMultiSelectItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorMultiSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorMultiSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back. When attachToParent is true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.editor_multi_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorMultiSelectItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing child; its id is reported below.
    int id;
    missingId: {
      // icon is checked before title, so when both are absent the error names icon.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when both children were found.
      return new EditorMultiSelectItemBinding((LinearLayout) rootView, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
