package com.next.space.cflow.editor.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.project.com.editor_provider.model.toTitle

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.ActivityCodeEditorBinding
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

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
        // Loads the block once and configures the editor; wrapping defaults to on and the language
        // to "Plain Text" when the block has no format.
        BlockRepository.getNoteInDb(blockId)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { block ->
                val content = block.data?.segments.toTitle()
                binding.codemirror.setContent(content)
                binding.codemirror.setLineWrapping(block.data?.format?.codeWrap ?: true)
                binding.codemirror.setIsFullScreen(true)
                binding.codemirror.setLanguage(block.data?.format?.language ?: "Plain Text")

            }
        binding.titleBar.leftButton.clicksThrottle()
            .subscribe {
                onBackPressed()
            }

        // Edits are debounced by 500 ms so a burst of typing produces one submit of the full
        // segments, not one per keystroke.
        binding.codemirror.observeContentChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(500, TimeUnit.MILLISECONDS)
            .bindLifecycle(this)
            .subscribe {
                // The inner submit is not bound to the lifecycle, so a change already past the
                // debounce is still saved after the screen closes.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.changeSegments(blockId, it)
                        .toOpListResult()
                )
                    .subscribe()
            }
    }

}
