/*
 * Fills each row of the new-user task list from a NewUserActivityEntity: an image, title,
 * synopsis, a state badge, an optional icon and a progress bar. Everything except the progress bar
 * comes from the entity's activity detail. When that detail is null, the row's text, images and
 * badge keep whatever the recycled view last showed, and only the progress is set. Both images
 * come from the first entry of the detail's resource list and are loaded with Glide.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.ItemNewUserTaskBinding
import com.next.space.cflow.user.provider.model.NewUserActivityEntity
import com.zenrorel.application.applicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import skin.support.content.res.SkinCompatResources

class NewUserTaskAdapter : XXFRecyclerAdapter<ItemNewUserTaskBinding, NewUserActivityEntity>() {

    override fun onCreateBinding(inflater: LayoutInflater?, viewGroup: ViewGroup?, viewType: Int): ItemNewUserTaskBinding? {
        // The row is inflated without attaching it to the parent, and the inflater must not be
        // null or this line throws.
        return ItemNewUserTaskBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(holder: XXFViewHolder<ItemNewUserTaskBinding?, NewUserActivityEntity?>?, item: NewUserActivityEntity?, index: Int) {
        holder?.binding?.run {
            // With the max fixed at 100, taskProgress acts as a percentage, so a value of 40 fills
            // 40% of the bar.
            taskProgress.max = 100
            val activityDetailDTO = item?.activityDetail
            if(activityDetailDTO != null) {
                // Only the first resource is used, and an empty or null list gives null for both
                // the icon and the image URL.
                val resources = activityDetailDTO.resourceList?.firstOrNull()
                val imIcon: String? = resources?.icon
                val imgUrl: String? = resources?.imgUrl
                // A blank URL skips the load and clears the image left by a recycled row.
                if (!imgUrl.isNullOrBlank()) {
                    Glide.with(context!!)
                        .load(imgUrl)
                        .fitCenter()
                        .into(taskImage)
                } else {
                    Glide.with(taskImage).clear(taskImage)
                    taskImage.setImageDrawable(null)
                }
                tvTitle.text = activityDetailDTO.name ?: ""
                tvSubTitle.text = activityDetailDTO.synopsis ?: ""
                // A missing status is treated as DOING, so the badge shows the in-progress text.
                val status = activityDetailDTO.status ?: ActivityDetailDTO.ActivityState.DOING
                // The default colours are set before the when so that a recycled row that last
                // showed COMPLETED goes back to the default badge look.
                var textColor = SkinCompatResources.getColor(context, R.color.text_color_6)
                val bgColor = SkinCompatResources.getColor(context, R.color.main_color_B1)
                tvTaskState.setTextColor(textColor)
                tvTaskState.setBackgroundColor(bgColor)

                when (status) {
                    ActivityDetailDTO.ActivityState.DOING -> {
                        tvTaskState.text = applicationContext.getString(R.string.item_new_user_task_text_2)
                    }

                    // COMPLETED is the only state that changes the badge colours as well as its
                    // text.
                    ActivityDetailDTO.ActivityState.COMPLETED -> {
                        textColor = SkinCompatResources.getColor(context, R.color.text_color_1)
                        val bgColor = SkinCompatResources.getColor(context, R.color.btn_color_2)
                        tvTaskState.setTextColor(textColor)
                        tvTaskState.setBackgroundColor(bgColor)
                        tvTaskState.text = applicationContext.getString(R.string.newusertaskadapter_kt_str_1)
                    }

                    else -> {
                        // Any other state shows the same text as DOING and keeps the default
                        // colours.
                        tvTaskState.text = applicationContext.getString(R.string.item_new_user_task_text_2)
                    }
                }

                // A blank icon hides the view instead of clearing it, and the old drawable is
                // removed before loading so the previous row's icon is not shown while Glide
                // works.
                if (!imIcon.isNullOrBlank()) {
                    imItemIcon.isVisible = true
                    imItemIcon.setImageDrawable(null)
                    Glide.with(imItemIcon)
                        .load(imIcon)
                        .into(imItemIcon)
                } else {
                    imItemIcon.isVisible = false
                }
            }
            // This runs even when the activity detail is null, and a null item gives 0.
            taskProgress.progress = item?.taskProgress ?: 0
        }
    }
}
