package com.next.space.cflow.editor.ui.fragment

import android.view.View
import com.next.space.cflow.editor.ui.activity.QuickTemplateSetActivity
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

// Open the quick template setup screen and log the tap.
internal class NoteFragmentTemplateSettingClick(private val fragment: NoteFragment) : Consumer<View> {
    override fun accept(it: View) {
        // The screen opens at once; logging runs separately and cannot delay it.
        QuickTemplateSetActivity.launch(fragment.requireActivity(), fragment.pageId, "new_page")
        val fromCallable = Observable.fromCallable {
            val builder = AppLogBuilder()
            builder.setTitle("shortcut_template_diy_button_click")
            builder.send()
        }
        // Sending happens on the io scheduler, and any failure is swallowed so the tap never
        // errors.
        fromCallable.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
    }
}
