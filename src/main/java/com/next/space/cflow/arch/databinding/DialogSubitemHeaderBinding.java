package com.next.space.cflow.arch.databinding;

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

import com.next.space.cflow.arch.R;

/**
 * Binds dialog_subitem_header: the included simple menu header, a tip text and a preview image.
 * The title bar is an include of dialog_menu_header_simple.
 */
public final class DialogSubitemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView subitemPreview;

  @NonNull
  public final TextView subitemTip;

  @NonNull
  public final DialogMenuHeaderSimpleBinding titleBar;

  private DialogSubitemHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView subitemPreview, @NonNull TextView subitemTip, @NonNull DialogMenuHeaderSimpleBinding titleBar) {
    this.rootView = rootView;
    this.subitemPreview = subitemPreview;
    this.subitemTip = subitemTip;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubitemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubitemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_subitem_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubitemHeaderBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.subitem_preview;
      ImageView subitemPreview = ViewBindings.findChildViewById(rootView, id);
      if (subitemPreview == null) {
        break missingId;
      }

      id = R.id.subitem_tip;
      TextView subitemTip = ViewBindings.findChildViewById(rootView, id);
      if (subitemTip == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      DialogMenuHeaderSimpleBinding titleBar = DialogMenuHeaderSimpleBinding.bind(titleBarView);

      return new DialogSubitemHeaderBinding((LinearLayout) rootView, subitemPreview, subitemTip, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
