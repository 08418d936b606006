/*
 * Shows one of three pick lists for a block move and reports the user's pick by assigning a
 * BlockDTO to componentResult. The list shown depends on an int argument: 0 lists workspaces, 1
 * lists visit history and 2 lists the blocks of the current workspace. Each list is filled from an
 * Rx stream that is observed on the main thread, passed through UIErrorTransformer and bound to
 * the fragment lifecycle. newInstance must supply the arguments before the view is created,
 * because both onViewCreated and fromBlockIds read them.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.isContainsSelf
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.common.BlockMoveFindPageListFunction
import com.next.space.cflow.editor.databinding.AdapterMoveBlockGroupItemBinding
import com.next.space.cflow.editor.databinding.AdapterMoveBlockItemBinding
import com.next.space.cflow.editor.databinding.FragmentBlockMoveSelectListBinding
import com.next.space.cflow.editor.ui.adapter.MoveBlockListAdapter
import com.next.space.cflow.editor.ui.adapter.VisitHistoryBlockListAdapter
import com.next.space.cflow.editor.ui.adapter.WorkSpaceListAdapter
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.speed.collections.toMutableListOrCast

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.LazyThreadSafetyMode
import kotlin.collections.ArrayList

class BlockMoveSelectListFragment : BaseFragment<BlockDTO>(R.layout.fragment_block_move_select_list) {
    /**
     * Ids of the blocks being moved, read from the "blocks" extra. It defaults to an empty list,
     * which filters nothing.
     */
    private val fromBlockIds: List<String> by bindExtra(key_blocks, emptyList<String>())

    private val binding: FragmentBlockMoveSelectListBinding by viewBinding(
        BlockMoveSelectListFragmentViewBinder(), emptyVbCallback())

    /**
     * 所有工作空间
     */
    private val mWorkSpaceListAdapter: WorkSpaceListAdapter by lazy(LazyThreadSafetyMode.NONE) {
            // Picking a workspace row makes it the result. Null rows are ignored, so
            // componentResult is never set to null here.
            WorkSpaceListAdapter().apply {
                setOnItemClickListener { adapter, holder, itemView, position, data ->
                    if (data == null) return@setOnItemClickListener
                    componentResult = data
                }
            }
    }

    /**
     * 当前工作空间下的全部块
     */
    private val listAdapter: MoveBlockListAdapter by lazy(LazyThreadSafetyMode.NONE) { MoveBlockListAdapter() }
    /**
     * Works the same as the workspace list: a non-null history row becomes the result straight
     * away.
     */
    private val visitHistoryListAdapter: VisitHistoryBlockListAdapter by lazy(LazyThreadSafetyMode.NONE) { VisitHistoryBlockListAdapter().apply {
        setOnItemClickListener { adapter, holder, itemView, position, data ->
            if (data == null) return@setOnItemClickListener
            componentResult = data
        }
    } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments Bundle, or no stored type, the value is 0, so the workspace list is
        // shown.
        val type = arguments?.getInt(type_key) ?: 0
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)

        // 0: 所有工作空间, 1: 访问历史, 2: 当前工作空间下的块
        if (type == 0) {
            binding.recyclerView.adapter = mWorkSpaceListAdapter
            getAllWorkspace()
        }
        if (type == 1) {
            binding.recyclerView.adapter = visitHistoryListAdapter
            getVisitHistory()
        }
        if (type == 2) {
            binding.recyclerView.adapter = listAdapter
            getSelectWorkspaceAllBlock()
            // Child clicks are wired only for type 2, where rows are either group headers or block
            // items, told apart by their binding class.
            listAdapter.setOnItemChildClickListener { adapter, holder, view, position, data ->
                val binding = holder.binding
                if (binding is AdapterMoveBlockGroupItemBinding) {

                    if (view.id == binding.tvGroupExpand.id) {
                        // A null _localOpen counts as closed, so the first tap opens the group.
                        // resetState runs before the full notify so the adapter redraws from the
                        // new open flags.
                        data._localOpen = !(data._localOpen ?: false)
                        listAdapter.resetState()
                        listAdapter.notifyDataSetChanged()
                    }
                    if (view.id == binding.tvGroupTitle.id) {
                        // Only SPACE and PRIVATE group headers can be picked as a target. Tapping
                        // the title of any other group does nothing.
                        if (data.rootSubNodeGroup == RootSubNodeGroup.SPACE || data.rootSubNodeGroup == RootSubNodeGroup.PRIVATE) {
                            componentResult = data
                        }
                    }

                }
                if (binding is AdapterMoveBlockItemBinding) {
                    if (view.id == binding.ivTriangle.id) {
                        // A null uuid becomes an empty string for the database lookup. The loaded
                        // block goes through BlockMoveSelectListFragmentOpenStateToggler and is
                        // then submitted with submitAsCurrentSpaceTransArgs. Errors pass through
                        // ErrorIgnoreNetFilter before reaching
                        // BlockMoveSelectListFragmentToggleErrorIgnorer.
                        BlockRepository.getNoteInDb(data.uuid?:"")
                            .flatMap(BlockMoveSelectListFragmentOpenStateToggler)
                            .run {
                                BlockRepository.submitAsCurrentSpaceTransArgs(this)
                            }
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
                            .bindLifecycle(this)
                            .subscribe(BlockMoveSelectListFragmentReloadAfterToggle(this), BlockMoveSelectListFragmentToggleErrorIgnorer)
                    }
                    // Tapping the page name picks that block directly, whatever its open state.
                    if (view.id == binding.tvPageName.id) {
                        componentResult = data
                    }
                }
            }
        }
    }

    /**
     * Removes every block whose uuid is in fromBlockIds, so a moved block cannot be offered as its
     * own target. For example, fromBlockIds ["a"] and blocks [a, b] give [b].
     */
    private inner class FilterBlockParent : Function<List<BlockDTO>, List<BlockDTO>> {
        override fun apply(t: List<BlockDTO>): List<BlockDTO> {
            return t.filter {
                // 过滤掉正在移动的block
                !fromBlockIds.contains(it.uuid)
            }
        }

    }

    /**
     * 获取所有的工作空间
     */
    private fun getAllWorkspace(){

        val noAttachLogin = UserProvider.instance.allWorkspace
        val selectWorkspace = UserProvider.instance.selectWorkspace
        val loginUserId = UserProvider.instance.loginUserId
        // Emits only after all three sources have emitted, then again each time any of them emits,
        // so the list rebuilds when the workspace selection or user changes. The Triple is
        // unpacked as first = all workspaces, second = selected workspace and third = user id.
        noAttachLogin.combineLatestDelayError(selectWorkspace,loginUserId) { list, workspace, userId -> Triple(list,workspace,userId) }
            .map { pair ->
                val listOrCast =
                    pair.first.toMutableListOrCast().filter { it.uuid != pair.second.uuid }
                val filter = listOrCast.filter { it.isContainsSelf(pair.third) }
                //复制拆分数据
                val arrayList = ArrayList<BlockDTO>()
                // Builds two header rows from the selected workspace. They share its colour, icon,
                // title and type and differ only in uuid and rootSubNodeGroup. For example, with
                // W1 selected, W2 containing the user and W3 not, the list becomes [W1 as SPACE,
                // W1 as PRIVATE, W2].
                val dto = BlockDTO()
                dto.checkData()
                dto.backgroundColor = pair.second.backgroundColor
                dto.icon = pair.second.icon
                dto.title = pair.second.title
                dto.uuid = "placeholder_${RootSubNodeGroup.SPACE}"
                dto.type = pair.second.type
                dto.rootSubNodeGroup = RootSubNodeGroup.SPACE
                val dto2 = BlockDTO()
                dto2.checkData()
                dto2.backgroundColor = pair.second.backgroundColor
                dto2.icon = pair.second.icon
                dto2.title = pair.second.title
                dto2.uuid = "placeholder_${RootSubNodeGroup.PRIVATE}"
                dto2.type = pair.second.type
                dto2.rootSubNodeGroup = RootSubNodeGroup.PRIVATE
                arrayList.add(dto)
                arrayList.add(dto2)
                arrayList.addAll(filter)
                arrayList
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe({
                // The error callback is empty, so a failure leaves the list as it was and ends the
                // stream.
                mWorkSpaceListAdapter.bindData(true, it)
            },{

            })

    }

    /**
     * 移动到，获取当前选中的工作空间下的所有块的信息
     */
    internal fun getSelectWorkspaceAllBlock() {
        // Internal rather than private, so code in the same module can call it to rebind the block
        // list. The source box is mapped through BlockMoveFindPageListFunction.
        BlockRepository
            .getBox()
            .flatMap(BlockMoveFindPageListFunction())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                listAdapter.bindData(it)
            }
    }

    /**
     * 获取用户访问过页面的历史记录
     */
    private fun getVisitHistory() {
        // Turns each history result into its block, keeping only blocks with status NORMAL. It
        // then removes the blocks being moved, on the io scheduler.
        EditorRepository.getRecordVisitHistory()
            .flatMap { list: List<SearchPageResultDto> ->
                val filtered = list.mapNotNull {
                    return@mapNotNull if (it.block.status == BlockStatus.NORMAL)
                        it.block
                    else
                        null
                }
                Observable.just(filtered)
            }
            .map(FilterBlockParent())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe({
                visitHistoryListAdapter.bindData(true, it)
            }, {})
    }

    companion object {
        /**
         * These are the argument keys written by newInstance. type_key is read in onViewCreated
         * and key_blocks by the fromBlockIds delegate.
         */
        private const val type_key = "type_key"
        private const val key_blocks = "blocks"
        private const val key_duplicate = "duplicate"
        /**
         * The type must be 0, 1 or 2 to show a list. blockIds becomes fromBlockIds, and duplicate
         * is stored under key_duplicate.
         */
        fun newInstance(type: Int, duplicate: Boolean, blockIds: java.util.ArrayList<String>) : BlockMoveSelectListFragment {
            val arguments = Bundle()
            arguments.putInt(type_key, type)
            arguments.putBoolean(key_duplicate, duplicate)
            arguments.putStringArrayList(key_blocks, blockIds)
            val frgment = BlockMoveSelectListFragment()
            frgment.arguments = arguments
            return frgment
        }
    }



}
