package com.next.space.cflow.template.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.utils.FragmentChangeManager

/**
 * CommonTabLayout.setTabData with a FragmentManager in place of an activity, for the template pages
 * that keep their tab fragments in their childFragmentManager. The served flycoTabLayout 3.0.0 only
 * has the FragmentActivity form, which builds a FragmentChangeManager on the activity's
 * supportFragmentManager, stores it in the private field mFragmentChangeManager and then calls
 * setTabData(tabEntities); this does the same with the given manager (the field is set
 * reflectively, as the library offers no setter).
 */
internal fun CommonTabLayout.setTabData(
    tabEntities: ArrayList<CustomTabEntity>,
    fragmentManager: FragmentManager,
    containerViewId: Int,
    fragments: ArrayList<Fragment>,
) {
    val changeManager = FragmentChangeManager(fragmentManager, containerViewId, fragments)
    CommonTabLayout::class.java.getDeclaredField("mFragmentChangeManager").apply {
        isAccessible = true
    }.set(this, changeManager)
    setTabData(tabEntities)
}
