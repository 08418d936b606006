/*
 * Lists quick templates in a two-column grid under a full-width header picture, lets the user
 * check some, and on confirm submits the checked block ids as the current space's template ids
 * before closing. Tapping an item opens a template preview when the fragment sits in a navigation
 * controller; otherwise it shows a toast. The header view and the list adapter are joined by a
 * ConcatAdapter, so list items start at position 1.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.AdapterItemQuickTemplateTopPicBinding
import com.next.space.cflow.editor.databinding.DialogQuickTemplateSettingBinding
import com.next.space.cflow.table.repo.TemplateRepository
import com.next.space.cflow.template.ui.fragment.TemplateDisplayFragment
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.activity.KEY_COMPAT_PARAM
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class QuickTemplateSettingDialog : BaseFragment<Unit>(R.layout.dialog_quick_template_setting) {
    private val binding: DialogQuickTemplateSettingBinding by viewBinding(DialogQuickTemplateSettingBinding::bind)
    /**
     * Inflated lazily with attachToParent false because ConcatAdapter's view adapter attaches it;
     * it reads binding, so it must only be touched once the view exists.
     */
    private val topPicBinding: AdapterItemQuickTemplateTopPicBinding by lazy {
        AdapterItemQuickTemplateTopPicBinding.inflate(
            layoutInflater, binding.recyclerView, false
        )
    }
    /**
     * Read once from the host activity's intent, falling back to an empty string when there is no
     * activity or no extra; it is passed to the preview as the target page id.
     */
    private val emptyPageId: String by lazy {
        activity?.intent?.getStringExtra(KEY_COMPAT_PARAM) ?: ""
    }
    private val adapter: QuickTemplateSettingAdapter by lazy {
        QuickTemplateSettingAdapter().apply {
            // Null linkId and category1 become empty strings, and linkId fills both the first and
            // last arguments.
            setOnItemClickListener { adapter, holder, view, position, itemData ->
                if (isInNavController()) {
                    findSafeNavController()?.navigation(
                        TemplateDisplayFragment.newInstance(
                            itemData.linkId ?: "",
                            emptyPageId,
                            itemData.category1 ?: "",
                            itemData.name,
                            itemData.linkId ?: ""
                        )
                    )
                } else {
                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.unrealized))
                }
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Throttled, so a double tap cannot close the screen twice; this path saves nothing.
        binding.title.leftButton.clicksThrottle().subscribe {
            findNavController().finishNavigation()
        }
        binding.title.rightButton.clicksThrottle().subscribe {
            val binIds =
                adapter.data.mapNotNull { if (it.checked == true) it.blockId else null }
            binIds.forEach { binId ->
            }
            // Logging runs on the io scheduler with errors completed away, so it neither blocks
            // the click nor stops the submit.
            Observable.fromCallable {
                AppLogBuilder().apply {
                    setTitle("shortcut_template_choose")
                    properties = mutableListOf("template_id" to "")
                }.send()
            }.subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
            // The screen closes only once the submit emits a result.
            BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.setTemplateIds(binIds).toOpListResult()).subscribe {
                findNavController().finishNavigation()
            }
        }
        val gridLayoutManager = GridLayoutManager(context, 2)
        // The header picture at position 0 spans the whole row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With a span count of 2, position 0 takes both columns, and positions 1 and 2
                // share the next row.
                return if (position == 0) gridLayoutManager.spanCount else 1
            }
        }
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = ConcatAdapter(
            XXFViewAdapter(topPicBinding.root, topPicBinding.hashCode()),
            adapter
        )
        // Each emission is bound on the main thread; the false flag lets an error cut ahead of
        // items still queued instead of waiting behind them.
        TemplateRepository.getAllQuickTemplate().observeOn(AndroidSchedulers.mainThread(), false).subscribe {
            adapter.bindData(true, it)
        }
    }
}
