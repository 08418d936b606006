package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/** 错误时空消费。 */
internal object AIWritingDialogAdjunctErrorIgnorer : Consumer<Throwable> { override fun accept(error: Throwable) { } }
