/*
 * A single shared, mutable slot for an IUiListener, which stays null until something assigns it.
 */
package com.next.space.cflow.arch.commons

import com.tencent.tauth.IUiListener

object QQListener {
    var iListener: IUiListener? = null
}
