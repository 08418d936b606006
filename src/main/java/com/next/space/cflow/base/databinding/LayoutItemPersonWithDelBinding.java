package com.next.space.cflow.base.databinding;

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

import com.next.space.cflow.base.R;
import com.next.space.cflow.user.provider.widget.PersonView;

/**
 * Binds layout_item_person_with_del: one chosen person, a guest mark and a delete button.
 */
public final class LayoutItemPersonWithDelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final TextView isGuest;

  @NonNull
  public final PersonView personView;

  private LayoutItemPersonWithDelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnDelete, @NonNull TextView isGuest, @NonNull PersonView personView) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.isGuest = isGuest;
    this.personView = personView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemPersonWithDelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemPersonWithDelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item_person_with_del, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemPersonWithDelBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.isGuest;
      TextView isGuest = ViewBindings.findChildViewById(rootView, id);
      if (isGuest == null) {
        break missingId;
      }

      id = R.id.person_view;
      PersonView personView = ViewBindings.findChildViewById(rootView, id);
      if (personView == null) {
        break missingId;
      }

      return new LayoutItemPersonWithDelBinding((ConstraintLayout) rootView, btnDelete, isGuest, personView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
