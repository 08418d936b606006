/*
 * Gives typed, final references to the views of the guide screen layout, whose root is a
 * ConstraintLayout. inflate builds the tree from R.layout.activity_guide and passes its root to
 * bind. bind looks each required child up by ID and either returns a binding with every field set
 * or throws, naming the first ID it could not find. Because the constructor is private, bind is
 * the only way to obtain an instance, so a binding never holds a null view.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;
import com.zenrorel.view.view.bar.StatusBarPlaceHolder;
import com.zhpan.indicator.IndicatorView;

public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundTextView finishBtn;

  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final Guideline percent15;

  @NonNull
  public final StatusBarPlaceHolder topStatusBar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundTextView finishBtn, @NonNull IndicatorView indicatorView,
      @NonNull Guideline percent15, @NonNull StatusBarPlaceHolder topStatusBar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.finishBtn = finishBtn;
    this.indicatorView = indicatorView;
    this.percent15 = percent15;
    this.topStatusBar = topStatusBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, and the root is added by hand
    // afterwards. This keeps the parent for layout params only and guarantees bind receives the
    // layout root; inflating with attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each lookup, so breaking out of this labeled block leaves it holding
    // the ID that failed. Lookups run in field order and stop at the first missing view.
    missingId: {
      id = R.id.finishBtn;
      // findChildViewById searches the views beneath rootView, not rootView itself.
      XXFRoundTextView finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }

      id = R.id.indicatorView;
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.percent15;
      Guideline percent15 = ViewBindings.findChildViewById(rootView, id);
      if (percent15 == null) {
        break missingId;
      }

      id = R.id.top_status_bar;
      StatusBarPlaceHolder topStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (topStatusBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityGuideBinding((ConstraintLayout) rootView, finishBtn, indicatorView,
          percent15, topStatusBar, viewPager);
    }
    // getResourceName turns the numeric ID back into its resource name, so the exception message
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
