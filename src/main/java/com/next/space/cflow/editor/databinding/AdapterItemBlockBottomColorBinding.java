package com.next.space.cflow.editor.databinding;

import com.next.space.cflow.editor.ui.widget.BlockBackgroundSelectView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the adapter_item_block_bottom_color layout: a LinearLayout root; ids: select_bg (View), text (TextView), custom_view (BlockBackgroundSelectView).
 */
public final class AdapterItemBlockBottomColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View selectBg;

  @NonNull
  public final TextView text;

  @NonNull
  public final BlockBackgroundSelectView customView;

  private AdapterItemBlockBottomColorBinding(@NonNull LinearLayout rootView, @NonNull View selectBg, @NonNull TextView text, @NonNull BlockBackgroundSelectView customView) {
    this.customView = customView;
    this.rootView = rootView;
    this.selectBg = selectBg;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemBlockBottomColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemBlockBottomColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_item_block_bottom_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemBlockBottomColorBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.select_bg;
      View selectBg = ViewBindings.findChildViewById(rootView, id);
      if (selectBg == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.custom_view;
      BlockBackgroundSelectView customView = ViewBindings.findChildViewById(rootView, id);
      if (customView == null) {
        break missingId;
      }

      return new AdapterItemBlockBottomColorBinding((LinearLayout) rootView, selectBg, text, customView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
