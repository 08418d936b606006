package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.dialog.ShareMenuDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentPosterShareBinding
import com.next.space.cflow.user.databinding.UserItemPosterShareBinding
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * Lets the user page through rendered invitation posters (local image files) and share the one
 * shown as a file.
 */
class PosterShareFragment : BaseFragment<Any>(R.layout.user_fragment_poster_share) {

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_POSTERS = "posters"

        fun newInstance(title: String, posterList: ArrayList<String>): PosterShareFragment {
            return PosterShareFragment().apply {
                putExtra(KEY_TITLE, title)
                putExtra(KEY_POSTERS, posterList)
            }
        }
    }

    private val binding by viewBinding(UserFragmentPosterShareBinding::bind)

    private val title: String by bindExtra(KEY_TITLE, "")

    private val posters: ArrayList<String> by bindExtra(KEY_POSTERS, arrayListOf())

    private val adapter = PosterAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.title.text = title
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        binding.viewPager.adapter = adapter
        adapter.bindData(true, posters)
        binding.btnShare.clicksThrottle().subscribe {
            val poster = posters.getOrNull(binding.viewPager.currentItem) ?: return@subscribe
            ShareMenuDialogFragment.newInstance(ShareMenuDialogFragment.TYPE_FILE, poster)
                .show(childFragmentManager, ShareMenuDialogFragment::class.java.name)
        }
    }

    private class PosterAdapter : XXFRecyclerAdapter<UserItemPosterShareBinding, String>() {
        override fun onCreateBinding(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            viewType: Int
        ): UserItemPosterShareBinding = UserItemPosterShareBinding.inflate(inflater, viewGroup, false)

        override fun onBindHolder(
            holder: XXFViewHolder<UserItemPosterShareBinding, String>?,
            item: String?,
            index: Int
        ) {
            val binding = holder?.binding ?: return
            Glide.with(binding.ivPoster).load(item).into(binding.ivPoster)
        }
    }
}
