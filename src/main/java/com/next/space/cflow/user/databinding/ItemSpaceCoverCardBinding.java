/*
 * Gives typed access to the icon and three text views of an inflated item_space_cover_card layout.
 * Either inflate overload produces the view tree and hands its root to bind. bind checks
 * spaceIcon, spaceName, spaceType and tvUpSpaceName in that order and builds the binding only if
 * all four exist. Calling bind on an existing view reuses that view as the binding's root.
 */
package com.next.space.cflow.user.databinding;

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

import com.next.space.cflow.user.R;

public final class ItemSpaceCoverCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView spaceIcon;

  @NonNull
  public final TextView spaceName;

  @NonNull
  public final TextView spaceType;

  @NonNull
  public final TextView tvUpSpaceName;

  private ItemSpaceCoverCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView spaceIcon, @NonNull TextView spaceName, @NonNull TextView spaceType,
      @NonNull TextView tvUpSpaceName) {
    this.rootView = rootView;
    this.spaceIcon = spaceIcon;
    this.spaceName = spaceName;
    this.spaceType = spaceType;
    this.tvUpSpaceName = tvUpSpaceName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceCoverCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpaceCoverCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; root is attached afterwards only if asked, so root
    // stays the value passed to bind.
    View root = inflater.inflate(R.layout.item_space_cover_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpaceCoverCardBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // On any null lookup, control breaks out of this block with id still holding the failing id,
    // which the code below turns into a resource name for the error.
    missingId: {
      id = R.id.spaceIcon;
      ImageView spaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (spaceIcon == null) {
        break missingId;
      }

      id = R.id.spaceName;
      TextView spaceName = ViewBindings.findChildViewById(rootView, id);
      if (spaceName == null) {
        break missingId;
      }

      id = R.id.spaceType;
      TextView spaceType = ViewBindings.findChildViewById(rootView, id);
      if (spaceType == null) {
        break missingId;
      }

      id = R.id.tvUpSpaceName;
      TextView tvUpSpaceName = ViewBindings.findChildViewById(rootView, id);
      if (tvUpSpaceName == null) {
        break missingId;
      }

      return new ItemSpaceCoverCardBinding((ConstraintLayout) rootView, spaceIcon, spaceName,
          spaceType, tvUpSpaceName);
    }
    // If, say, spaceType were absent, the exception message would end with the resource name of
    // R.id.spaceType.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
