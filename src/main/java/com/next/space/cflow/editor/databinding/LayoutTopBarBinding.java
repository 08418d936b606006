/*
 * Binds the views of layout_top_bar to typed fields under a LinearLayout root. Four image buttons,
 * btnBack and the three pad_ buttons, are looked up without any check and may be null. Every other
 * child is required, and a missing one stops bind with an exception that names it. inflate builds
 * the tree, optionally adds it to a parent, and hands it to bind. Code that uses the fields must
 * null-check the four nullable ones before touching them.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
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

public final class LayoutTopBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the bound tree has no btnBack view; bind accepts that case without error.
   */
  @Nullable
  public final ImageView btnBack;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageView editor;

  /**
   * Like padForwardBtn and padMenuBtn, this is null when the tree lacks the view, so set listeners
   * or visibility only after a null check.
   */
  @Nullable
  public final ImageView padBackBtn;

  @Nullable
  public final ImageView padForwardBtn;

  @Nullable
  public final ImageView padMenuBtn;

  @NonNull
  public final ImageView publish;

  @NonNull
  public final ImageView shareBtn;

  /**
   * The same object as rootView rather than a child found by lookup.
   */
  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TitlePathLayout titlePathLayout;

  @NonNull
  public final TextView tvMindMapSwitch;

  private LayoutTopBarBinding(@NonNull LinearLayout rootView, @Nullable ImageView btnBack,
      @NonNull TextView btnDone, @NonNull ImageView btnMore, @NonNull ImageView editor,
      @Nullable ImageView padBackBtn, @Nullable ImageView padForwardBtn,
      @Nullable ImageView padMenuBtn, @NonNull ImageView publish, @NonNull ImageView shareBtn,
      @NonNull LinearLayout titleLayout, @NonNull TitlePathLayout titlePathLayout,
      @NonNull TextView tvMindMapSwitch) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnMore = btnMore;
    this.editor = editor;
    this.padBackBtn = padBackBtn;
    this.padForwardBtn = padForwardBtn;
    this.padMenuBtn = padMenuBtn;
    this.publish = publish;
    this.shareBtn = shareBtn;
    this.titleLayout = titleLayout;
    this.titlePathLayout = titlePathLayout;
    this.tvMindMapSwitch = tvMindMapSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @SuppressLint("InflateParams")
  @NonNull
  public static LayoutTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below. The parent, if any, only provides layout params
    // during inflation.
    View root = inflater.inflate(R.layout.layout_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTopBarBinding bind(@NonNull View rootView) {
    // id is set only before required lookups. Optional views pass their IDs directly, so a failure
    // message never names one of them.
    int id;
    missingId: {
      // Optional view: not present in every layout variant
      ImageView btnBack = ViewBindings.findChildViewById(rootView, R.id.btnBack);

      id = R.id.btnDone;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.editor;
      ImageView editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      // Optional views: not present in every layout variant
      ImageView padBackBtn = ViewBindings.findChildViewById(rootView, R.id.pad_back_btn);

      ImageView padForwardBtn = ViewBindings.findChildViewById(rootView, R.id.pad_forward_btn);

      ImageView padMenuBtn = ViewBindings.findChildViewById(rootView, R.id.pad_menu_btn);

      id = R.id.publish;
      ImageView publish = ViewBindings.findChildViewById(rootView, id);
      if (publish == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // Taken straight from the root with a cast, without a lookup or a change to id. The cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout titleLayout = (LinearLayout) rootView;

      id = R.id.titlePathLayout;
      TitlePathLayout titlePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (titlePathLayout == null) {
        break missingId;
      }

      id = R.id.tvMindMapSwitch;
      TextView tvMindMapSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvMindMapSwitch == null) {
        break missingId;
      }

      // Optional fields reach the constructor as found, possibly null. All required ones have
      // passed their null checks by this point.
      return new LayoutTopBarBinding((LinearLayout) rootView, btnBack, btnDone, btnMore, editor,
          padBackBtn, padForwardBtn, padMenuBtn, publish, shareBtn, titleLayout, titlePathLayout,
          tvMindMapSwitch);
    }
    // Reached only through a break, with id holding the first required ID whose lookup returned
    // null. For example, if publish and shareBtn are both absent, the message names publish.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
