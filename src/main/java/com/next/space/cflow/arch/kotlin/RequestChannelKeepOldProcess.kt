package com.next.space.cflow.arch.kotlin

private class RequestChannelKeepOldProcess<R>(private val receiver: CallableMerged<R>) :
    suspend (CallableMerged.InvokeItem<R>) -> Any? {
    /**
     * Hands the item straight to the receiver's process and returns its result.
     */
    override suspend fun invoke(item: CallableMerged.InvokeItem<R>): Any? {
        return receiver.process(item)
    }
}
