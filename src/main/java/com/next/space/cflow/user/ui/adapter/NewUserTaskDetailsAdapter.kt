/*
 * Supplies a ViewPager2 with one NewUserTaskDetailsFragment per ActivityDetailDTO and hands each
 * fragment its DTO as a serializable "activity" argument. setActivityList replaces the backing
 * list without sending any change notification itself.
 */
package com.next.space.cflow.user.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.user.ui.fragment.NewUserTaskDetailsFragment

class NewUserTaskDetailsAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var mActivityList: MutableList<ActivityDetailDTO> = ArrayList()

    fun setActivityList(activityList: MutableList<ActivityDetailDTO>?) {
        // Null or empty input becomes a fresh empty list. Otherwise the given list is kept by
        // reference, so later changes to it also change what the pager sees.
        this.mActivityList = if (activityList.isNullOrEmpty()) {
            ArrayList()
        } else {
            activityList
        }
    }

    /**
     * A position outside the current list throws IndexOutOfBoundsException.
     */
    fun getItemActivity(position: Int): ActivityDetailDTO {
        return mActivityList[position]
    }

    override fun getItemCount(): Int {
        return mActivityList.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = NewUserTaskDetailsFragment()
        val bundle = Bundle()
        bundle.putSerializable("activity", mActivityList[position])
        fragment.arguments = bundle
        return fragment
    }
}
