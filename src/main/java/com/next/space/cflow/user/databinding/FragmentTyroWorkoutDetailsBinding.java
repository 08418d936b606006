/*
 * Binds the Tyro workout details layout. inflate builds the tree from
 * R.layout.fragment_tyro_workout_details and hands its root to bind. bind looks up eight views by
 * id: two XXFRoundTextView buttons, an indicator LinearLayout inside a HorizontalScrollView, the
 * TitleBar, an explanation TextView, a ViewPager2 and the FrameLayout holding it. It keeps them
 * with the ConstraintLayout root in a new instance. Whether the tree comes from inflate or from
 * the caller, a layout missing any of the eight ids makes bind throw a NullPointerException naming
 * the first one not found.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;

/**
 * Built only through bind, since the constructor is private. The final public fields give direct,
 * non-null access to the bound views for the life of the binding.
 */
public final class FragmentTyroWorkoutDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundTextView btnAction;

  @NonNull
  public final XXFRoundTextView btnNext;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final HorizontalScrollView indicatorScrollView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvActionExplain;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout viewPagerRoot;

  private FragmentTyroWorkoutDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundTextView btnAction, @NonNull XXFRoundTextView btnNext,
      @NonNull LinearLayout indicatorLayout, @NonNull HorizontalScrollView indicatorScrollView,
      @NonNull TitleBar titleBar, @NonNull TextView tvActionExplain, @NonNull ViewPager2 viewPager,
      @NonNull FrameLayout viewPagerRoot) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnNext = btnNext;
    this.indicatorLayout = indicatorLayout;
    this.indicatorScrollView = indicatorScrollView;
    this.titleBar = titleBar;
    this.tvActionExplain = tvActionExplain;
    this.viewPager = viewPager;
    this.viewPagerRoot = viewPagerRoot;
  }

  /**
   * Returns the root as ConstraintLayout, the concrete type cast in bind, so callers need no cast
   * of their own.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTyroWorkoutDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so its XML layout attributes are not applied as
    // LayoutParams and it is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTyroWorkoutDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false yields LayoutParams suited to that parent. The explicit
    // addView then appends the root after the parent's other children. A true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tyro_workout_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTyroWorkoutDetailsBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // Any null lookup breaks to the error path with id still set to the id that failed. The order
    // runs btnAction, btnNext, indicatorLayout, indicatorScrollView, title_bar, tvActionExplain,
    // viewPager, viewPagerRoot. Example: if both viewPager and viewPagerRoot are missing,
    // viewPager is reported.
    missingId: {
      id = R.id.btnAction;
      XXFRoundTextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnNext;
      XXFRoundTextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.indicatorLayout;
      LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.indicatorScrollView;
      HorizontalScrollView indicatorScrollView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorScrollView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvActionExplain;
      TextView tvActionExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvActionExplain == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerRoot;
      FrameLayout viewPagerRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerRoot == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; another root type throws ClassCastException
      // instead of a missing-view error.
      return new FragmentTyroWorkoutDetailsBinding((ConstraintLayout) rootView, btnAction, btnNext,
          indicatorLayout, indicatorScrollView, titleBar, tvActionExplain, viewPager,
          viewPagerRoot);
    }
    // getResourceName gives the full name of the failed id, such as one ending in id/btnNext, and
    // it is appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
