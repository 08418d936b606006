package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Function

internal object WorkspaceDetailsFragmentCountdownMapper : Function<Long, Long> {
    override fun apply(it: Long): Long {
        // Turns an elapsed tick count into remaining seconds: tick 0 shows 9, tick 9 shows 0.
        return 9 - it
    }
}
