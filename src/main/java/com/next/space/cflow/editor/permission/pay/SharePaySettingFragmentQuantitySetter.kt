/*
 * Stores a picked quantity in a shared reference, then runs the given UI refresh callback.
 */
package com.next.space.cflow.editor.permission.pay

import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

/**
 * 处理选择的数量
 */
internal class SharePaySettingFragmentQuantitySetter(
    private val count: AtomicReference<Int?>,
    private val updateUi: () -> Unit
) : Consumer<Int> {
    override fun accept(selected: Int) {
        // Set first, so a refresh that reads the reference sees the new value.
        count.set(selected)
        updateUi()
    }
}
