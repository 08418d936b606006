/*
 * Hosts a tabbed ViewPager whose pages are child fragments created by subclasses through
 * createListFragment. The page count equals the number of titles held by PageAdapter, so pages
 * appear only after bindTitle is called. onViewCreated attaches the adapter, calls
 * setPageScrollEnabled(false) on the pager and links the tab layout to it, with this fragment
 * registered as the tab listener.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.flyco.tablayout.listener.OnTabSelectListener
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentTemplateBinding
import com.zenrorel.effect.overscroll.setUpOverScroll
import java.util.ArrayList

abstract class BaseTableLayoutFragment:BaseFragment<Unit>(R.layout.fragment_template),OnTabSelectListener {

    protected val binding: FragmentTemplateBinding by viewBinding(FragmentTemplateBinding::bind)

    protected val tableFragmentAdapter: PageAdapter by lazy {
        PageAdapter(childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps up to two pages on each side of the current one.
        binding.viewPager.offscreenPageLimit = 2

        binding.viewPager.adapter = tableFragmentAdapter
        binding.viewPager.setUpOverScroll()
        binding.viewPager.setPageScrollEnabled(false)
        //设置viewpager
        binding.tableLayout.setSnapOnTabClick(true)
        binding.tableLayout.setViewPager(binding.viewPager)
        binding.tableLayout.setOnTabSelectListener(this)
    }

    inner class PageAdapter : FragmentPagerAdapter {
        val mFragmentTitles: MutableList<String> = ArrayList()

        /**
         * With this behavior only the current page's fragment reaches RESUMED; the others stay at
         * most STARTED.
         */
        constructor(fm: FragmentManager) : super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        /**
         * With isRefresh true the titles are replaced, otherwise appended; for example, existing
         * [A, B] plus bindTitle(false, [C]) gives three pages.
         */
        fun bindTitle(isRefresh: Boolean, mTitles: MutableList<String>) {
            if (isRefresh) {
                mFragmentTitles.clear()
            }
            mFragmentTitles.addAll(mTitles)
            notifyDataSetChanged()
        }
        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitles[position]
        }

        override fun getCount(): Int {
            return mFragmentTitles.size
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
         * each call must return a new instance.
         */
        override fun getItem(position: Int): Fragment {
            return createListFragment(position)
        }

    }

    protected abstract fun createListFragment(position: Int):Fragment

    /**
     * Tab selection does nothing here; subclasses can override both callbacks.
     */
    override fun onTabSelect(position: Int) {

    }

    override fun onTabReselect(position: Int) {

    }
}
