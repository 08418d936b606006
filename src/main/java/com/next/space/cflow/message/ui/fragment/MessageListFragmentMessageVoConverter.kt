/*
 * Turns a fixed list of MsgDTO into MessageVO items, using the fragment's helper and a given
 * BlockDTO box, and emits all results as one list.
 */
package com.next.space.cflow.message.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.push.MsgDTO
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.repo.toMessageVO

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class MessageListFragmentMessageVoConverter(
    private val messages: List<MsgDTO>,
    private val fragment: MessageListFragment
) : Function<Box<BlockDTO>, ObservableSource<out List<MessageVO>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<MessageVO>> {
        // concatMapEager runs the conversions together but emits in source order, so the list
        // keeps the order of messages; an empty input gives one empty list, and any failed
        // conversion fails the whole result.
        return Observable.fromIterable(messages)
            .concatMapEager { it.toMessageVO(fragment.helper, box) }
            .toList().toObservable()
    }
}
