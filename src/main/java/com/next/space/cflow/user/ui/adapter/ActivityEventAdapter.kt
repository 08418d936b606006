/*
 * Binds activity detail items into recycler rows. The adapter inflates the row binding, wraps it
 * in an ActivityEventHolder, and on each bind fills the title, description, optional thumbnail,
 * join button and tags. The holder keeps the Glide target of the last thumbnail load, so a later
 * bind without a picture can clear that request. The new and limited tags read the picture's
 * visibility, so the picture branch must run before them. Rows whose status is ABANDONED are
 * dimmed as a whole.
 */
package com.next.space.cflow.user.ui.adapter

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.model.user.activity.Platform
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserItemActivityEventBinding
import com.next.space.cflow.user.ui.utils.getStatusText
import com.next.space.cflow.user.ui.utils.isAvailable
import com.next.space.cflow.user.ui.utils.isGuide
import com.next.space.cflow.user.ui.utils.isSupportPlatform
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class ActivityEventAdapter : XXFRecyclerAdapter<UserItemActivityEventBinding, ActivityDetailDTO>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): UserItemActivityEventBinding {
        return UserItemActivityEventBinding.inflate(inflater, parent, false)
    }

    override fun onCreateItemHolder(binding: UserItemActivityEventBinding, parent: ViewGroup?, viewType: Int): XXFViewHolder<UserItemActivityEventBinding, ActivityDetailDTO> {
        // The holder is given this adapter as well as the binding, so the base holder is tied to
        // the adapter that created it.
        return ActivityEventHolder(this,binding)
    }

    override fun onBindHolder(holder: XXFViewHolder<UserItemActivityEventBinding, ActivityDetailDTO>?, item: ActivityDetailDTO?, index: Int) {
        if(holder is ActivityEventHolder){
            if(item!=null){
                holder.binding?.let {binding->
                    holder.bindChildClick(binding.joinContainer)
                    // The divider is shown only for items whose type passes isGuide; every other
                    // type hides it, which also resets recycled rows.
                    binding.divider.isVisible = item.type.isGuide()
                    binding.title.text = item.name
                    binding.description.text = item.synopsis
                    // Only the first resource's image is used; a null or empty resource list gives
                    // a null URL, which leads to the no-picture branch.
                    val urlPic = item.resourceList?.firstOrNull()?.imgUrl
                    if(!item.type.isGuide() && !urlPic.isNullOrBlank()){
                        binding.pic.isVisible = true
                        // Clears the old drawable so a recycled view does not show the previous
                        // row's image while the new one loads.
                        binding.pic.setImageDrawable(null)
                        // The target is kept on the holder so a later bind of this row without a
                        // picture can clear the request.
                        holder.glideTarget = Glide.with(binding.pic)
                            .load(urlPic)
                            .into(binding.pic)
                        // With a picture the title is limited to one line; the else branch
                        // restores unlimited lines, because recycled views keep the old setting.
                        binding.title.maxLines = 1
                    }else{
                        binding.pic.isVisible = false
                        // Clears any earlier load on this holder so it cannot still fill the now
                        // hidden picture view.
                        holder.glideTarget?.request?.clear()
                        binding.title.maxLines = Int.MAX_VALUE
                    }
                    if(item.type.isGuide()){
                        item.score?.let {
                            // The score is appended after the name set above, so each bind starts
                            // from the fresh name. For example, a score of 5 gives the name
                            // followed by "⭐+5".
                            binding.title.append(getScoreText(binding,it))
                        }
                    }
                    binding.join.text = item.getStatusText()
                    // Unavailable items show the join button at 30% opacity.
                    binding.join.alpha = if(item.isAvailable()) 1f else 0.3f
                    // The client tag appears only when the platform is not supported; its text is
                    // "Web" for Platform.WEB and empty for any other platform.
                    binding.clientTag.isVisible = !item.isSupportPlatform()
                    binding.clientTag.text = if(item.platform == Platform.WEB) "Web" else ""
                    val alreadyJoin = item.status == ActivityDetailDTO.ActivityState.ABANDONED
                    // A null viewed flag counts as not viewed, so the tag shows whenever the
                    // picture is visible and the row is not ABANDONED.
                    binding.newTag.isVisible = binding.pic.isVisible && item.viewed != true && !alreadyJoin
                    binding.limitedTag.isVisible = binding.pic.isVisible && item.type == ActivityDetailDTO.ActivityType.LIMITED_TIME && !alreadyJoin
                    val alpha = if(alreadyJoin) 0.5f else 1f
                    // Alpha is set on each direct child, not on the root, so an ABANDONED row
                    // shows all of its children at half opacity.
                    binding.root.children.forEach {
                        it.alpha = alpha
                    }
                }
            }
        }
    }

    /**
     * Builds a star followed by "+score". Only the number gets the span's pixel size and colour;
     * the star keeps the title's style. For example, a score of 20 gives "⭐+20".
     */
    private fun getScoreText(binding: UserItemActivityEventBinding, score: Long): CharSequence {
        val pos = SpannableStringBuilder("⭐")
        val scoreText = "+${score}"
        pos.append(
            scoreText,
            TextAppearanceSpan(
                null,
                Typeface.NORMAL,
                binding.root.context.resources.getDimensionPixelSize(R.dimen.C6_12px_medium),
                binding.root.context.getColorStateList(R.color.main_color_B1),
                null,
            ),
            0
        )
        return pos
    }


}
