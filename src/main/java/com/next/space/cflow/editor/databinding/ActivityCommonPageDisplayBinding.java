/*
 * View binding for the common page display layout. It wraps the root ConstraintLayout and thirteen
 * required children, among them a fragment container, a view stub and a constraint group, in final
 * fields. Callers either inflate through one of the inflate overloads or pass an existing tree to
 * bind. Every path ends in bind, which looks children up in field order and throws with the name
 * of the first one absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.TitlePathLayout;
import com.next.space.cflow.arch.widget.InterceptLayout;
import com.next.space.cflow.editor.R;

public final class ActivityCommonPageDisplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authorHome;

  @NonNull
  public final FrameLayout bottomRecommendCard;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final InterceptLayout fragmentWrapper;

  /**
   * Holds the stub itself, not the layout it inflates; once a ViewStub is inflated it leaves the
   * hierarchy, so any later work must use the view that inflate returns.
   */
  @NonNull
  public final ViewStub needFeeLayout;

  @NonNull
  public final ConstraintLayout needFeeLayoutBg;

  /**
   * A ConstraintLayout Group, which only tracks referenced views; changing its visibility changes
   * theirs.
   */
  @NonNull
  public final Group needFeeLayoutGroup;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final ImageView subscription;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TitlePathLayout titlePathLayout;

  private ActivityCommonPageDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView authorHome, @NonNull FrameLayout bottomRecommendCard,
      @NonNull ImageView btnBack, @NonNull ImageView btnMore,
      @NonNull FragmentContainerView fragmentContainer, @NonNull InterceptLayout fragmentWrapper,
      @NonNull ViewStub needFeeLayout, @NonNull ConstraintLayout needFeeLayoutBg,
      @NonNull Group needFeeLayoutGroup, @NonNull ImageView shareBtn,
      @NonNull ImageView subscription, @NonNull LinearLayout titleLayout,
      @NonNull TitlePathLayout titlePathLayout) {
    this.rootView = rootView;
    this.authorHome = authorHome;
    this.bottomRecommendCard = bottomRecommendCard;
    this.btnBack = btnBack;
    this.btnMore = btnMore;
    this.fragmentContainer = fragmentContainer;
    this.fragmentWrapper = fragmentWrapper;
    this.needFeeLayout = needFeeLayout;
    this.needFeeLayoutBg = needFeeLayoutBg;
    this.needFeeLayoutGroup = needFeeLayoutGroup;
    this.shareBtn = shareBtn;
    this.subscription = subscription;
    this.titleLayout = titleLayout;
    this.titlePathLayout = titlePathLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonPageDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonPageDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so the inflater returns the layout root that bind
    // expects; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_common_page_display, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonPageDisplayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labelled block: each failed lookup breaks out with id set to the missing view, which skips
    // the constructor call.
    missingId: {
      // Ids written with underscores map to camel-case fields, for example author_home to
      // authorHome.
      id = R.id.author_home;
      TextView authorHome = ViewBindings.findChildViewById(rootView, id);
      if (authorHome == null) {
        break missingId;
      }

      id = R.id.bottom_recommend_card;
      FrameLayout bottomRecommendCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomRecommendCard == null) {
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

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_wrapper;
      InterceptLayout fragmentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWrapper == null) {
        break missingId;
      }

      id = R.id.needFeeLayout;
      // The stub is found only while it is still in the tree, so calling bind on a tree whose stub
      // was already inflated lands in the missing-id path.
      ViewStub needFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (needFeeLayout == null) {
        break missingId;
      }

      id = R.id.needFeeLayoutBg;
      ConstraintLayout needFeeLayoutBg = ViewBindings.findChildViewById(rootView, id);
      if (needFeeLayoutBg == null) {
        break missingId;
      }

      id = R.id.needFeeLayoutGroup;
      Group needFeeLayoutGroup = ViewBindings.findChildViewById(rootView, id);
      if (needFeeLayoutGroup == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.subscription;
      ImageView subscription = ViewBindings.findChildViewById(rootView, id);
      if (subscription == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titlePathLayout;
      TitlePathLayout titlePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (titlePathLayout == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout; any other root throws ClassCastException.
      return new ActivityCommonPageDisplayBinding((ConstraintLayout) rootView, authorHome,
          bottomRecommendCard, btnBack, btnMore, fragmentContainer, fragmentWrapper, needFeeLayout,
          needFeeLayoutBg, needFeeLayoutGroup, shareBtn, subscription, titleLayout, titlePathLayout);
    }
    // Reached only after a break, with id naming the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
