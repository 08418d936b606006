package com.zenrorel.arch.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager adapter over a list of fragments with optional page titles.
 * [behavior] chooses whether only the current page is resumed or all alive pages are
 * (see [FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT]).
 */
open class BaseFragmentAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    behavior: Behavior = Behavior.BEHAVIOR_SET_USER_VISIBLE_HINT
) : FragmentPagerAdapter(fm, behavior.value) {

    enum class Behavior(val value: Int) {
        @Suppress("DEPRECATION")
        BEHAVIOR_SET_USER_VISIBLE_HINT(FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT),
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT(FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
    }

    val fragmentsList: MutableList<Fragment> = ArrayList()
    val titleList: MutableList<CharSequence> = ArrayList()

    /**
     * Replaces the pages; [notify] tells the ViewPager at once.
     */
    open fun bindData(notify: Boolean, fragments: List<Fragment>?) {
        fragmentsList.clear()
        if (fragments != null) {
            fragmentsList.addAll(fragments)
        }
        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the page titles; [notify] tells the ViewPager (and a tab strip on it) at once.
     */
    open fun bindTitle(notify: Boolean, titles: List<CharSequence>?) {
        titleList.clear()
        if (titles != null) {
            titleList.addAll(titles)
        }
        if (notify) {
            notifyDataSetChanged()
        }
    }

    override fun getItem(position: Int): Fragment = fragmentsList[position]

    override fun getCount(): Int = fragmentsList.size

    override fun getPageTitle(position: Int): CharSequence? = titleList.getOrNull(position)

    /**
     * Items are told apart by the fragment itself, so a replaced list gets new pages.
     */
    override fun getItemId(position: Int): Long = fragmentsList[position].hashCode().toLong()

    override fun getItemPosition(obj: Any): Int {
        val index = fragmentsList.indexOf(obj)
        return if (index >= 0) index else POSITION_NONE
    }
}
