package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the fragment_clipper_destination layout: a LinearLayout root; ids: select_page (LinearLayout), page_name (TextView), select_space (LinearLayout), space_name (TextView).
 */
public final class FragmentClipperDestinationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout selectPage;

  @NonNull
  public final TextView pageName;

  @NonNull
  public final LinearLayout selectSpace;

  @NonNull
  public final TextView spaceName;

  private FragmentClipperDestinationBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout selectPage, @NonNull TextView pageName, @NonNull LinearLayout selectSpace, @NonNull TextView spaceName) {
    this.rootView = rootView;
    this.selectPage = selectPage;
    this.pageName = pageName;
    this.selectSpace = selectSpace;
    this.spaceName = spaceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClipperDestinationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClipperDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_clipper_destination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClipperDestinationBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.select_page;
      LinearLayout selectPage = ViewBindings.findChildViewById(rootView, id);
      if (selectPage == null) {
        break missingId;
      }

      id = R.id.page_name;
      TextView pageName = ViewBindings.findChildViewById(rootView, id);
      if (pageName == null) {
        break missingId;
      }

      id = R.id.select_space;
      LinearLayout selectSpace = ViewBindings.findChildViewById(rootView, id);
      if (selectSpace == null) {
        break missingId;
      }

      id = R.id.space_name;
      TextView spaceName = ViewBindings.findChildViewById(rootView, id);
      if (spaceName == null) {
        break missingId;
      }

      return new FragmentClipperDestinationBinding((LinearLayout) rootView, selectPage, pageName, selectSpace, spaceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
