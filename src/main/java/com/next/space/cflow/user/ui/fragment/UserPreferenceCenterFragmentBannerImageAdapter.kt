package com.next.space.cflow.user.ui.fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.config.ActivityConfig
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class UserPreferenceCenterFragmentBannerImageAdapter internal constructor(datas: List<ActivityDetailDTO>) :
    BannerImageAdapter<ActivityDetailDTO>(datas) {
    override fun onBindView(
        holder: BannerImageHolder,
        data: ActivityDetailDTO,
        position: Int,
        size: Int
    ) {
        // Entries with no resources fall back to a bundled drawable chosen by uuid. Any other uuid
        // gets banner_more_2.
        if (data.resourceList.isNullOrEmpty()) {
            holder.imageView.setImageResource(
                when (data.uuid) {
                    ActivityConfig.BannerConfig.UUID_EXCLUSIVE_FOR_NEW_USERS -> R.drawable.banner_more_1
                    ActivityConfig.BannerConfig.UUID_EDUCATION_INCENTIVES -> R.drawable.banner_more_3
                    else -> R.drawable.banner_more_2
                }
            )
        } else {
            // Only the first resource's image is shown. The non-empty check above guarantees that
            // index 0 exists.
            val url = data.resourceList!![0].imgUrl
            // The request is tied to the item view's lifetime. Corners are rounded by 6dp,
            // converted to pixels.
            Glide.with(holder.itemView)
                .load(url)
                .apply(
                    RequestOptions.bitmapTransform(RoundedCorners(6.dp))
                )
                .into(holder.imageView)
        }
    }
}
