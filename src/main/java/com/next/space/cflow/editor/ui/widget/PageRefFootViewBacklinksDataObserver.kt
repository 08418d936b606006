package com.next.space.cflow.editor.ui.widget

import android.annotation.SuppressLint

import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.ui.adapter.BacklinkAdapter
import com.zenrorel.view.recyclerview.adapter.XXFUIAdapterObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

@SuppressLint("CheckResult")
class PageRefFootViewBacklinksDataObserver(private val adapter: BacklinkAdapter, private val view: PageRefFootView) : XXFUIAdapterObserver() {

    override fun updateUI() {
        // Title counts only top-level entries (indent 0), so nested rows don't inflate it; a null
        // list shows 0. The view's lock keeps a delete on another thread out while it counts.
        Observable.fromCallable { synchronized(view) { view.backlinkList?.count { it.indent == 0 } ?: 0 } }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { integer ->
                view.binding.backlinksTitle.text = "引用当前页面 $integer"
            }
        // Empty view follows the adapter's full item count, nested rows included, unlike the
        // title.
        val itemCount = adapter.itemCount
        val emptyView = view.empty1Binding.emptyView
        if (itemCount == 0) {
            emptyView.makeVisible()
        } else {
            emptyView.makeGone()
        }
    }
}
