package com.next.space.cflow.editor.ui.dialog

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Each page's view is created up front, so the adapter only attaches and detaches existing views.
 */
class AtTipsPopupWindowPagerAdapter internal constructor(private val pages: List<AtTipsPage>) : PagerAdapter() {
    override fun getCount(): Int = pages.size

    /**
     * instantiateItem returns the view itself as the key, so identity comparison suffices.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages[position].view)
        return pages[position].view
    }

    override fun getPageTitle(position: Int): CharSequence = pages[position].title

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Non-View keys become null; removeView(null) is then expected to do nothing.
        container.removeView(obj as? View)
    }
}
