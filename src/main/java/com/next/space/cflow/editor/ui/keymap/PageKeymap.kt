/*
 * Page-level shortcuts, all bound to one pageId. They cover locking the page, moving it through a
 * dialog on fragmentManager, toggling its toggle-list blocks and opening a page from its path. The
 * map is built lazily on first access. Each action is wrapped by runIt and returns true at once,
 * even when its work finishes later in a subscription.
 */
package com.next.space.cflow.editor.ui.keymap

import android.view.KeyEvent

import androidx.fragment.app.FragmentManager

import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.arch.utils.isNavPage
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.dialog.BlockMoveDialog
import com.next.space.cflow.editor.ui.operation.EditorOperation

import android.project.com.editor_provider.model.OpenPageEvent
import com.zenrorel.bus.RxBus

class PageKeymap(
    pageId: String,
    fragmentManager: FragmentManager
) : IKeymapGroup {
    override val keymap: Map<KeyMatch, () -> Boolean> by lazy {
        mapOf(
            keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_L) to runIt {
                EditorOperation.toggleLockPage(pageId)
            },
            keyMatch(MetaKey.Ctrl, MetaKey.Shift, KeyEvent.KEYCODE_P) to runIt {
                // The dialog is shown only once the page has been read from the database; the
                // subscription is not kept.
                BlockRepository.getNoteInDb(pageId).subscribe { page ->
                    BlockMoveDialog.newInstance(page).show(fragmentManager)
                }
            },
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, KeyEvent.KEYCODE_T) to runIt {
                EditorOperation.toggleOpenBlocks(pageId) {
                    // Only blocks of type ToggleList are opened or closed.
                    it.type == BlockType.ToggleList
                }
            },
            keyMatch(MetaKey.Ctrl, MetaKey.Shift, KeyEvent.KEYCODE_U) to runIt {
                BlockRepository.getPathInPage(pageId, true)
                    .subscribe { v ->
                        val parentSon = v.firstOrNull()
                        // Only the first path entry is considered, and a page opens only when that
                        // entry is a nav page; an empty path does nothing.
                        if (parentSon != null && parentSon.isNavPage) {
                            RxBus.postEvent(OpenPageEvent(parentSon))
                        }
                    }
            },
        )
    }
}
