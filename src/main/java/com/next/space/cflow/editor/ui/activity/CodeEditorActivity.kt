/*
 * Opens one block's content in a full-screen code editor and writes edits back to that block.
 * start() passes the block id as an intent extra. onCreate loads the block once from the local
 * store and fills the editor with its segment text, line wrapping and language. A separate stream
 * turns edited content into segment-change submits through BlockRepository, so loading and saving
 * run independently.
 */
package com.next.space.cflow.editor.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.project.com.editor_provider.model.toTitle
import androidx.lifecycle.Lifecycle

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.ActivityCodeEditorBinding
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.rxjava.auto.dispose.ScopesFactory
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable

import java.util.concurrent.TimeUnit

class CodeEditorActivity :
    BaseActivity(R.layout.activity_code_editor) {

    companion object {
        private const val KEY_blockId = "blockId"

        @JvmStatic
        fun start(context: Context, blockId: String) {
            val intent =
                Intent(context, CodeEditorActivity::class.java)
                    .putExtra(KEY_blockId, blockId)
            context.startActivity(intent)
        }
    }

    private val binding by viewBinding(ActivityCodeEditorBinding::bind)
    private val blockId by bindExtra(key = KEY_blockId, defaultValue = "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The load is observed on the main thread because it touches views, and it is bound to the
        // activity lifecycle so a late result after destroy is dropped.
        BlockRepository.getNoteInDb(blockId)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { block ->
                val content = block.data?.segments.toTitle()
                binding.codemirror.setContent(content)
                // Wrapping defaults to on when the block has no data, no format, or no codeWrap
                // value.
                binding.codemirror.setLineWrapping(block.data?.format?.codeWrap ?: true)
                binding.codemirror.setIsFullScreen(true)
                // A missing language falls back to "Plain Text".
                binding.codemirror.setLanguage(block.data?.format?.language ?: "Plain Text")

            }
        // Back-button clicks are throttled so a quick double tap triggers only one back
        // navigation.
        binding.titleBar.leftButton.clicksThrottle()
            .subscribe {
                onBackPressed()
            }

        // Edits are debounced by 500 ms so a burst of typing produces one submit of the full
        // segments, not one per keystroke. The changes end (rather than being disposed) at
        // destroy, so the debounce still hands on a change typed in the last 500 ms.
        binding.codemirror.observeContentChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(Completable.wrap(ScopesFactory.completableOf(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).toObservable<String>())
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Each debounced content string is sent as a changeSegments operation for this
                // block. The inner submit is subscribed without keeping its disposable, so it is
                // not tied to the activity's lifecycle.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.changeSegments(blockId, it)
                        .toOpListResult()
                )
                    .subscribe()
            }
    }

}
