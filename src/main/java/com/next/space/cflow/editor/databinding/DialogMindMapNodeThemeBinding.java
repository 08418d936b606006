/*
 * Binds the dialog_mind_map_node_theme layout: a LinearLayout root with one RecyclerView,
 * themeColorListView. inflate builds the tree and passes it to bind, which resolves that single id
 * and returns the holder, or throws NullPointerException with the id's resource name if the view
 * is absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogMindMapNodeThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView themeColorListView;

  private DialogMindMapNodeThemeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView themeColorListView) {
    this.rootView = rootView;
    this.themeColorListView = themeColorListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMindMapNodeThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMindMapNodeThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent set layout params. The following addView
    // attaches the root only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_mind_map_node_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMindMapNodeThemeBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the error path can only ever report themeColorListView.
    missingId: {
      id = R.id.themeColorListView;
      RecyclerView themeColorListView = ViewBindings.findChildViewById(rootView, id);
      if (themeColorListView == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new DialogMindMapNodeThemeBinding((LinearLayout) rootView, themeColorListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
