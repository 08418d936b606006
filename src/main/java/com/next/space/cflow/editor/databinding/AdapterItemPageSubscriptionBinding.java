/*
 * Wraps the adapter_item_page_subscription layout in a holder for its RelativeLayout root and
 * seven children, among them a nested ConstraintLayout, a UserIconView and four TextViews. inflate
 * creates the tree from the layout and passes it to bind, while callers with an existing root call
 * bind directly. bind looks up the seven ids one after another and constructs the holder only when
 * all of them resolve. Otherwise it throws with the name of the first missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.editor.R;

public final class AdapterItemPageSubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A ConstraintLayout inside the RelativeLayout root; the two are separate views, and getRoot
   * returns the outer one.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final TextView userTag;

  /**
   * Private constructor, fed only by bind with views it has already null-checked.
   */
  private AdapterItemPageSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView ivExpand, @NonNull TextView tvName,
      @NonNull TextView tvPhone, @NonNull TextView tvRole, @NonNull UserIconView userIcon,
      @NonNull TextView userTag) {
    this.rootView = rootView;
    this.container = container;
    this.ivExpand = ivExpand;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.tvRole = tvRole;
    this.userIcon = userIcon;
    this.userTag = userTag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemPageSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so no layout params come from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemPageSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false in the inflater call; when attachToParent is true the root is added below,
    // and parent must not be null.
    View root = inflater.inflate(R.layout.adapter_item_page_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemPageSubscriptionBinding bind(@NonNull View rootView) {
    // On a missing child, id still holds the id that was not found.
    int id;
    missingId: {
      // Every lookup searches below rootView; container is looked up like the rest and is not used
      // as the search root.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvRole;
      TextView tvRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRole == null) {
        break missingId;
      }

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.userTag;
      TextView userTag = ViewBindings.findChildViewById(rootView, id);
      if (userTag == null) {
        break missingId;
      }

      // All seven views were found; the cast requires the root to be a RelativeLayout.
      return new AdapterItemPageSubscriptionBinding((RelativeLayout) rootView, container, ivExpand,
          tvName, tvPhone, tvRole, userIcon, userTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing user_icon leaves id at R.id.user_icon, so the message ends in
    // id/user_icon.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
