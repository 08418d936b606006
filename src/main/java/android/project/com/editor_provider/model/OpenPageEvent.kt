/*
 * Carries a block to open, plus flags that control navigation. fromActivity defaults, at
 * construction time, to the simple class name of the top fragment activity, or to an empty string
 * when there is none.
 */
package android.project.com.editor_provider.model

import com.next.space.block.model.BlockDTO
import com.zenrorel.application.activity.getTopFragmentActivity
import java.io.Serializable

data class OpenPageEvent(
    var block: BlockDTO,
    var isCloseDrawer: Boolean = true, //是否需要关闭侧边栏
    var isDefaultEdit: Boolean = false, //默认是否需要编辑状态
    var isClearTask: Boolean = false,
    var fromActivity: String = getTopFragmentActivity()?.javaClass?.simpleName ?: "",
    var anchorId: String? = null,
    var isComment: Boolean? = false,
    val forDefaultPage:Boolean = false //是否是默认页面

) : Serializable
