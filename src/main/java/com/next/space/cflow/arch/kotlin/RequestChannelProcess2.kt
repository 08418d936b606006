package com.next.space.cflow.arch.kotlin

private class RequestChannelProcess2(private val receiver: CallableMerged) :
    suspend (CallableMerged.InvokeItem) -> Any? {
    /**
     * Same forwarding as RequestChannelProcess1, to the receiver's process.
     */
    override suspend fun invoke(p1: CallableMerged.InvokeItem): Any? {
        return receiver.process(p1)
    }
}
