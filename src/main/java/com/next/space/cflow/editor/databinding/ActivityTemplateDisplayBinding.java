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
 * Binds the activity_template_display layout: a LinearLayout root; ids: title_path_layout (TitlePathLayout), category (TextView), btn_back (ImageView), share_btn (ImageView), use_template (View), more_options (View).
 */
public final class ActivityTemplateDisplayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitlePathLayout titlePathLayout;

  @NonNull
  public final TextView category;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final View useTemplate;

  @NonNull
  public final View moreOptions;

  private ActivityTemplateDisplayBinding(@NonNull LinearLayout rootView, @NonNull TitlePathLayout titlePathLayout, @NonNull TextView category, @NonNull ImageView btnBack, @NonNull ImageView shareBtn, @NonNull View useTemplate, @NonNull View moreOptions) {
    this.rootView = rootView;
    this.titlePathLayout = titlePathLayout;
    this.category = category;
    this.btnBack = btnBack;
    this.shareBtn = shareBtn;
    this.useTemplate = useTemplate;
    this.moreOptions = moreOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_template_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateDisplayBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.title_path_layout;
      TitlePathLayout titlePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (titlePathLayout == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.use_template;
      View useTemplate = ViewBindings.findChildViewById(rootView, id);
      if (useTemplate == null) {
        break missingId;
      }

      id = R.id.more_options;
      View moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      return new ActivityTemplateDisplayBinding((LinearLayout) rootView, titlePathLayout, category, btnBack, shareBtn, useTemplate, moreOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
