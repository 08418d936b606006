/*
 * Binds the small page card layout: a GroupBackgroundView root containing image thumbnails, an
 * icon, title and description text, a menu, a list of page blocks, placeholder and mask views, and
 * a ConstraintLayout Group. bind looks up fifteen children one by one inside a labelled block. It
 * stops at the first absent id and reports it in a NullPointerException; only when all are found
 * does it call the private constructor. The root fills two fields, rootView and indentView, so
 * they are the same object. Every binding therefore holds sixteen non-null public views.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.DisabledRecyclerView;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.next.space.cflow.editor.ui.widget.RoundedImageView;

public final class LayoutSmallPageCardBinding implements ViewBinding {
    @NonNull
    private final GroupBackgroundView rootView;

    /**
     * The three content images and image2 are all RoundedImageView, so each of those ids must
     * resolve to that type, otherwise the generic lookup's cast throws ClassCastException.
     */
    @NonNull
    public final RoundedImageView contentImage2One;

    @NonNull
    public final RoundedImageView contentImage2Three;

    @NonNull
    public final RoundedImageView contentImage2Two;

    @NonNull
    public final TextView desc2;

    @NonNull
    public final FrameLayout flPageBlock;

    /**
     * BlockIconView comes from the arch widget package rather than the editor one; the view under
     * icon2 must be that type.
     */
    @NonNull
    public final BlockIconView icon2;

    @NonNull
    public final RoundedImageView image2;

    /**
     * Same object as rootView: bind assigns it from the root with a cast, not from a lookup.
     */
    @NonNull
    public final GroupBackgroundView indentView;

    /**
     * Plain View, so any view type under maskView satisfies the lookup. This is the one child
     * whose type is checked only as View.
     */
    @NonNull
    public final View maskView;

    @NonNull
    public final BlockMenuMoreLayout menu2;

    @NonNull
    public final DisabledRecyclerView pageBlockList;

    @NonNull
    public final LinearLayout placeholderView;

    @NonNull
    public final ConstraintLayout style2;

    @NonNull
    public final LinearLayout textArea;

    /**
     * A ConstraintLayout Group is itself a View, so the same lookup finds it. Visibility set on
     * the Group is applied to the views it references.
     */
    @NonNull
    public final Group thumbnailImageGroup;

    /**
     * CustomRichTextView comes from the editor_provider viewHolder package, not from the editor
     * widget package used by the other custom views here.
     */
    @NonNull
    public final CustomRichTextView title2;

    private LayoutSmallPageCardBinding(@NonNull GroupBackgroundView rootView,
            @NonNull RoundedImageView contentImage2One, @NonNull RoundedImageView contentImage2Three,
            @NonNull RoundedImageView contentImage2Two, @NonNull TextView desc2,
            @NonNull FrameLayout flPageBlock, @NonNull BlockIconView icon2,
            @NonNull RoundedImageView image2, @NonNull GroupBackgroundView indentView,
            @NonNull View maskView, @NonNull BlockMenuMoreLayout menu2,
            @NonNull DisabledRecyclerView pageBlockList, @NonNull LinearLayout placeholderView,
            @NonNull ConstraintLayout style2, @NonNull LinearLayout textArea,
            @NonNull Group thumbnailImageGroup, @NonNull CustomRichTextView title2) {
        this.rootView = rootView;
        this.contentImage2One = contentImage2One;
        this.contentImage2Three = contentImage2Three;
        this.contentImage2Two = contentImage2Two;
        this.desc2 = desc2;
        this.flPageBlock = flPageBlock;
        this.icon2 = icon2;
        this.image2 = image2;
        this.indentView = indentView;
        this.maskView = maskView;
        this.menu2 = menu2;
        this.pageBlockList = pageBlockList;
        this.placeholderView = placeholderView;
        this.style2 = style2;
        this.textArea = textArea;
        this.thumbnailImageGroup = thumbnailImageGroup;
        this.title2 = title2;
    }

    @Override
    @NonNull
    public GroupBackgroundView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSmallPageCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the card detached; the caller must add getRoot() to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSmallPageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only so the inflater can build matching LayoutParams. Attachment, if
        // requested, is done by addView after inflation.
        View root = inflater.inflate(R.layout.layout_small_page_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSmallPageCardBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, and the first null breaks out with id still set to that
        // view's resource id.
        missingId: {
            id = R.id.contentImage2One;
            RoundedImageView contentImage2One = ViewBindings.findChildViewById(rootView, id);
            if (contentImage2One == null) {
                break missingId;
            }

            id = R.id.contentImage2Three;
            RoundedImageView contentImage2Three = ViewBindings.findChildViewById(rootView, id);
            if (contentImage2Three == null) {
                break missingId;
            }

            id = R.id.contentImage2Two;
            RoundedImageView contentImage2Two = ViewBindings.findChildViewById(rootView, id);
            if (contentImage2Two == null) {
                break missingId;
            }

            id = R.id.desc2;
            TextView desc2 = ViewBindings.findChildViewById(rootView, id);
            if (desc2 == null) {
                break missingId;
            }

            id = R.id.flPageBlock;
            FrameLayout flPageBlock = ViewBindings.findChildViewById(rootView, id);
            if (flPageBlock == null) {
                break missingId;
            }

            id = R.id.icon2;
            BlockIconView icon2 = ViewBindings.findChildViewById(rootView, id);
            if (icon2 == null) {
                break missingId;
            }

            id = R.id.image2;
            RoundedImageView image2 = ViewBindings.findChildViewById(rootView, id);
            if (image2 == null) {
                break missingId;
            }

            // The cast runs before the maskView lookup. So a root that is not a
            // GroupBackgroundView throws ClassCastException even if later children are also
            // missing.
            GroupBackgroundView indentView = (GroupBackgroundView) rootView;

            id = R.id.maskView;
            View maskView = ViewBindings.findChildViewById(rootView, id);
            if (maskView == null) {
                break missingId;
            }

            id = R.id.menu2;
            BlockMenuMoreLayout menu2 = ViewBindings.findChildViewById(rootView, id);
            if (menu2 == null) {
                break missingId;
            }

            id = R.id.pageBlockList;
            DisabledRecyclerView pageBlockList = ViewBindings.findChildViewById(rootView, id);
            if (pageBlockList == null) {
                break missingId;
            }

            id = R.id.placeholderView;
            LinearLayout placeholderView = ViewBindings.findChildViewById(rootView, id);
            if (placeholderView == null) {
                break missingId;
            }

            id = R.id.style2;
            ConstraintLayout style2 = ViewBindings.findChildViewById(rootView, id);
            if (style2 == null) {
                break missingId;
            }

            // The id text_area uses underscores while the field is textArea; the other ids in this
            // method match their field names exactly.
            id = R.id.text_area;
            LinearLayout textArea = ViewBindings.findChildViewById(rootView, id);
            if (textArea == null) {
                break missingId;
            }

            id = R.id.thumbnailImageGroup;
            Group thumbnailImageGroup = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImageGroup == null) {
                break missingId;
            }

            id = R.id.title2;
            CustomRichTextView title2 = ViewBindings.findChildViewById(rootView, id);
            if (title2 == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups found their views; this root cast repeats the
            // one made for indentView.
            return new LayoutSmallPageCardBinding((GroupBackgroundView) rootView, contentImage2One,
                    contentImage2Three, contentImage2Two, desc2, flPageBlock, icon2, image2, indentView, maskView,
                    menu2, pageBlockList, placeholderView, style2, textArea, thumbnailImageGroup, title2);
        }
        // Example: if placeholderView is absent, the ten lookups before it succeeded and id holds
        // R.id.placeholderView. The message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
