/*
 * Binds the strategy guides fragment layout to typed view references. inflate builds the view tree
 * from the layout resource and passes its root to bind. bind finds the RecyclerView, the TitleBar
 * and the videos TextView under that root and wraps them, with the root, in one binding object, so
 * callers read views from fields instead of searching by ID. If any of the three is absent,
 * binding stops with an exception that names it.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.message.R;

public final class MessageFragmentStrategyGuidesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView videos;

  private MessageFragmentStrategyGuidesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar, @NonNull TextView videos) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.videos = videos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageFragmentStrategyGuidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageFragmentStrategyGuidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the inflated root itself
    // rather than the parent. The parent, when given, still supplies the root's layout parameters,
    // and the addView below does the attaching.
    View root = inflater.inflate(R.layout.message_fragment_strategy_guides, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageFragmentStrategyGuidesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break out of this block leaves id holding the first view
    // that was not found. The order is recyclerView, titleBar, videos; if a layout lacks titleBar,
    // the message names titleBar and videos is never looked up.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.videos;
      TextView videos = ViewBindings.findChildViewById(rootView, id);
      if (videos == null) {
        break missingId;
      }

      return new MessageFragmentStrategyGuidesBinding((ConstraintLayout) rootView, recyclerView,
          titleBar, videos);
    }
    // getResourceName turns the numeric ID into its full package:id/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
