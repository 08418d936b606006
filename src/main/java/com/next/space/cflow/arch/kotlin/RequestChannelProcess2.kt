package com.next.space.cflow.arch.kotlin

private class RequestChannelProcess2<R>(private val receiver: CallableMerged<R>) :
    suspend (CallableMerged.InvokeItem<R>) -> Any? {
    /**
     * Same forwarding as RequestChannelProcess1, to the receiver's process.
     */
    override suspend fun invoke(p1: CallableMerged.InvokeItem<R>): Any? {
        return receiver.process(p1)
    }
}
