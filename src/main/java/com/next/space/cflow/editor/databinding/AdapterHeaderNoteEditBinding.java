/*
 * Binds a page header layout with a LinearLayout root and 19 required children. They include title
 * and description editors, cover and icon frames, a horizontal scroller, several buttons and tags,
 * and a clickable reference area. Both inflate overloads end in bind, which checks every child in
 * a fixed order and passes them all to the private constructor. A binding therefore never holds a
 * null view. The first child missing stops the lookups, and a NullPointerException is thrown with
 * that view's resource name.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.zenrorel.view.round.XXFRoundImageView;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterHeaderNoteEditBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot. bind casts the given root to LinearLayout, so any
   * other root type fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aiTag;

  @NonNull
  public final TextView commentBtn;

  @NonNull
  public final TextView coverAddRandomBtn;

  @NonNull
  public final ImageView coverIv;

  @NonNull
  public final FrameLayout coverLayout;

  @NonNull
  public final TextView describeBtn;

  @NonNull
  public final TextView emotionAddRandomBtn;

  @NonNull
  public final LinearLayout emotionCoverLayout;

  @NonNull
  public final FrameLayout emotionCoverLayoutBelow;

  @NonNull
  public final FrameLayout emotionCoverLayoutUp;

  @NonNull
  public final BlockIconView emotionIv;

  @NonNull
  public final FrameLayout emotionLayout;

  @NonNull
  public final HorizontalScrollView emotionScrollView;

  @NonNull
  public final XXFRoundImageView emotionSelectedBg;

  /**
   * Same declared type as pageTitleEt; the two are told apart only by their IDs, page_describe and
   * page_title_et.
   */
  @NonNull
  public final CustomRichEditText pageDescribe;

  @NonNull
  public final CustomRichEditText pageTitleEt;

  @NonNull
  public final XXFRoundTextView progressTv;

  @NonNull
  public final LinearLayout refTitleClickArea;

  @NonNull
  public final BlockIconView refTitleIcon;

  /**
   * Private; only bind calls it, with views already checked as non-null. Parameters of the same
   * type, such as the four FrameLayouts or the two CustomRichEditText views, must be kept in this
   * order.
   */
  private AdapterHeaderNoteEditBinding(@NonNull LinearLayout rootView, @NonNull TextView aiTag,
      @NonNull TextView commentBtn, @NonNull TextView coverAddRandomBtn,
      @NonNull ImageView coverIv, @NonNull FrameLayout coverLayout,
      @NonNull TextView describeBtn, @NonNull TextView emotionAddRandomBtn,
      @NonNull LinearLayout emotionCoverLayout, @NonNull FrameLayout emotionCoverLayoutBelow,
      @NonNull FrameLayout emotionCoverLayoutUp, @NonNull BlockIconView emotionIv,
      @NonNull FrameLayout emotionLayout, @NonNull HorizontalScrollView emotionScrollView,
      @NonNull XXFRoundImageView emotionSelectedBg, @NonNull CustomRichEditText pageDescribe,
      @NonNull CustomRichEditText pageTitleEt, @NonNull XXFRoundTextView progressTv,
      @NonNull LinearLayout refTitleClickArea, @NonNull BlockIconView refTitleIcon) {
    this.rootView = rootView;
    this.aiTag = aiTag;
    this.commentBtn = commentBtn;
    this.coverAddRandomBtn = coverAddRandomBtn;
    this.coverIv = coverIv;
    this.coverLayout = coverLayout;
    this.describeBtn = describeBtn;
    this.emotionAddRandomBtn = emotionAddRandomBtn;
    this.emotionCoverLayout = emotionCoverLayout;
    this.emotionCoverLayoutBelow = emotionCoverLayoutBelow;
    this.emotionCoverLayoutUp = emotionCoverLayoutUp;
    this.emotionIv = emotionIv;
    this.emotionLayout = emotionLayout;
    this.emotionScrollView = emotionScrollView;
    this.emotionSelectedBg = emotionSelectedBg;
    this.pageDescribe = pageDescribe;
    this.pageTitleEt = pageTitleEt;
    this.progressTv = progressTv;
    this.refTitleClickArea = refTitleClickArea;
    this.refTitleIcon = refTitleIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHeaderNoteEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHeaderNoteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned view is the layout root and not the
    // parent. The parent only supplies matching layout params, and addView throws if
    // attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.adapter_header_note_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHeaderNoteEditBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup, so that the exception after a break names the view that
    // was missing.
    int id;
    // Every failed lookup breaks out of this labelled block, so the constructor call inside runs
    // only when all 19 views are found. For example, if emotion_iv is missing, id equals
    // R.id.emotion_iv at the break, and the eight lookups after it are skipped.
    missingId: {
      id = R.id.aiTag;
      // The generic result of findChildViewById is cast at this assignment. A view found under
      // this ID with an incompatible class throws ClassCastException here, not a null result.
      TextView aiTag = ViewBindings.findChildViewById(rootView, id);
      if (aiTag == null) {
        break missingId;
      }

      id = R.id.comment_btn;
      TextView commentBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentBtn == null) {
        break missingId;
      }

      id = R.id.cover_add_random_btn;
      TextView coverAddRandomBtn = ViewBindings.findChildViewById(rootView, id);
      if (coverAddRandomBtn == null) {
        break missingId;
      }

      id = R.id.cover_iv;
      ImageView coverIv = ViewBindings.findChildViewById(rootView, id);
      if (coverIv == null) {
        break missingId;
      }

      id = R.id.cover_layout;
      FrameLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.describe_btn;
      TextView describeBtn = ViewBindings.findChildViewById(rootView, id);
      if (describeBtn == null) {
        break missingId;
      }

      id = R.id.emotion_add_random_btn;
      TextView emotionAddRandomBtn = ViewBindings.findChildViewById(rootView, id);
      if (emotionAddRandomBtn == null) {
        break missingId;
      }

      id = R.id.emotion_cover_layout;
      LinearLayout emotionCoverLayout = ViewBindings.findChildViewById(rootView, id);
      if (emotionCoverLayout == null) {
        break missingId;
      }

      id = R.id.emotion_cover_layout_below;
      FrameLayout emotionCoverLayoutBelow = ViewBindings.findChildViewById(rootView, id);
      if (emotionCoverLayoutBelow == null) {
        break missingId;
      }

      id = R.id.emotion_cover_layout_up;
      FrameLayout emotionCoverLayoutUp = ViewBindings.findChildViewById(rootView, id);
      if (emotionCoverLayoutUp == null) {
        break missingId;
      }

      id = R.id.emotion_iv;
      BlockIconView emotionIv = ViewBindings.findChildViewById(rootView, id);
      if (emotionIv == null) {
        break missingId;
      }

      id = R.id.emotion_layout;
      FrameLayout emotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (emotionLayout == null) {
        break missingId;
      }

      // This ID is camel-case while most others here use underscores; each must match the layout's
      // ID exactly.
      id = R.id.emotionScrollView;
      HorizontalScrollView emotionScrollView = ViewBindings.findChildViewById(rootView, id);
      if (emotionScrollView == null) {
        break missingId;
      }

      id = R.id.emotion_selected_bg;
      XXFRoundImageView emotionSelectedBg = ViewBindings.findChildViewById(rootView, id);
      if (emotionSelectedBg == null) {
        break missingId;
      }

      id = R.id.page_describe;
      CustomRichEditText pageDescribe = ViewBindings.findChildViewById(rootView, id);
      if (pageDescribe == null) {
        break missingId;
      }

      id = R.id.page_title_et;
      CustomRichEditText pageTitleEt = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleEt == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      XXFRoundTextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.ref_title_click_area;
      LinearLayout refTitleClickArea = ViewBindings.findChildViewById(rootView, id);
      if (refTitleClickArea == null) {
        break missingId;
      }

      id = R.id.ref_title_icon;
      BlockIconView refTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (refTitleIcon == null) {
        break missingId;
      }

      // Argument order mirrors the constructor. Swapping same-typed arguments, such as coverLayout
      // and emotionLayout, would compile but bind the wrong views.
      return new AdapterHeaderNoteEditBinding((LinearLayout) rootView, aiTag, commentBtn,
          coverAddRandomBtn, coverIv, coverLayout, describeBtn, emotionAddRandomBtn,
          emotionCoverLayout, emotionCoverLayoutBelow, emotionCoverLayoutUp, emotionIv,
          emotionLayout, emotionScrollView, emotionSelectedBg, pageDescribe, pageTitleEt,
          progressTv, refTitleClickArea, refTitleIcon);
    }
    // getResourceName turns the integer ID into its package:type/entry form for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
