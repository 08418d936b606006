/*
 * Binds the adapter_dynamic_item_bullet_list layout, a ConstraintLayout root with a bullet image
 * and a rich-text content view. inflate creates the tree, and bind resolves bullet, then content,
 * returning the binding or throwing with the first missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterDynamicItemBulletListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView bullet;

  public final CustomRichTextView content;

  private AdapterDynamicItemBulletListBinding(ConstraintLayout rootView, ImageView bullet,
      CustomRichTextView content) {
    this.rootView = rootView;
    this.bullet = bullet;
    this.content = content;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AdapterDynamicItemBulletListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdapterDynamicItemBulletListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of inflation and done by addView below when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_bullet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdapterDynamicItemBulletListBinding bind(View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // On a break, id still holds the lookup that failed: R.id.bullet if the bullet is absent,
    // otherwise R.id.content.
    missingId: {
      id = R.id.bullet;
      ImageView bullet = ViewBindings.findChildViewById(rootView, id);
      if (bullet == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root throws
      // ClassCastException.
      return new AdapterDynamicItemBulletListBinding((ConstraintLayout) rootView, bullet, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
