/*
 * Shows a bottom sheet with a search field, passes the typed text to the caller's search function
 * and lets the user step through the matches. Text changes are debounced, and each new query
 * replaces the search still in progress. Each result resets the position and jumps to the first
 * match. The previous and next buttons move a 1-based position shown as "index/count", while the
 * result object does the actual navigation through nav. The keyboard opens shortly after the view
 * appears and closes when the dialog is removed.
 */
package com.next.space.cflow.file.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.dialog.BaseDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.setSheetStyle
import com.next.space.cflow.arch.drawable.Shape
import com.next.space.cflow.arch.drawable.ShapeBuilder
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.DialogBottomSearchInputBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topActivity
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import skin.support.content.res.SkinCompatResources

class BottomSearchInputDialog(
    private val onSearch: (String) -> Observable<SearchResult>
) : BaseDialogFragment<Any>() {
    /**
     * Result of one search: the number of matches, and nav to move to the next or previous one;
     * the dialog calls nav only when count is above zero.
     */
    interface SearchResult {
        val count: Int
        fun nav(next: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Safe calls make this do nothing when there is no top activity or no focused view.
        topActivity?.currentFocus?.clearFocus()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setSheetStyle(SheetStyle.FORM_BOTTOM_INPUT_DIALOG)
        setWindowDimAmount(0F)
        setCanceledOnTouchOutside(true)
        initView()
    }

    /**
     * Set in onCreateView, which runs before onViewCreated, so initView can use it.
     */
    private lateinit var binding: DialogBottomSearchInputBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DialogBottomSearchInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun initView() {
        binding.inputGroup.background = ShapeBuilder().apply {
            shape(Shape.RECTANGLE)
            corner(2f)
            solidInt(SkinCompatResources.getColor(requireContext(), R.color.bg_color_1))
            strokeInt(SkinCompatResources.getColor(requireContext(), R.color.main_color_4_2), 1f)
        }.build()

        // State shared by navToResult and the subscriptions below; resultIndex 0 means no match
        // has been selected yet for the current result.
        var result: SearchResult? = null
        var resultIndex: Int = 0
        // With no matches it hides the counter and buttons, and shows a toast only when asked.
        // Otherwise it moves the index by one; for example, count 3 and index 0 with next true
        // gives "1/3", with previous disabled and next enabled.
        fun navToResult(next: Boolean, toastNoResult: Boolean = false) {
            val count = result?.count ?: 0
            // Log tag is built from the caller's file and method name
            val caller = Thread.currentThread().stackTrace[2]
            val tag = "${caller.fileName}-${caller.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(
                    LogLevel.D,
                    tag,
                    "nav: index=${resultIndex}, count=${count}, next=${next}, toastNoResult=${toastNoResult}"
                )
            }
            when {
                count <= 0 -> {
                    binding.tvCurIndex.makeGone()
                    binding.btnPre.makeGone()
                    binding.btnNext.makeGone()
                    if (toastNoResult) {
                        ToastUtils.showToast(applicationContext.getString(R.string.item_empty_view_text_0))
                        return
                    }
                }

                else -> {
                    binding.tvCurIndex.makeVisible()
                    binding.btnPre.makeVisible()
                    binding.btnNext.makeVisible()
                    // Not clamped here; the isEnabled checks below keep the buttons from moving
                    // past 1 or count.
                    resultIndex += if (next) 1 else -1
                    binding.tvCurIndex.text = "$resultIndex/$count"
                    binding.btnPre.isEnabled = resultIndex > 1
                    binding.btnNext.isEnabled = resultIndex < count
                    result?.nav(next)
                }
            }
        }
        // Runs before any search, so result is null and the controls start hidden.
        navToResult(true)
        binding.btnPre
            .clicksThrottle()
            .subscribe { navToResult(false) }
        binding.btnNext
            .clicksThrottle()
            .subscribe { navToResult(true) }

        binding.editSearch.requestFocus()

        // Delayed so the keyboard opens after the focus request above.
        binding.editSearch.postDelayed({
            SystemUtils.showSoftKeyBoard(binding.editSearch.context, binding.editSearch)
        }, 200)

        // Skips the initial text, drops repeated queries and waits for 300 ms without typing.
        // switchMap drops the previous search, and each emission pairs the query with its result.
        binding.editSearch.textChanges()
            .skipInitialValue()
            .map { input -> input.toString() }
            .distinctUntilChanged()
            .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .switchMap { input ->
                onSearch(input).map { input to it }
            }
            .bindLifecycle(this)
            .subscribe { (keywords, searchResult) ->
                result = searchResult
                resultIndex = 0
                // Reset to 0 and then moved forward selects match 1; the toast is limited to
                // non-empty queries, so clearing the field shows none.
                navToResult(true, keywords.isNotEmpty())
            }
    }

    override fun onPause() {
        super.onPause()
        // isRemoving is true only when the dialog is being dismissed, not when it is just paused.
        if (isRemoving) {
            SystemUtils.hideSoftKeyBoard(context, binding.editSearch)
        }
    }
}
