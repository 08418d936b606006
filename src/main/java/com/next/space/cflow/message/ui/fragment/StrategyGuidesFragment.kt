/*
 * Shows the strategy guides message channel in a list, with a back button and a videos entry that
 * opens a release page. initView wires the clicks and attaches the adapter; initData then observes
 * the channel's messages, converts each emitted batch to MessageVO using a block box, hands the
 * list to the adapter on the main thread and marks the channel read. The subscription is bound to
 * the fragment's lifecycle, and errors go through the shared UI error handler.
 */
package com.next.space.cflow.message.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.Gravity
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.message.R
import com.next.space.cflow.message.databinding.MessageFragmentStrategyGuidesBinding
import com.next.space.cflow.message.provider.model.MessageChannel
import com.next.space.cflow.message.repo.MessageRepository
import com.next.space.cflow.message.repo.MessageVOHelper
import com.next.space.cflow.message.repo.toMessageVO
import com.next.space.cflow.message.ui.adapter.StrategyGuidesAdapter
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class StrategyGuidesFragment : BaseFragment<Unit>(R.layout.message_fragment_strategy_guides) {
    private val binding by viewBinding(MessageFragmentStrategyGuidesBinding::bind)

    /**
     * Created once per fragment instance and set on the RecyclerView each time the view is
     * created.
     */
    private val adapter = StrategyGuidesAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        binding.run {
            titleBar.leftButton.clicksThrottle()
                .subscribe { findSafeNavController()?.navigationUp() }
            recyclerView.adapter = adapter
            videos.clicksThrottle()
                .subscribe {
                    EditorProvider.instance
                        .startReleasePageDisplay(
                            requireContext(),
                            "5b6ba2f7-f332-4d9b-a283-c0443b683646"
                        )
                }
        }
    }

    private fun initData() {
        // One helper is shared by every conversion across all emissions.
        val helper = MessageVOHelper()
        // Each emitted list is converted after the block box is fetched;
        // concatArrayEagerDelayError keeps message order, holds back errors until all conversions
        // end, and turns a batch with no messages into an empty list. The id and channel here must
        // match the markRead call below.
        MessageRepository.observeMessagesChanges(
            "00000000-0000-0000-0000-000000000000",
            MessageChannel.STRATEGY_GUIDES,
            false,
            true,
        )
            .flatMap { messages ->
                BlockRepository.getBox().flatMap { box ->
                    Observable.concatArrayEagerDelayError(
                        *messages.map { it.toMessageVO(helper, box) }
                            .toTypedArray()
                    ).toList().toObservable()
                }
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                adapter.bindData(true, it)
                // Marking happens after each delivered list, so messages that arrive while the
                // screen is open are marked read as soon as they are shown.
                MessageRepository.markRead(
                    "00000000-0000-0000-0000-000000000000",
                    MessageChannel.STRATEGY_GUIDES,
                    false
                )
            }
    }

}
