/*
 * Declares an abstract base fragment for choosing a clip destination. Subclasses supply the
 * onCreateBinding factory, publish each change of the chosen targets as a nullable pair on
 * destinationChanges, and persist the choice in saveDestination.
 */
package android.project.com.editor_provider.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.fragment.BaseFragment

import io.reactivex.rxjava3.core.Observable

/**
 * <pre>
 *     desc  : 剪裁定位
 * </pre>
 */
abstract class AbsClipperDestinationFragment:BaseFragment<Unit>() {

    companion object {
        const val INIT_WITH_CURRENT_WORKSPACE = "init_with_current_workspace"
        const val INIT_WITH_NEW_PAGE = "show_default_page"
        const val CLIP_ITEM = "clip_item"
        const val OPEN_NEW_WINDOW = "open_new_window"
    }

    /**
     * Groups the root view with the page and space selector views and their name labels, so
     * subclasses do not depend on one layout class.
     */
    class Binding(
        val root: View,
        val selectPage:View,
        val pageName:TextView,
        val selectSpace:View,
        val spaceName:TextView,
    )

    protected lateinit var binding: Binding
    /**
     * Public lateinit, so it must be assigned before anything invokes it; it takes the same
     * arguments as onCreateView.
     */
    lateinit var onCreateBinding: (LayoutInflater, ViewGroup?, Bundle?) -> Binding

    /**
     * 保存定位
     */
    abstract fun saveDestination()

    /**
     * 目标定位变更输出
     */
    abstract val destinationChanges: Observable<Pair<BlockDTO?, BlockDTO?>>
}
