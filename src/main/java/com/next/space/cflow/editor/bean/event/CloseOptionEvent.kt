/*
 * Event carrying a close flag that stays mutable after the event is created.
 */
package com.next.space.cflow.editor.bean.event

class CloseOptionEvent(
    var close:Boolean
)
