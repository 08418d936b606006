package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.table.ui.view.TimelineCardView;

/**
 * Binding for layout_collection_view_timeline_card.xml, whose root is itself a TimelineCardView.
 */
public final class LayoutCollectionViewTimelineCardBinding implements ViewBinding {
  /**
   * Root stays private and is exposed through getRoot typed as TimelineCardView.
   */
  private final TimelineCardView rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subitemLabel;

  /**
   * Refers to the same object as the root, given to callers under a field name.
   */
  @NonNull
  public final TimelineCardView timelineCard;

  @NonNull
  public final CustomRichTextView title;

  @NonNull
  public final LinearLayout titleContainer;

  /**
   * Only bind calls this, so every public view is non-null in an instance.
   */
  private LayoutCollectionViewTimelineCardBinding(TimelineCardView rootView,
      BlockIconView blockIcon, RecyclerView recyclerView, TextView subitemLabel,
      TimelineCardView timelineCard, CustomRichTextView title, LinearLayout titleContainer) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.recyclerView = recyclerView;
    this.subitemLabel = subitemLabel;
    this.timelineCard = timelineCard;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  /**
   * Gets the root view of this class.
   * This method returns a TimelineCardView object that represents the root view of this class.
   *
   * @return The root view of this class.
   */
  @Override
  @NonNull
  public TimelineCardView getRoot() {
    return rootView;
  }


  /**
   * Returns a binding for a newly inflated layout.
   * <p>
   * This method inflates a new instance of the layout_collection_view_timeline_card layout XML file without a parent.
   * 
   * @param inflater LayoutInflater object to use when inflating the view.
   * @return Binding for the inflated layout.
   */
  @NonNull
  public static LayoutCollectionViewTimelineCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * This method uses the input parameters to inflate an instance of the LayoutCollectionViewTimelineCardBinding class.
   *
   * @param inflater LayoutInflater - the inflater used to inflate the layout
   * @param parent ViewGroup - the parent view group for the inflated layout
   * @param attachToParent boolean - whether or not to add the inflated layout as a child view of the parent view group
   *
   * @return LayoutCollectionViewTimelineCardBinding - an instance of the class with all view elements inflated and accessible.
   */
  @NonNull
  public static LayoutCollectionViewTimelineCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; the add happens below
    // if requested.
    View root = inflater.inflate(R.layout.layout_collection_view_timeline_card, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views defined in the root view with the corresponding view components.
   *
   * @param rootView The root view of the layout_collection_view_timeline_card.xml layout
   * @return A LayoutCollectionViewTimelineCardBinding bound to the root view of the layout_collection_view_timeline_card.xml layout
   * @throws NullPointerException If any of the views defined in the root view are not found
   */
  @NonNull
  public static LayoutCollectionViewTimelineCardBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup so a break leaves it naming the missing view.
    int id;
    // Lookups run in field order and the first null ends the search; only that ID is reported.
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subitem_label;
      TextView subitemLabel = ViewBindings.findChildViewById(rootView, id);
      if (subitemLabel == null) {
        break missingId;
      }

      // The timeline card is the root view itself.
      TimelineCardView timelineCard = (TimelineCardView) rootView;

      // The cast of the root sits before this lookup, so a wrong root type throws
      // ClassCastException before title or titleContainer are checked.
      id = R.id.title;
      CustomRichTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root is cast again and passed as both rootView and timelineCard, so both fields hold
      // the same view.
      return new LayoutCollectionViewTimelineCardBinding((TimelineCardView) rootView, blockIcon,
          recyclerView, subitemLabel, timelineCard, title, titleContainer);
    }
    // Converts the failing ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
