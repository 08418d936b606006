package com.next.space.cflow.arch.kotlin

private class RequestChannelKeepNewProcess<R>(private val receiver: CallableMerged<R>) :
    suspend (CallableMerged.InvokeItem<R>) -> Any? {
    /**
     * Same forwarding as RequestChannelKeepOldProcess, to the receiver's process.
     */
    override suspend fun invoke(item: CallableMerged.InvokeItem<R>): Any? {
        return receiver.process(item)
    }
}
