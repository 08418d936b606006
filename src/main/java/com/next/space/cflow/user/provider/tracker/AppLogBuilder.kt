/*
 * Collects an event title and its property pairs, then send() passes them to
 * DataTrackerUtils.trackEvent.
 */
package com.next.space.cflow.user.provider.tracker

import org.json.JSONObject

class AppLogBuilder {
    /**
     * 需要上传的事件名称
     */
    var title: String? = null
    /**
     * 事件的属性
     */
    var properties: List<Pair<String, Any?>>? = null
    /**
     * true，那么所有数据都组装成一个json上传
     * false: 所有数据以键值对的形式上传
     */
    var isAssemble: Boolean = false

    // The setter form that callers write inside AppLogBuilder().apply { ... }; its JVM name differs
    // from the property setter's.
    @JvmName("withTitle")
    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Sends nothing when title is null. With no properties, the title goes alone. If isAssemble is
     * true, all pairs go into one JSONObject and one call, where a repeated key keeps its last
     * value. If it is false, each pair goes as its own event, so three pairs make three calls with
     * one key each.
     */
    fun send() {
        // Copied to a local so the null check smart-casts.
        val title = this.title
        if (title != null) {
            if (properties.isNullOrEmpty()) {
                DataTrackerUtils.trackEvent(title)
            } else if (isAssemble) {
                val jsonObject = JSONObject()
                properties!!.forEach {
                    jsonObject.put(it.first, it.second)
                }
                DataTrackerUtils.trackEvent(title, jsonObject)
            } else {
                properties!!.forEach {
                    val jsonObject = JSONObject()
                    jsonObject.put(it.first, it.second)
                    DataTrackerUtils.trackEvent(title, jsonObject)
                }
            }
        }
    }
}
