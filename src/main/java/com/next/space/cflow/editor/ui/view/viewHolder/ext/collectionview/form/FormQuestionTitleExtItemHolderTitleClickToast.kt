/*
 * A stateless RxJava Consumer that shows one fixed string resource as a toast for any view it
 * receives, ignoring the view itself.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form

import android.view.View
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

internal object FormQuestionTitleExtItemHolderTitleClickToast : Consumer<View> {

    override fun accept(it: View) {
        ToastUtils.showToast(getApplicationContext().getString(R.string.formquestiontitleextitemholder_kt_str_2))
    }
}
