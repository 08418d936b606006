/*
 * Lists the cover image groups from PagerCoverRepository under sticky group-title headers and
 * returns the item chosen in the adapter as this fragment's result. onViewCreated runs initView
 * before loadData because the subscription writes header keys into the lateinit itemDecoration, so
 * it must exist first. Group titles are worked out off the main thread and then applied on it,
 * together with the list data.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.adapter.FloatingItemDecoration
import com.next.space.adapter.PageCoverGroupAdapter
import com.next.space.block.model.OssFileDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentImageFromTemplateBinding
import com.next.space.repo.PagerCoverRepository
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import skin.support.content.res.SkinCompatResources

/**
 * 封面图片 模版选择
 */
class ImageFromTemplateFragment : BaseFragment<OssFileDTO>(R.layout.fragment_image_from_template) {
    private val binding by viewBinding(FragmentImageFromTemplateBinding::bind)
    /**
     * Created lazily on first use in initView; each item callback from the adapter becomes the
     * fragment result.
     */
    private val adapter by lazy {
        PageCoverGroupAdapter() {
            setComponentResult(it)
        }
    }
    /**
     * Assigned in initView; reading it before that throws.
     */
    private lateinit var itemDecoration: FloatingItemDecoration

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.listLayout.recyclerView.adapter = adapter
        binding.listLayout.refreshLayout.setEnableRefresh(false)
        binding.listLayout.refreshLayout.setEnableLoadMore(false)

        // 初始化ItemDecoration黏性悬停条目控件
        itemDecoration = FloatingItemDecoration(binding.root.context, 0)
        binding.listLayout.recyclerView.addItemDecoration(itemDecoration)
        // The title height is converted from dp, but the text x offset is passed as a raw 18.
        itemDecoration.setTitleHeight(40.dp)
        itemDecoration.setDrawableTextX(18)
        itemDecoration.setTextSize(resources.getDimensionPixelSize(com.next.space.cflow.resources.R.dimen.dialog_text_size))
        itemDecoration.setTextColor(SkinCompatResources.getColor(requireContext(), com.next.space.cflow.resources.R.color.text_color_4))
    }

    private fun loadData() {
        PagerCoverRepository.getAllGroup()
            .map {
                // Keys are group indices, so three groups give {0: first name, 1: second name, 2:
                // third name}.
                val headerHashMap = HashMap<Int, String>()
                it.forEachIndexed { index, pagerCoverGroupDTO ->
                    headerHashMap[index] = pagerCoverGroupDTO.groupName
                }
                it to headerHashMap
            }
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { pair ->
                itemDecoration.setKeys(pair.second)
                // Forces the headers to redraw with the new keys rather than keeping stale
                // offsets.
                binding.listLayout.recyclerView.invalidateItemDecorations()
                adapter.bindData(true, pair.first)
            }
    }
}
