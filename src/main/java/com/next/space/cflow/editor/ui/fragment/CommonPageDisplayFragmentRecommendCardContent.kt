package com.next.space.cflow.editor.ui.fragment

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.resources.R
import com.next.space.kmmui.business.subscription.SubscriptionRecommendCardInfo
import com.next.space.kmmui.common.ProvideAppCompositionLocals

class CommonPageDisplayFragmentRecommendCardContent(
    private val fragment: CommonPageDisplayFragment,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Overrides four theme colours with app resources so the card matches the app palette.
        MaterialTheme(
            colorScheme = MaterialTheme.colorScheme.copy(
                primary = colorResource(R.color.main_color_B1),
                error = colorResource(R.color.main_color_R1),
                background = colorResource(R.color.main_color_w6),
                outline = colorResource(R.color.divider_color_1),
            ),
        ) {
            ProvideAppCompositionLocals {
                // Runs only when recommend is set; a null value throws here.
                SubscriptionRecommendCardInfo(fragment.recommend!!)
            }
        }
    }
}
