package com.zenrorel.arch.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter

/**
 * ViewPager adapter over a list of items: each page is inflated from [bindView]'s layout and
 * filled by [bindDataToItem].
 */
abstract class BasePagerAdapter<T> : PagerAdapter() {

    private val dataList: MutableList<T> = ArrayList()

    val data: List<T> get() = dataList

    /**
     * Replaces the items; [notify] tells the ViewPager at once.
     */
    open fun bindData(notify: Boolean, data: List<T>?) {
        dataList.clear()
        if (data != null) {
            dataList.addAll(data)
        }
        if (notify) {
            notifyDataSetChanged()
        }
    }

    open fun getItem(position: Int): T = dataList[position]

    override fun getCount(): Int = dataList.size

    /**
     * The layout of the page at [pos].
     */
    @LayoutRes
    abstract fun bindView(pos: Int): Int

    /**
     * Fills [itemView], the page of [item] at [pos] inside [container].
     */
    abstract fun bindDataToItem(item: T?, container: ViewGroup?, itemView: View?, pos: Int)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(container.context).inflate(bindView(position), container, false)
        bindDataToItem(dataList.getOrNull(position), container, itemView, position)
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
