/*
 * Binds the feature-list layout: a title, a rich-text description, a ViewPager2 with its page
 * indicator, and previous and next text controls over a ConstraintLayout root. The inflate
 * overloads build the tree from the layout resource and delegate to bind. bind requires all six
 * views and throws with the name of the first one missing.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.next.space.cflow.editor.R;
import com.zhpan.indicator.IndicatorView;

/**
 * All six child fields are non-null in every instance because bind refuses to construct one
 * otherwise.
 */
public final class FragmentFeatureListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomRichTextView description;

  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final TextView next;

  @NonNull
  public final TextView previous;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentFeatureListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRichTextView description, @NonNull IndicatorView indicatorView,
      @NonNull TextView next, @NonNull TextView previous, @NonNull TextView title,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.description = description;
    this.indicatorView = indicatorView;
    this.next = next;
    this.previous = previous;
    this.title = title;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeatureListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeatureListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the parent only lends layout parameters. The addView below does the
    // attaching, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_feature_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureListBinding bind(@NonNull View rootView) {
    // Each required view is checked in turn; the id of the first missing one is reported.
    int id;
    // Checks run description, indicatorView, next, previous, title, viewPager. With indicatorView
    // and viewPager both absent, the second check breaks out and indicatorView is the one named.
    missingId: {
      id = R.id.description;
      CustomRichTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.indicatorView;
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.previous;
      TextView previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Otherwise a
      // ClassCastException is thrown here rather than the missing-view exception.
      return new FragmentFeatureListBinding((ConstraintLayout) rootView, description, indicatorView,
          next, previous, title, viewPager);
    }
    // id keeps the value of the failed lookup, so the message carries that view's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
