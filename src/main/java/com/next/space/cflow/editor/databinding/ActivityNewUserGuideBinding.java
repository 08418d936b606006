package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.zhpan.indicator.IndicatorView;

/**
 * Binds the activity_new_user_guide layout: a LinearLayout root; ids: title_bar (TitleBar), view_pager (ViewPager), indicator_view (IndicatorView), finish_btn (View), desc_tv (TextView), video_view (VideoView).
 */
public final class ActivityNewUserGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final View finishBtn;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final VideoView videoView;

  private ActivityNewUserGuideBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull ViewPager viewPager, @NonNull IndicatorView indicatorView, @NonNull View finishBtn, @NonNull TextView descTv, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
    this.indicatorView = indicatorView;
    this.finishBtn = finishBtn;
    this.descTv = descTv;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_user_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewUserGuideBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.indicator_view;
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.finish_btn;
      View finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new ActivityNewUserGuideBinding((LinearLayout) rootView, titleBar, viewPager, indicatorView, finishBtn, descTv, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
