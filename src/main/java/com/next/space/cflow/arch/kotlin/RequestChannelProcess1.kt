package com.next.space.cflow.arch.kotlin

private class RequestChannelProcess1(private val receiver: CallableMerged) :
    suspend (CallableMerged.InvokeItem) -> Any? {
    /**
     * Hands the item straight to the receiver's process and returns its result.
     */
    override suspend fun invoke(p1: CallableMerged.InvokeItem): Any? {
        return receiver.process(p1)
    }
}
