package com.next.space.cflow.featurelist.adater

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.next.space.cflow.arch.utils.FileType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The feature list shows each feature's pictures and videos one page at a time in a ViewPager2
 * (FeatureListFragment): FeatureResourcesAdapter's pages must fill the pager, or ViewPager2
 * refuses them when they are laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeaturePagesTest {

    @Test
    fun everyKindOfPageFillsThePager() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = ViewPager2(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(pager, FrameLayout.LayoutParams(400, 300)) })
        val adapter = FeatureResourcesAdapter()
        pager.adapter = adapter
        adapter.bindData(true, listOf("file:///feature/none.png" to FileType.IMAGE, "file:///feature/none.mp4" to FileType.OTHER))
        for (index in 0 until 2) {
            pager.setCurrentItem(index, false)
            pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 400, 300)
            ShadowLooper.idleMainLooper()
            val page = (pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView).getChildAt(0)
            assertEquals(300, page.height)
            assertEquals(400, page.width)
        }
    }
}
