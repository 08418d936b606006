/*
 * Holds a day as an Int, defaulting to getDayInt of the construction time.
 */
package com.next.space.cflow.editor.bean

import com.next.space.cflow.arch.utils.getDayInt

class CalendarDayViewShareState(
    val dayInt: Int = System.currentTimeMillis().getDayInt()
)
