/*
 * Lets the user pick a school from a searchable list and hands the tapped school back as this
 * fragment's result. Every text change after the initial value re-runs loadData. loadData cancels
 * the previous request and fetches the school-major list. For a non-empty query it keeps schools
 * whose name, or the name's pinyin, matches the query. Results arrive on the main thread and
 * replace the adapter's data together with the keyword used.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.user.auth.SchoolDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.PinyinUtils
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.AuthApiService
import com.next.space.cflow.user.databinding.FragmentSchoolSelectBinding
import com.next.space.cflow.user.ui.adapter.SchoolAdapter
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import com.zenrorel.speed.collections.toMutableListOrCast
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.CacheType
import java.util.concurrent.TimeUnit

class SchoolSelectFragment : BaseFragment<SchoolDTO>(R.layout.fragment_school_select) {

    private val binding : FragmentSchoolSelectBinding by viewBinding()

    private val adapter by lazy { SchoolAdapter() }

    /**
     * Holds the running list request so that a newer query can cancel it.
     */
    private var loadDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        loadData()
    }

    private fun initView() {
        binding.searchRecyclerView.adapter = adapter
        // Only a non-null item is forwarded, and its DTO becomes the fragment result through
        // setComponentResult.
        adapter.setOnItemClickListener{ _, _, _, _, dto ->
            dto?.let {
                setComponentResult(dto)
            }
        }

        // skipInitialValue avoids an extra load for the starting text, since onViewCreated already
        // calls loadData once.
        binding.tvSearch.textChanges()
            .skipInitialValue()
            .subscribe {
                if (TextUtils.isEmpty(it)) {
                    binding.btnEditClear.visibility = View.GONE
                } else {
                    binding.btnEditClear.visibility = View.VISIBLE
                }
                loadData()
            }

        binding.btnEditClear.setOnClickListener {
            // Clearing fires textChanges, which hides this button and reloads the unfiltered list.
            binding.tvSearch.setText("")
        }
        // Consumes the keyboard search action without doing anything more, because filtering
        // already runs on each text change.
        binding.tvSearch.setOnEditorActionListener { v, actionId, event ->

            // 检查是否是搜索动作 (IME_ACTION_SEARCH)
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                true // 返回 true 表示已处理，阻止默认行为（如默认的键盘收起）
            } else {
                false
            }
        }

    }

    private fun loadData() {

        // The query is captured once, so the filter and the adapter keyword use the text as of
        // this call.
        val searchKey = if (TextUtils.isEmpty(binding.tvSearch.text)) "" else binding.tvSearch.text.toString()

        // Disposing first means only the latest query's response reaches the adapter.
        loadDisposable?.dispose()
        // Both branches request the same list with a 10-day duration (864,000,000 ms). An empty
        // query uses CacheType.firstCache and a non-empty one uses CacheType.ifCache, and a null
        // schoolList becomes an empty list.
        loadDisposable = (if (binding.tvSearch.text.isNullOrEmpty()) {
            //空内容走缓存
            apiService(AuthApiService::class.java).getSchoolMajorList(CacheType.firstCache, TimeUnit.DAYS.toMillis(10))
                .map(HttpResultFunction())
                .map { schoolMajorDTO ->
                    schoolMajorDTO.schoolList ?: mutableListOfExpectedSize(0)
                }
                .observeOn(AndroidSchedulers.mainThread(), true)

        } else {
            //有内容走缓存
            apiService(AuthApiService::class.java).getSchoolMajorList(CacheType.ifCache, TimeUnit.DAYS.toMillis(10))
                .map(HttpResultFunction())
                .map { schoolMajorDTO ->
                    schoolMajorDTO.schoolList ?: mutableListOfExpectedSize(0)
                }
                .map { schoolList ->
                    schoolList.filter { item ->
                        //name直接匹配
                        if (item.name == searchKey) {
                            return@filter true
                        }

                        // This is a case-insensitive substring test, so "uni" matches
                        // "University". A null name gives null here and falls through to the
                        // pinyin check.
                        if (item.name?.contains(searchKey, true) == true) {
                            return@filter true
                        }

                        //name 转拼音后匹配
                        val py = PinyinUtils.toPinyin(item.name ?: "", "")

                        // As a fallback, the name's pinyin, joined with no separator, is compared
                        // equal or as a case-insensitive substring.
                        return@filter py == searchKey || py?.contains(searchKey, true) == true
                    }.toMutableListOrCast()
                }
                .observeOn(AndroidSchedulers.mainThread(), true)
        })
            .compose(UIErrorTransformer<List<SchoolDTO>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .bindLifecycle(this)
            .subscribe {
                adapter.keyWord = searchKey
                adapter.bindData(true, it)
            }


    }
}
