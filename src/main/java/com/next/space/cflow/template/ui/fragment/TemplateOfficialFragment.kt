package com.next.space.cflow.template.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toTitle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.template.model.OfficialTemplateKey
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class TemplateOfficialFragment : TemplateBaseFragment() {

    /**
     * Holds the category options from the latest emission and starts empty, so the titles getter
     * returns an empty list until the first table result arrives.
     */
    private var _titles: List<OptionDTO> = emptyList()

    override val titles: List<OptionDTO>
        get() = _titles

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    /**
     * The Disposable returned by subscribe is dropped; the subscription's lifetime is left to
     * bindLifecycle with the ON_PAUSE event.
     */
    @SuppressLint("CheckResult")
    private fun loadData() {

        // 官方模版
        var titlesObservable = UserProvider.getInstance().getAppConfig().flatMap { appConfigDTO ->
            val tableId = appConfigDTO.page?.templateId.orEmpty()
                .ifEmpty { "6a4efea1-e023-4e99-bb69-d69af5909412" }
            // Emits the table stored in the database first and then the one from getTable, with an
            // error from the first delayed until the second has run; distinctUntilChanged later
            // drops a result equal to the previous one, so the tabs are not rebound for the same
            // list.
            Observable.concatArrayDelayError(
                TableRepository.getTableInDb(tableId),
                TableRepository.getTable(tableId, "")
            )
        }.map({ tableVo ->
            var category1Key: String? = null
            // Schema keys are found by matching property names; if two properties share a name,
            // the last one seen wins.
            var isPublishKey: String? = null
            tableVo.currentBlock.data?.schema?.forEach { (key, property) ->
                when (property.name) {
                    OfficialTemplateKey.CATEGORY_1 -> {
                        category1Key = key
                    }

                    OfficialTemplateKey.IS_PUBLISH -> {
                        isPublishKey = key
                    }
                }
            }
            // Rows are reduced to the category titles of published rows only, and toSet removes
            // duplicates.
            tableVo.rowPageBlocks.mapNotNull {
                val category1 = it.data?.collectionProperties?.get(category1Key).toTitle()
                val isPublish =
                    it.data?.collectionProperties?.get(isPublishKey).toCheckboxState()
                if (isPublish) category1 else null
            }.toSet().let { categorySet ->
                tableVo.currentBlock.data?.schema?.forEach { (key, property) ->
                    when (property.name) {
                        OfficialTemplateKey.CATEGORY_1 -> {
                            // Options keep the schema's order, not the rows' order: options A, B
                            // and C with published rows in C and A give [A, C].
                            return@let property.options?.filter {
                                !it.value.isNullOrEmpty() && categorySet.contains(it.value)
                            } ?: emptyList()
                        }
                    }
                }
                // Reached when the schema has no CATEGORY_1 property or no schema at all.
                emptyList()
            }
        }).distinctUntilChanged().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread(), true
        ).compose(
            UIErrorTransformer(
                XXF.getErrorHandler(),
                Gravity.CENTER, ErrorNoFilter
            )
        ).bindLifecycle(this, Lifecycle.Event.ON_PAUSE)

        titlesObservable.subscribe {
            // The stored titles are updated before the adapter is rebound, so the titles getter
            // agrees with the tabs being drawn.
            _titles = it
            tableFragmentAdapter.bindTitle(true, it.map { option -> option.value.orEmpty() }.toMutableList())
            binding.tableLayout.notifyDataSetChanged()
        }


    }

    override fun createListFragment(index: Int): Fragment {
        // Indexes the titles that bindTitle received, which are option values with null turned
        // into an empty string.
        return TemplateOfficialListFragment.newInstance(tableFragmentAdapter.mFragmentTitles[index])
    }

}
