/*
 * Builds generic bus events that pair an action string with any payload. create clones one shared
 * template and overwrites both fields, and falls back to the constructor if cloning throws.
 */
package com.zenrorel.bus

import java.io.Serializable

/**
 * 通用的Event
 */
class ActionTypeEvent : Serializable, Cloneable {

    companion object {
        /**
         * Its class-name field values are placeholders: every create call overwrites both fields
         * on the clone, so this instance is never handed out.
         */
        private val TemplateEvent = ActionTypeEvent(
            ActionTypeEvent::class.java.name,
            ActionTypeEvent::class.java.name
        )

        @JvmStatic
        fun create(action: String,data: Any):ActionTypeEvent{
            return try {
                val event = TemplateEvent.clone() as ActionTypeEvent
                event.action = action
                event.data = data
                event
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
                ActionTypeEvent(action,data)
            }
        }
    }


    var action: String
    var data: Any

    constructor(action: String,data: Any) {
        this.action = action
        this.data = data
    }

    @Throws(CloneNotSupportedException::class)
    override public fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "ActionTypeEvent{" +
                "action='" + action + '\''.toString() +
                ", data=" + data +
                '}'.toString()
    }
}
