package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.tree.ITraversalNodeId
import android.project.com.editor_provider.tree.NodeModel
import android.view.Gravity
import com.next.space.block.common.RGBAColorTypeAdapter
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope

/**
 * 思维导图生成的单个节点切换颜色
 */
internal class TreeViewFragmentSubNodeThemeUpdater(
    private val currentNode: NodeModel<BlockDTO>,
    private val fragment: TreeViewFragment,
    private val newThemeColor: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Recolors a mind map node and its descendants in one transaction.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Previous theme is captured before any change so descendants can be updated from it.
        val od = currentNode.themeColor
        val opList = java.util.ArrayList<OperationDTO>()
        // Text and background colors of the node itself are reset before applying the new theme.
        opList.add(OpUtils.changeTextColor(currentNode.nodeId, RGBAColorTypeAdapter.DEFAULT_NULL))
        opList.add(OpUtils.changeBackgroundColor(currentNode.nodeId, RGBAColorTypeAdapter.DEFAULT_NULL))
        opList.add(fragment.getUpdateNodeThemeOP(currentNode.value as BlockDTO, newThemeColor))

        fragment.mTreeViewAdapter.treeModel.traverseChildNodeValue(currentNode.nodeId, object : ITraversalNodeId<NodeModel<*>> {
            override fun next(node: NodeModel<*>): Boolean {
                // Nodes without a value and the starting node are skipped but traversal continues.
                return if (node.value != null && node.nodeId != currentNode.nodeId) {
                    val b = node.value as BlockDTO
                    val op = fragment.updateMindMapFormat(b, newThemeColor, od)
                    if (op != null) {
                        opList.add(op)
                    } else {
                        // Traversal stops at the first descendant that yields no operation;
                        // operations collected so far are still submitted in finish.
                        return false
                    }
                    true
                } else {
                    true
                }
            }

            override fun finish() {
                // All operations go out as one transaction in the current space.
                Observable.fromCallable<List<OperationDTO>> { opList }.toOpListResult().let {
                    BlockRepository.submitAsCurrentSpaceTransArgs(it)
                }.observeOn(AndroidSchedulers.mainThread(), false).compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                ).subscribe {
                    // Logging runs on an IO thread after success; its errors are swallowed.
                    Observable.fromCallable {
                        val log = AppLogBuilder()
                        log.setTitle("node_theme")
                        log.send()
                    }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
                }
            }
        })
    }
}
