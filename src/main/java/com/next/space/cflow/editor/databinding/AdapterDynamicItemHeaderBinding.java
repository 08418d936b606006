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

import com.next.space.cflow.TitlePathLayout;
import com.next.space.cflow.editor.R;

/**
 * Binds the adapter_dynamic_item_header layout (the header of a change-list row, included in
 * adapter_dynamic_item as header_layout): a LinearLayout root; ids: sender (ImageView), title
 * (TextView), history_icon_iv (ImageView), path (TitlePathLayout), time (TextView).
 */
public final class AdapterDynamicItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView sender;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView historyIconIv;

  @NonNull
  public final TitlePathLayout path;

  @NonNull
  public final TextView time;

  private AdapterDynamicItemHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView sender,
      @NonNull TextView title, @NonNull ImageView historyIconIv, @NonNull TitlePathLayout path,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.sender = sender;
    this.title = title;
    this.historyIconIv = historyIconIv;
    this.path = path;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDynamicItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_dynamic_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemHeaderBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.sender;
      ImageView sender = ViewBindings.findChildViewById(rootView, id);
      if (sender == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.history_icon_iv;
      ImageView historyIconIv = ViewBindings.findChildViewById(rootView, id);
      if (historyIconIv == null) {
        break missingId;
      }

      id = R.id.path;
      TitlePathLayout path = ViewBindings.findChildViewById(rootView, id);
      if (path == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new AdapterDynamicItemHeaderBinding((LinearLayout) rootView, sender, title,
          historyIconIv, path, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
