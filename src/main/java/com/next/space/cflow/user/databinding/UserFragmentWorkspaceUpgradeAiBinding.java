/*
 * Holds typed references to the ten views of the user_fragment_workspace_upgrade_ai layout, whose
 * root is a NestedScrollView; one of the ten is wrapped in its own nested binding. Both inflate
 * methods build the view tree and hand its root to bind. bind looks up each view by id in a fixed
 * order and either returns a fully filled instance or throws, naming the first id it could not
 * find. Instances come only from bind, so every public field is non-null once a caller holds one.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.user.R;

public final class UserFragmentWorkspaceUpgradeAiBinding implements ViewBinding {
    /**
     * The inflated layout's top view, exposed only through getRoot. It is typed as
     * NestedScrollView because bind casts the root to that type.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * A nested binding over the view with id couponLayout rather than the view itself, so that
     * view's children are reached as fields of this object.
     */
    @NonNull
    public final UserLayoutPaymentCouponsBinding couponLayout;

    @NonNull
    public final TextView integralPay;

    @NonNull
    public final ConstraintLayout integralPayLayout;

    @NonNull
    public final SwitchButton integralPaySwitch;

    @NonNull
    public final TextView myIntegral;

    @NonNull
    public final TextView planComment;

    @NonNull
    public final MaterialCardView planCommentLayout;

    @NonNull
    public final TextView planDesc;

    @NonNull
    public final RecyclerView planRecyclerview;

    @NonNull
    public final TextView textIntegral;

    /**
     * Private, so bind is the only way to get an instance, and bind checks every argument for null
     * before calling this.
     */
    private UserFragmentWorkspaceUpgradeAiBinding(@NonNull NestedScrollView rootView,
            @NonNull UserLayoutPaymentCouponsBinding couponLayout,
            @NonNull TextView integralPay, @NonNull ConstraintLayout integralPayLayout,
            @NonNull SwitchButton integralPaySwitch, @NonNull TextView myIntegral,
            @NonNull TextView planComment, @NonNull MaterialCardView planCommentLayout,
            @NonNull TextView planDesc, @NonNull RecyclerView planRecyclerview,
            @NonNull TextView textIntegral) {
        this.rootView = rootView;
        this.couponLayout = couponLayout;
        this.integralPay = integralPay;
        this.integralPayLayout = integralPayLayout;
        this.integralPaySwitch = integralPaySwitch;
        this.myIntegral = myIntegral;
        this.planComment = planComment;
        this.planCommentLayout = planCommentLayout;
        this.planDesc = planDesc;
        this.planRecyclerview = planRecyclerview;
        this.textIntegral = textIntegral;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root has no LayoutParams from a container until the caller
     * adds it to one.
     */
    @NonNull
    public static UserFragmentWorkspaceUpgradeAiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserFragmentWorkspaceUpgradeAiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater. With true, inflate would return the parent instead
        // of the new root, and bind would then search the wrong view. Passing parent still gives
        // the root that parent's LayoutParams.
        View root = inflater.inflate(R.layout.user_fragment_workspace_upgrade_ai, parent, false);
        // If attachToParent is true while parent is null, this throws NullPointerException, so a
        // caller asking to attach must supply a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException instead of returning null when a required view is absent, and
     * ClassCastException if rootView is not a NestedScrollView.
     */
    @NonNull
    public static UserFragmentWorkspaceUpgradeAiBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Each id is stored before its lookup, so after a break it still names the view that
            // failed. For example, if couponLayout and integralPay are found but
            // integral_pay_layout is not, the block exits with id equal to
            // R.id.integral_pay_layout, and the ids after it are never checked.
            id = R.id.couponLayout;
            View couponLayout = ViewBindings.findChildViewById(rootView, id);
            if (couponLayout == null) {
                break missingId;
            }
            // Binds the included layout's own children. That bind can throw for one of its own
            // missing views before any later id here is looked up.
            UserLayoutPaymentCouponsBinding binding_couponLayout = UserLayoutPaymentCouponsBinding.bind(couponLayout);

            id = R.id.integralPay;
            TextView integralPay = ViewBindings.findChildViewById(rootView, id);
            if (integralPay == null) {
                break missingId;
            }

            id = R.id.integral_pay_layout;
            ConstraintLayout integralPayLayout = ViewBindings.findChildViewById(rootView, id);
            if (integralPayLayout == null) {
                break missingId;
            }

            id = R.id.integral_pay_switch;
            SwitchButton integralPaySwitch = ViewBindings.findChildViewById(rootView, id);
            if (integralPaySwitch == null) {
                break missingId;
            }

            id = R.id.myIntegral;
            TextView myIntegral = ViewBindings.findChildViewById(rootView, id);
            if (myIntegral == null) {
                break missingId;
            }

            id = R.id.plan_comment;
            TextView planComment = ViewBindings.findChildViewById(rootView, id);
            if (planComment == null) {
                break missingId;
            }

            id = R.id.plan_comment_layout;
            MaterialCardView planCommentLayout = ViewBindings.findChildViewById(rootView, id);
            if (planCommentLayout == null) {
                break missingId;
            }

            id = R.id.plan_desc;
            TextView planDesc = ViewBindings.findChildViewById(rootView, id);
            if (planDesc == null) {
                break missingId;
            }

            id = R.id.plan_recyclerview;
            RecyclerView planRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (planRecyclerview == null) {
                break missingId;
            }

            id = R.id.textIntegral;
            TextView textIntegral = ViewBindings.findChildViewById(rootView, id);
            if (textIntegral == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded.
            return new UserFragmentWorkspaceUpgradeAiBinding((NestedScrollView) rootView,
                    binding_couponLayout, integralPay, integralPayLayout, integralPaySwitch,
                    myIntegral, planComment, planCommentLayout, planDesc, planRecyclerview,
                    textIntegral);
        }
        // Turns the numeric id into its full resource name in package:type/entry form, so the
        // message ends in something like id/plan_desc rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
