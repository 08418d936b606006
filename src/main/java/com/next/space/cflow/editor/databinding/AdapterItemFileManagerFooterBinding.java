/*
 * Wraps the adapter_item_file_manager_footer layout in an object holding typed references to its
 * root and four children. Both inflate overloads build the view tree and pass it to bind. bind
 * looks up each child by id and then either constructs the holder or throws, so a holder never
 * exists with a null field.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundLinearLayout;

public final class AdapterItemFileManagerFooterBinding implements ViewBinding {
  @NonNull
  private final XXFRoundLinearLayout rootView;

  @NonNull
  public final ImageView blockIcon;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView uploadCancel;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private AdapterItemFileManagerFooterBinding(@NonNull XXFRoundLinearLayout rootView,
      @NonNull ImageView blockIcon, @NonNull ImageView more, @NonNull TextView titleTv,
      @NonNull ImageView uploadCancel) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.more = more;
    this.titleTv = titleTv;
    this.uploadCancel = uploadCancel;
  }

  @Override
  @NonNull
  public XXFRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemFileManagerFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemFileManagerFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here, so the parent only supplies layout params; adding
    // the root to the parent happens in the next step.
    View root = inflater.inflate(R.layout.adapter_item_file_manager_footer, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; with a null parent this line
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemFileManagerFooterBinding bind(@NonNull View rootView) {
    // On a missing child, id still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.block_icon;
      ImageView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        // Lookups run in this fixed order, so if both block_icon and more are absent the error
        // names block_icon.
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.uploadCancel;
      ImageView uploadCancel = ViewBindings.findChildViewById(rootView, id);
      if (uploadCancel == null) {
        break missingId;
      }

      // The cast requires the bound root to be an XXFRoundLinearLayout, otherwise
      // ClassCastException is thrown.
      return new AdapterItemFileManagerFooterBinding((XXFRoundLinearLayout) rootView, blockIcon,
          more, titleTv, uploadCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
