/*
 * Runs a template search screen: a title bar with a back button, two child result fragments under
 * tabs, and a search box whose text drives both. Typed text is debounced, each non-empty query
 * goes to TemplateRepository, and the two result lists it yields go to the official and custom
 * fragments. An empty query clears both instead. The same two fragment instances are handed to the
 * tab bar and captured by the search chain, so results reach the fragments on screen.
 */
package com.next.space.cflow.template.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.editor.databinding.FragmentTemplateSearchBinding
import com.next.space.cflow.editor.R
import com.next.space.cflow.resources.R as ResR
import com.next.space.cflow.template.ui.widget.TabItem
import com.next.space.cflow.table.repo.TemplateRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.Unit
import kotlin.collections.arrayListOf

class TemplateSearchFragment : BaseFragment<Unit?>(R.layout.fragment_template_search) {

    private val binding:FragmentTemplateSearchBinding by viewBinding(FragmentTemplateSearchBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * 初始化本地视图
     */
    private fun initView(): Disposable {
        binding.apply {
            // Gives the icon-only back button a spoken label for accessibility tools.
            titleBar.leftButton.contentDescription = getString(ResR.string.activity_display_btn_back)
            titleBar.leftButton.clicks().subscribe {
                // Navigation up is only tried when the fragment sits in a navigation graph;
                // otherwise a toast is shown.
                if (isInNavController()) {
                    findSafeNavController()?.navigationUp()
                }else {
                    ToastUtils.showToast(applicationContext.getString(ResR.string.unrealized))
                }
            }

            val fragmentOfficial = TemplateOfficialSearchFragment()
            val fragmentCustom = TemplateCustomSearchFragment()
            // The label list and the fragment list are matched by position, so the first label
            // belongs to fragmentOfficial and the second to fragmentCustom.
            tabs.setTabData(arrayListOf(TabItem(applicationContext.getString(ResR.string.templatepagefragment_kt_str_0)), TabItem(applicationContext.getString(ResR.string.templatepagefragment_kt_str_1))),
                childFragmentManager, R.id.container, arrayListOf( fragmentOfficial, fragmentCustom))

            // skipInitialValue avoids a search for the box's text at subscription time. debounce
            // waits for 300 ms of quiet, so quickly typing "abc" sends one query, not three.
            // debounce emits on a background scheduler, so the value is moved back to the main
            // thread.
            return searchBox.query.textChanges()
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(),false)
                .map { it.toString() }
                .switchMap { text ->
                    return@switchMap if(text.isNotEmpty()){
                        // switchMap disposes the previous search when newer text arrives, so late
                        // results for an old query never overwrite newer ones. Errors are shown
                        // through the UI transformer and then turned into completion, so one
                        // failed query does not end the text stream.
                        TemplateRepository
                                .searchTemplate(text)
                                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                                .onErrorComplete()
                                .observeOn(AndroidSchedulers.mainThread(),false)
                                .doOnSubscribe{
                                    // Both tabs show loading as soon as the request is subscribed,
                                    // before any result arrives.
                                    fragmentOfficial.showLoading()
                                    fragmentCustom.showLoading()
                                }
                                .doOnNext{ (officialList, customList) ->
                                    fragmentOfficial.bindData(text, officialList ?: emptyList())
                                    // A null list is bound as an empty list, so each tab always
                                    // gets a list together with the query text.
                                    fragmentCustom.bindData(text, customList ?: emptyList())
                                }
                    }else {
                        // Clearing the box makes no request and puts both tabs into their empty
                        // state.
                        Observable.just(Unit).doOnNext{
                            fragmentOfficial.showNothing()
                            fragmentCustom.showNothing()
                        }
                    }
                }
                .retry()
                .bindLifecycle(this@TemplateSearchFragment)
                .subscribe()
        }
    }

    companion object {
        /**
         * Factory taking no arguments.
         */
        fun newInstance() = TemplateSearchFragment()
    }
}
