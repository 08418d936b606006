/*
 * Previews SubscriptionCenter with one sample recommendation copied into thirteen categories.
 */
package com.next.space.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import com.next.space.kmmui.business.subscription.SubscriptionCenter

@Preview(group = "subscription", showBackground = true)
@Composable
private fun PreviewSubscriptionCenter() {
    val recommend = SubscriptionRecommend("xxxx", true, true, "xxxx1", "第一", "xxxx", "xxx", "", "")
    SubscriptionCenter(
        (1..13).map {
            // Each index 1..13 gives a distinct category string, so groupBy yields 13 keys with
            // one recommendation each.
            recommend.copy(category = "第" + it + "分类")
        }.groupBy { it.category }
    )
}
