/*
 * Binds one guest list item: a ConstraintLayout root with three TextViews and a UserIconView,
 * found by ID. inflate creates the item from R.layout.adapter_guests_item and passes the root to
 * bind. bind resolves each child in field order, then either returns a binding with all four set
 * or throws, naming the first missing ID. Instances come only from bind, so every field is
 * non-null.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.user.R;

public final class AdapterGuestsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView userGuestPageSizeTv;

  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final TextView userNameTv;

  @NonNull
  public final TextView userPhoneTv;

  /**
   * Three of the parameters are TextViews, so swapping any two compiles without error but
   * mislabels the fields. The argument order must stay aligned with the constructor call in bind.
   */
  private AdapterGuestsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView userGuestPageSizeTv, @NonNull UserIconView userIcon,
      @NonNull TextView userNameTv, @NonNull TextView userPhoneTv) {
    this.rootView = rootView;
    this.userGuestPageSizeTv = userGuestPageSizeTv;
    this.userIcon = userIcon;
    this.userNameTv = userNameTv;
    this.userPhoneTv = userPhoneTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterGuestsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterGuestsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached afterwards only on request, so bind sees the item
    // root. An adapter typically passes its parent with attachToParent set to false.
    View root = inflater.inflate(R.layout.adapter_guests_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterGuestsItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each search, so after a break it names the first view not found.
    // Example: if user_icon is missing, the page-size text was already found, and the exception
    // names user_icon.
    missingId: {
      id = R.id.user_guest_page_size_tv;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      TextView userGuestPageSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (userGuestPageSizeTv == null) {
        break missingId;
      }

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_name_tv;
      TextView userNameTv = ViewBindings.findChildViewById(rootView, id);
      if (userNameTv == null) {
        break missingId;
      }

      id = R.id.user_phone_tv;
      TextView userPhoneTv = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneTv == null) {
        break missingId;
      }

      // The cast requires the item's root element to be a ConstraintLayout, or a
      // ClassCastException is thrown.
      return new AdapterGuestsItemBinding((ConstraintLayout) rootView, userGuestPageSizeTv,
          userIcon, userNameTv, userPhoneTv);
    }
    // Resolves the failing numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
