/*
 * Binds the new-user task list layout. inflate builds the tree from
 * R.layout.fragment_new_user_task_list and passes its root to bind. bind looks up a RecyclerView,
 * a ProgressBar and the TitleBar by id and keeps them, with the LinearLayoutCompat root, in a new
 * instance. A layout lacking any of the three ids makes bind throw a NullPointerException naming
 * the first missing one.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

/**
 * Only bind can create an instance, since the constructor is private. Each view field is final and
 * non-null once built.
 */
public final class FragmentNewUserTaskListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar taskTotalProgress;

  @NonNull
  public final TitleBar titleBar;

  private FragmentNewUserTaskListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recyclerView, @NonNull ProgressBar taskTotalProgress,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.taskTotalProgress = taskTotalProgress;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewUserTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout attributes are not applied as LayoutParams, and
    // the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewUserTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies LayoutParams; attaching happens afterwards through addView. A
    // true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_new_user_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewUserTaskListBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // A null lookup breaks to the error path. Lookups run recyclerView, taskTotalProgress,
    // title_bar in that order. If both taskTotalProgress and title_bar are missing,
    // taskTotalProgress is the id named in the message.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.taskTotalProgress;
      ProgressBar taskTotalProgress = ViewBindings.findChildViewById(rootView, id);
      if (taskTotalProgress == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the layout root is not a LinearLayoutCompat.
      return new FragmentNewUserTaskListBinding((LinearLayoutCompat) rootView, recyclerView,
          taskTotalProgress, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
