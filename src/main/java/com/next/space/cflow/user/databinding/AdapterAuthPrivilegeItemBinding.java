/*
 * Binds one auth privilege list item: an XXFRoundLayout root with two TextViews and an ImageView,
 * each found by ID. inflate creates the item from R.layout.adapter_auth_privilege_item and calls
 * bind. bind either returns a binding with all three children set or throws, naming the first ID
 * not found. The three-argument inflate lets a list adapter pass the parent for layout params
 * without attaching.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundLayout;

public final class AdapterAuthPrivilegeItemBinding implements ViewBinding {
  @NonNull
  private final XXFRoundLayout rootView;

  @NonNull
  public final TextView actionBtn;

  @NonNull
  public final ImageView descIv;

  @NonNull
  public final TextView titleTv;

  private AdapterAuthPrivilegeItemBinding(@NonNull XXFRoundLayout rootView,
      @NonNull TextView actionBtn, @NonNull ImageView descIv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.descIv = descIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public XXFRoundLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAuthPrivilegeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAuthPrivilegeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred: the root is inflated detached and added to parent only if
    // asked, so bind receives the item root. An adapter normally passes false, because the list
    // attaches item views itself.
    View root = inflater.inflate(R.layout.adapter_auth_privilege_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAuthPrivilegeItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id records the ID under search, so a break leaves it pointing at the missing view. Lookups
    // follow field order, and the first null ends the search.
    missingId: {
      id = R.id.action_btn;
      // findChildViewById looks through the descendants of rootView only.
      TextView actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.desc_iv;
      ImageView descIv = ViewBindings.findChildViewById(rootView, id);
      if (descIv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the item layout's root to be an XXFRoundLayout; a different root throws
      // ClassCastException.
      return new AdapterAuthPrivilegeItemBinding((XXFRoundLayout) rootView, actionBtn, descIv,
          titleTv);
    }
    // The numeric ID is resolved to its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
