/*
 * Binds the fragment_file_preview layout, the largest of these holders, with eighteen required
 * child views: ImageViews, two FragmentContainerView hosts, a nested ConstraintLayout, TextViews,
 * two plain divider views, a LinearLayout and three custom layouts. The path runs from inflate to
 * bind to the private constructor. bind checks every id in a fixed order and either returns a
 * holder whose fields are all non-null or throws, naming the first missing id. The holder keeps no
 * other state and only hands out the views.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.TitlePathLayout;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFStateLayout;
import com.zenrorel.view.view.SoftKeyboardSizeWatchLayout;

public final class FragmentFilePreviewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAI;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnMore;

  /**
   * Both container fields are FragmentContainerView, so each can host a fragment placed by its id
   * through a FragmentManager.
   */
  @NonNull
  public final FragmentContainerView container;

  @NonNull
  public final FragmentContainerView containerRight;

  /**
   * A second ConstraintLayout found beneath the root; getRoot returns the outer one, not this.
   */
  @NonNull
  public final ConstraintLayout deleteLayout;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSummary;

  /**
   * Typed as plain View, so any view class placed under left_divider or right_divider satisfies
   * the lookup.
   */
  @NonNull
  public final View leftDivider;

  @NonNull
  public final TextView recovery;

  @NonNull
  public final View rightDivider;

  /**
   * This LinearLayout is a descendant found under rootView, not the binding's root.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final SoftKeyboardSizeWatchLayout softKayWatch;

  @NonNull
  public final XXFStateLayout stateLayout;

  @NonNull
  public final TextView thoroughDelete;

  @NonNull
  public final TitlePathLayout titlePathLayout;

  /**
   * The parameter order must match the argument order in bind's constructor call. Several
   * parameters share a type, so a swap would still compile and silently assign views to the wrong
   * fields.
   */
  private FragmentFilePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAI,
      @NonNull ImageView btnBack, @NonNull ImageView btnMore,
      @NonNull FragmentContainerView container,
      @NonNull FragmentContainerView containerRight,
      @NonNull ConstraintLayout deleteLayout, @NonNull ImageView ivEdit,
      @NonNull ImageView ivSearch, @NonNull ImageView ivSummary, @NonNull View leftDivider,
      @NonNull TextView recovery, @NonNull View rightDivider,
      @NonNull LinearLayout rootContainer, @NonNull ImageView shareBtn,
      @NonNull SoftKeyboardSizeWatchLayout softKayWatch, @NonNull XXFStateLayout stateLayout,
      @NonNull TextView thoroughDelete, @NonNull TitlePathLayout titlePathLayout) {
    this.rootView = rootView;
    this.btnAI = btnAI;
    this.btnBack = btnBack;
    this.btnMore = btnMore;
    this.container = container;
    this.containerRight = containerRight;
    this.deleteLayout = deleteLayout;
    this.ivEdit = ivEdit;
    this.ivSearch = ivSearch;
    this.ivSummary = ivSummary;
    this.leftDivider = leftDivider;
    this.recovery = recovery;
    this.rightDivider = rightDivider;
    this.rootContainer = rootContainer;
    this.shareBtn = shareBtn;
    this.softKayWatch = softKayWatch;
    this.stateLayout = stateLayout;
    this.thoroughDelete = thoroughDelete;
    this.titlePathLayout = titlePathLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root. parent lends only layout
    // params, and the addView below needs it non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_file_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilePreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order. For example, with iv_summary and stateLayout both absent, id
      // is left at R.id.iv_summary and the message names only that one, so fixing errors one at a
      // time may reveal further missing ids.
      id = R.id.btnAI;
      ImageView btnAI = ViewBindings.findChildViewById(rootView, id);
      if (btnAI == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.container;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_right;
      FragmentContainerView containerRight = ViewBindings.findChildViewById(rootView, id);
      if (containerRight == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      ConstraintLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_summary;
      ImageView ivSummary = ViewBindings.findChildViewById(rootView, id);
      if (ivSummary == null) {
        break missingId;
      }

      id = R.id.left_divider;
      View leftDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftDivider == null) {
        break missingId;
      }

      id = R.id.recovery;
      TextView recovery = ViewBindings.findChildViewById(rootView, id);
      if (recovery == null) {
        break missingId;
      }

      id = R.id.right_divider;
      View rightDivider = ViewBindings.findChildViewById(rootView, id);
      if (rightDivider == null) {
        break missingId;
      }

      id = R.id.root_container;
      LinearLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.softKayWatch;
      // Assigning the generic result to SoftKeyboardSizeWatchLayout casts it. A different view
      // class under softKayWatch therefore throws ClassCastException instead of reaching the
      // missing-id path.
      SoftKeyboardSizeWatchLayout softKayWatch = ViewBindings.findChildViewById(rootView, id);
      if (softKayWatch == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      XXFStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.thorough_delete;
      TextView thoroughDelete = ViewBindings.findChildViewById(rootView, id);
      if (thoroughDelete == null) {
        break missingId;
      }

      id = R.id.titlePathLayout;
      TitlePathLayout titlePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (titlePathLayout == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The root cast then fails if the layout's
      // top element is not a ConstraintLayout.
      return new FragmentFilePreviewBinding((ConstraintLayout) rootView, btnAI, btnBack, btnMore,
          container, containerRight, deleteLayout, ivEdit, ivSearch, ivSummary, leftDivider,
          recovery, rightDivider, rootContainer, shareBtn, softKayWatch, stateLayout, thoroughDelete,
          titlePathLayout);
    }
    // getResourceName turns the numeric id into its package-qualified resource name so the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
