/*
 * Holds the editor's current block focus as one process-wide value in a BehaviorSubject and
 * publishes each change to subscribers. The saveFocus overloads build a FocusInfo, using the
 * shared empty marker for any null or empty uuid, and all end in saveFocus(FocusInfo?), which logs
 * and emits. lossFocus and clearFocus emit the empty marker only when the current focus calls for
 * it. The observe methods differ only in whether consecutive equal values are filtered, and until
 * the first save getFocusInfo returns null and subscribers receive nothing.
 */
package com.next.space.cflow.editor.utils

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

object BlockFocusUtils {

    /**
     * Shared empty marker: its uuid makes isEmptyFocus() true, and clearFocus compares against it
     * so that it does not emit a second time.
     */
    private val FOCUS_INFO_EMPTY = FocusInfo("")
    /**
     * Keeps the latest value for getFocusInfo and replays it to each new subscriber.
     */
    private val focusInfoSubject = BehaviorSubject.create<FocusInfo>()

    var lastIndexTime: Long? = null

    var lastSelectIndex: Int? = null

    fun isNotRequestFocus(): Boolean {
        // True when no time was recorded or more than 200 ms have passed since lastIndexTime.
        return lastIndexTime?.let { System.currentTimeMillis() - it > 200 } ?: true
    }

    data class FocusInfo(
        val uuid: String? = null,
        val subId: String? = null,
        var selectionStart: Int? = null,
        var selectionEnd: Int? = null,
        var containerId: String? = null,
    ) {

        fun isEmptyFocus(): Boolean {
            return uuid.isNullOrEmpty()
        }

        /**
         * Equality covers all five fields. Because selectionStart and selectionEnd are var,
         * changing them on an instance already emitted also changes what distinctUntilChanged
         * compares the next value against.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FocusInfo) return false
            if (uuid != other.uuid) return false
            if (containerId != other.containerId) return false
            if (subId != other.subId) return false
            if (selectionStart != other.selectionStart) return false
            if (selectionEnd != other.selectionEnd) return false
            return true
        }

        /**
         * Combines the same fields as equals, so equal values hash alike.
         */
        override fun hashCode(): Int {
            var result = uuid?.hashCode() ?: 0
            result = 31 * result + (containerId?.hashCode() ?: 0)
            result = 31 * result + (subId?.hashCode() ?: 0)
            result = 31 * result + (selectionStart ?: 0)
            result = 31 * result + (selectionEnd ?: 0)
            return result
        }

    }

    fun saveFocus(uuid: String, containerId: String? = null) {
        saveFocus(uuid, containerId, null, null, null)
    }

    fun saveFocus(
        uuid: String?,
        subId: String?,
        selectionStart: Int? = null,
        selectionEnd: Int? = null,
    ) {
        // This overload never sets containerId, and a null or empty uuid discards all other
        // arguments.
        saveFocus(
            if (uuid.isNullOrEmpty())
                FOCUS_INFO_EMPTY
            else
                FocusInfo(
                    uuid,
                    subId,
                    selectionStart,
                    selectionEnd,
                    null
                )
        )
    }

    fun saveFocus(
        uuid: String?,
        containerId: String? = null,
        subId: String? = null,
        selectionStart: Int? = null,
        selectionEnd: Int? = null,
    ) {
        // Same as the overload above but keeps containerId.
        saveFocus(
            if (uuid.isNullOrEmpty())
                FOCUS_INFO_EMPTY
            else
                FocusInfo(
                    uuid,
                    subId,
                    selectionStart,
                    selectionEnd,
                    containerId
                )
        )
    }

    @Synchronized
    /**
     * 保存焦点信息。
     *
     * @param focusInfo 焦点信息，可为空。当不为空时，会将焦点信息发布到订阅者。
     */
    fun saveFocus(focusInfo: FocusInfo?) {
        // Logs the save under a tag built from a stack frame's file and method name, but only when
        // saveLogForTag accepts that tag.
        with(Thread.currentThread().stackTrace[2]) {
            val tag = "${fileName}-$methodName"
            if (tag.saveLogForTag()) {
                enqueueLog(LogLevel.D, tag, "saveFocus: $focusInfo")
            }
        }
        // A null argument is logged but not emitted, so the current focus stays as it was.
        focusInfo?.let {
            focusInfoSubject.onNext(it)
        }
    }

    /**
     * Clears focus only if the current value matches uuid and subId, with a null subId on either
     * side treated as empty. Before the first save there is no value, and nothing happens.
     */
    @Synchronized
    /**
     * 释放焦点
     *
     * @param uuid 焦点唯一标识符
     * @param subId 子焦点唯一标识符，默认为null
     */
    fun lossFocus(uuid: String, subId: String? = null) {
        // 尝试从焦点信息中解构出UUID和子ID，若不存在则默认为空字符串
        getFocusInfo()?.let { (nowUuid, nowSubId) ->
            // 比较当前UUID和子ID与传入的UUID和子ID是否匹配
            if ((nowUuid ?: "") == uuid && (nowSubId ?: "") == (subId ?: "")) {
                // 如果匹配，则保存一个空的焦点信息
                saveFocus(FOCUS_INFO_EMPTY)
            }
        }
    }

    //清除焦点
    fun clearFocus() {
        // Before the first save the current value is null, which differs from the marker, so the
        // empty marker is emitted then as well.
        if (getFocusInfo() != FOCUS_INFO_EMPTY) {
            saveFocus(FOCUS_INFO_EMPTY)
        }
    }

    fun observeFocusIdChange(): Observable<String> {
        // Filtering compares whole FocusInfo values, so a change to the selection alone emits the
        // same id again.
        return observeFocusChange().map {
            it.uuid ?: ""
        }
    }

    fun observeFocusChange(): Observable<FocusInfo> {
        // Drops only consecutive values that are equal under FocusInfo.equals.
        return focusInfoSubject.distinctUntilChanged()
    }

    fun observeNotFilterFocusEvent(): Observable<FocusInfo> {
        // Passes on every emission, including repeated saves of equal values.
        return focusInfoSubject
    }

    fun getFocus(): String? {
        return getFocusInfo()?.uuid
    }

    /**
     * 获取当前Block的焦点信息
     *
     * @return 返回当前Block的焦点信息对象，可能为null
     */
    fun getFocusInfo(): FocusInfo? {
        return focusInfoSubject.value
    }
}
