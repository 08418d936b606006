/*
 * Builds the instruction menu from a flat list of entries. First it links the children of
 * collection-flagged entries to their parents through parentId. Collection mode then returns a
 * fixed subset. Otherwise the list is filtered by scene and type, icons are resolved, and children
 * are folded under their parents while a few types are dropped. Finally, separator entries are
 * inserted before comment and improve entries.
 */
package com.next.space.cflow.editor.ui.api

import com.next.space.cflow.editor.bean.AIType
import com.next.space.cflow.editor.bean.AiInstructionEntry
import com.next.space.cflow.editor.bean.ParamsBean
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class AiViewModelInstructionListBuilder(
    private val isCollection: Boolean,
    private val contentEmpty: Boolean,
    private val type: Int,
    private val viewModel: AiViewModel,
    private val isCollectionDescription: Boolean,
    private val isContainsCode: Boolean,
) :
    Function<List<AiInstructionEntry>, ObservableSource<List<AiInstructionEntry>>> {
        override fun apply(list: List<AiInstructionEntry>): ObservableSource<List<AiInstructionEntry>> {

            // Entries are keyed by parentId, so top-level entries all fall under the null key.
            val groupedMap = list.groupBy { it.parentId }

            // Children of a collection parent get their collection flag set while keeping their
            // language; a parent with no children gets a null subInstruction.
            list.forEach { instruction ->
                if (instruction.params?.isCollection == true) {

                    groupedMap[instruction.uuid]?.forEach { child ->
                        child.params = ParamsBean(child.params?.language.orEmpty(), true)
                    }
                    instruction.subInstruction = groupedMap[instruction.uuid]
                }
            }

            // Collection mode returns early and skips the scene filtering, nesting, removal and
            // separator steps below.
            if (isCollection) {
                // 收藏场景只保留指定指令及总结、解释类指令
                val configs = list.filter {
                    it.uuid == "4767a567-da89-4781-92ab-8a8d5faf8e0e" ||
                        it.type == "summarize" ||
                        it.type == "explain"
                }
                configs.forEach {
                    it.imageRes = viewModel.getDrawableIDByName(it.icon)
                    // apply changes the children in place and returns the same list, so the
                    // children end up marked and attached.
                    it.subInstruction = groupedMap[it.uuid]?.apply {
                        forEach { child ->
                            child.params = ParamsBean(child.params?.language.orEmpty(), true)
                        }
                    }
                    it.isContainsSub = !it.subInstruction.isNullOrEmpty()
                }
                return Observable.just(configs)
            }

            // Each branch yields a new filtered list, and it is made mutable because the steps
            // below remove entries and insert separators.
            val items: MutableList<AiInstructionEntry> = when {
                contentEmpty -> {
                    // 空内容显示特定场景
                    list.filter { it.scene == "draft" }
                }

                else -> {
                    // 非空内容根据类型筛选
                    when (type) {
                        // 默认项
                        0 -> list.filter { it.scene == "draft" }
                        // "编辑选中内容" 1
                        1 -> list.filter { it.scene == "edit" }
                        // Type 4 keeps only summarize and explain entries, whatever their scene.
                        4 -> list.filter {
                            (it.type == AIType.SUMMARIZE.value || it.type == AIType.EXPLAIN.value)
                        }
                        else -> list.filter {
                            // 默认类型 2
                            when {
                                // An entry with a non-empty scene other than "edit" is dropped.
                                // For example, scene "draft" is dropped, while scene "" is kept
                                // unless this is a collection description and the type is
                                // summarize, keysummary or explain.
                                it.scene != "edit" && it.scene.isNotEmpty() -> false
                                isCollectionDescription -> it.type !in listOf(
                                    AIType.SUMMARIZE.value,
                                    AIType.KEYSUMMARY.value,
                                    AIType.EXPLAIN.value
                                )

                                else -> true
                            }
                        }
                    }
                }
            }.toMutableList()

            //处理父列表数据
            val parentIdArr = ArrayList<String>()
            // Collects distinct non-empty parent ids in first-seen order; the entries themselves
            // also get their icon resource here.
            items.forEach {
                it.imageRes = viewModel.getDrawableIDByName(it.icon)
                if (!it.parentId.isNullOrEmpty() && !parentIdArr.contains(it.parentId)) {
                    parentIdArr.add(it.parentId ?: "")
                }

            }



            //将二级列表合并入一级列表数据
            parentIdArr.forEach { parentId ->
                val childrenList = mutableListOf<AiInstructionEntry>()
                // The iterator allows removal while walking the list, which both the drop filter
                // and the child folding need.
                val iterator = items.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    // These entries are removed from the top level on each parent pass: commenting
                    // when no code is present, bugfix, rewriting, and the entry whose name matches
                    // the resource string.
                    if (
                        (!isContainsCode && item.type == AIType.COMMENTING.value) || (item.type == AIType.BUGFIX.value) ||
                        item.type == AIType.REWRITING.value ||
                        // 或名称过滤
                        item.name == getApplicationContext()
                            .getString(R.string.aiviewmodel_kt_str_4)
                    ) {
                        iterator.remove()
                        continue
                    }
                    if (item.uuid == parentId &&
                        (item.parentId.isNullOrEmpty())
                    ) {
                        // The parent holds a reference to childrenList itself, so children found
                        // later in the same pass still show up under it.
                        item.subInstruction = childrenList
                        item.isContainsSub = true
                    }
                    // Matching children are taken out of the top level even when their parent
                    // entry is not among the items.
                    if (item.parentId == parentId) {
                        childrenList.add(item)
                        iterator.remove()
                    }
                }

            }

            //处理分割线
            val withIndex = mutableListOf<Int>()
            // Indices are recorded in ascending order, which the offset arithmetic below relies
            // on.
            items.forEachIndexed { index, item ->
                if (isContainsCode && item.type == AIType.COMMENTING.value) {
                    withIndex.add(index)
                }
                if (type == 2 && item.type == AIType.IMPROVE.value) {
                    withIndex.add(index)
                }
            }
            // For recorded indices 2 and 5, separators go in at positions 2 and 6, so each one
            // lands directly before its matching entry.
            if (!withIndex.isEmpty()) {
                // Each insertion shifts later entries right by one, so each recorded index is
                // offset by the number of separators already inserted.
                withIndex.forEachIndexed { i, it ->
                    items.add(
                        it + i, AiInstructionEntry("", "", AIType.LINE.value, "", "", "")
                    )
                }
            }
            return Observable.just(items)    }
    }
