package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair
import com.alvotix.treeview.layout.TreeLayoutManager
import com.alvotix.treeview.util.TreeViewLog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 监听样式修改
 */
internal class TreeViewFragmentMindMapStylePick(
    private val fragment: TreeViewFragment
) : Consumer<Pair<BottomSheetDialogFragment, Triple<Int, Int, Boolean>>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, Triple<Int, Int, Boolean>>) {
        // The sheet is dismissed even when nothing changed, so picking the current style just
        // closes it.
        it.first.dismiss()
        // The layout is rebuilt only if structure, line or alignment differs from the fragment's
        // current values.
        if (fragment.mStructure != it.second.first
            || fragment.mMindMapLine != it.second.second
            || fragment.mNodeAlignment != it.second.third
        ) {
            // The manager is built from the new structure and line, and alignment is set on it
            // before it is attached to the tree view.
            val treeLayoutManager: TreeLayoutManager = fragment.getTreeLayoutManager(
                it.second.first,
                it.second.second
            )
            // 设置节点对齐
            treeLayoutManager.setNodeAlignment(it.second.third)
            // 设置树布局管理器
            fragment.binding.treeView.setTreeLayoutManager(treeLayoutManager)
            TreeViewLog.d(
                "TreeViewFragment",
                "setListener: mNodeAlignment=" + fragment.mNodeAlignment + " it.second.third=" + it.second.third
            )
            // Runs before the field is updated, so nodeAlignment receives the previous alignment,
            // not the new one.
            if (fragment.mNodeAlignment != it.second.third) {
                fragment.binding.treeView.nodeAlignment(fragment.mNodeAlignment)
                fragment.mNodeAlignment = it.second.third
                // 打点
                val log = Observable.fromCallable {
                    val appLogBuilder = AppLogBuilder()
                    appLogBuilder.setTitle("node_align")
                    appLogBuilder.properties =
                        listOf(
                            "is_align" to if (it.second.third) {
                                "true"
                            } else {
                                "false"
                            }
                        )
                    appLogBuilder.send()
                }
                    .subscribeOn(Schedulers.io())
                log.onErrorComplete().subscribe()
            }
            // Runs before mStructure and mMindMapLine are updated below, so any read of those
            // fields inside it still sees the old values.
            fragment.changeMindMapStyle(
                it.second.first, it.second.second, it.second.third
            )
            // The structure field is written only after its log is queued, keeping this comparison
            // valid.
            if (fragment.mStructure != it.second.first) {
                // 打点
                val log = Observable.fromCallable {
                    val appLogBuilder = AppLogBuilder()
                    appLogBuilder.setTitle("switch_layout")
                    appLogBuilder.send()
                }
                    .subscribeOn(Schedulers.io())
                log.onErrorComplete().subscribe()
                fragment.mStructure = it.second.first
            }
            // Same pattern for the line style: log first, then store the new value.
            if (fragment.mMindMapLine != it.second.second) {
                // 打点
                val log = Observable.fromCallable {
                    val appLogBuilder = AppLogBuilder()
                    appLogBuilder.setTitle("switch_line")
                    appLogBuilder.send()
                }
                    .subscribeOn(Schedulers.io())
                log.onErrorComplete().subscribe()
                fragment.mMindMapLine = it.second.second
            }
        }
    }
}
