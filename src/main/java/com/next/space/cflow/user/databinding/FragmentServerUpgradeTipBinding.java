/*
 * Binds the server upgrade tip layout: inflate builds the tree from
 * R.layout.fragment_server_upgrade_tip and passes it to bind. bind finds the one TextView with id
 * time and stores it with the FrameLayout root. If that view is absent, bind throws a
 * NullPointerException naming the id.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class FragmentServerUpgradeTipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView time;

  private FragmentServerUpgradeTipBinding(@NonNull FrameLayout rootView,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServerUpgradeTipBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams from its XML attributes and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServerUpgradeTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching is done by addView, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_server_upgrade_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServerUpgradeTipBinding bind(@NonNull View rootView) {
    // The id is kept in a variable so the error path can name the view that was not found.
    int id;
    missingId: {
      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the layout root is not a FrameLayout.
      return new FragmentServerUpgradeTipBinding((FrameLayout) rootView, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
