/*
 * Binds SpaceUpCard items into cover cards that show the upgrade plan name, the space icon, name
 * and current plan, and paints the card root with a rounded top-to-bottom gradient. The gradient
 * is picked on each bind: the AI flag wins over the plan type, then upPlanType selects between the
 * personal, team and fallback gradients. Each bind builds a new drawable through
 * createGradientDrawable, so no card shares a background instance with another.
 */
package com.next.space.cflow.user.ui.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.user.databinding.ItemSpaceCoverCardBinding
import com.next.space.cflow.user.model.SpaceUpCard
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class SpaceCoverAdapter : XXFRecyclerAdapter<ItemSpaceCoverCardBinding, SpaceUpCard>() {

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ItemSpaceCoverCardBinding {
        // The inflater is asserted non-null, so a null one throws NullPointerException;
        // attachToParent is false because RecyclerView attaches item views itself.
        return ItemSpaceCoverCardBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemSpaceCoverCardBinding, SpaceUpCard>?,
        item: SpaceUpCard?,
        index: Int
    ) {
        // A null holder, binding or item leaves the view untouched, so it keeps whatever a
        // previous bind set.
        holder?.binding?.let { binding ->
            item?.let {
                binding.tvUpSpaceName.setText(it.upPlanTypeName)
                binding.spaceIcon.setImageDrawable(it.iconDrawable)
                binding.spaceName.text = it.spaceName
                binding.spaceType.text = it.planTypeName
                // Example: an item with isAi true and upPlanType SMALL_TEAM still gets the AI
                // gradient, because the isAi branch is checked first.
                val gradientDrawable = when {
                    it.isAi -> {
                        //AI 空间
                        createGradientDrawable(
                            intArrayOf(
                                0xFF0AFF8B.toInt(),  // 顶部颜色
                                0xFF3594FB.toInt(),
                                0xFF5D21BE.toInt()   // 底部颜色
                            )
                        )
                    }

                    else -> {
                        // Any plan type other than FREE_PERSONAL, PERSONAL or SMALL_TEAM falls to
                        // the last branch.
                        when (it.upPlanType) {
                            // FREE_PERSONAL and PERSONAL share one gradient.
                            PlanType.FREE_PERSONAL,
                            PlanType.PERSONAL -> {
                                //  个人空间
                                createGradientDrawable(
                                    intArrayOf(
                                        0xFF1AB661.toInt(),  // 顶部颜色
                                        0xFF00C46E.toInt(),
                                        0xFF50CF7B.toInt()   // 底部颜色
                                    )
                                )
                            }

                            PlanType.SMALL_TEAM -> {
                                // 团队空间
                                createGradientDrawable(
                                    intArrayOf(
                                        0xFF6D31E9.toInt(),  // 顶部颜色
                                        0xFF8C4EEB.toInt(),
                                        0xFFAB6BEC.toInt()   // 底部颜色
                                    )
                                )
                            }

                            else -> {
                                //普通空间
                                createGradientDrawable(
                                    intArrayOf(
                                        0xFF000000.toInt(),  // 顶部颜色
                                        0xFF1A1A1A.toInt(),
                                        0xFF343434.toInt()   // 底部颜色
                                    )
                                )
                            }
                        }
                    }
                }

                // Assigning background replaces the layout's own background, so the card's shape
                // and colors come from this drawable.
                binding.root.background = gradientDrawable
            }
        }
    }


    /**
     * Builds a rectangle whose colors run from the first array element at the top to the last at
     * the bottom, with corners rounded by getDp(6f); the array is handed straight to
     * GradientDrawable.
     */
    private fun createGradientDrawable(gradientColor: IntArray): GradientDrawable {
        val gradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColor)
        gradientDrawable.cornerRadius = getDp(6f)
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        return gradientDrawable
    }


}
