/*
 * Overlay layout that shows other users' presence as round avatars beside the blocks they are on.
 * Notifications subscribed in bindPage reach putUser, which finds or creates the BlockState and
 * UserState, moves the user into the block, has the registered UsersPresenceDecoration instances
 * refresh visible locations, starts a fade-in, slide or fade-out and restarts a ten-minute expiry.
 * Each draw pass repositions idle icons and paints them by hand with their frame's offset, scale
 * and alpha. Window focus changes report the local user's own focused block.
 */
package com.next.space.cflow.editor.ui.widget
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.graphics.withScale
import androidx.core.graphics.withTranslation
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.arch.widget.UserIconView
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import com.zenrorel.view.round.XXFRoundLayout
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs

private const val DEBUG = false

class UsersPresenceContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : XXFRoundLayout(context, attrs, defStyleAttr) {

    //如果 600 s 都没有更新活跃时间，则直接清除
    private val userAliveDuration = 10 * 60 * 1000L

    init {
        // Layouts skip draw() by default; the override below paints every icon.
        setWillNotDraw(false)
    }

    /**
     * x and y are offsets inside this view, scale applies around the icon centre, alpha runs 0 to
     * 255; new frames start shrunk and invisible.
     */
    data class DrawFrame(
        var x: Float = 0f,
        var y: Float = 0f,
        var scale: Float = INITIAL_SCALE,
        var alpha: Int = 0
    ) {
        companion object {
            const val INITIAL_SCALE = 0.6f
        }
    }

    /**
     * One remote user: constructing it registers it in activeUsers by uuid and adds its icon as a
     * child, which destroy undoes.
     */
    inner class UserState(var userDTO: UserDTO) {
        var defaultFrame = DrawFrame(x = 0f, y = 0f)
        var block: BlockState? = null
        var inAnimator: Animator? = null
        var outAnimator: Animator? = null
        var moveAnimator: Animator? = null
        var lastActiveTime = System.currentTimeMillis()
        var outFrame: DrawFrame? = null

        init {
            userDTO.uuid?.let { uuid ->
                activeUsers[uuid] = this@UserState
            }
        }

        fun isAnimating(): Boolean =
            inAnimator?.isRunning == true || outAnimator?.isRunning == true || moveAnimator?.isRunning == true

        private fun destroy() {
            // removeViewInLayout avoids requesting a layout while one is running.
            if (isInLayout) {
                removeViewInLayout(iconView)
            } else {
                removeView(iconView)
            }

            userDTO.uuid?.let {
                activeUsers.remove(it)
            }

            block?.removeUser(this)
        }

        /**
         * A null newBlock means the user left. Since equal blocks return early, the first branch
         * always has a non-null newBlock.
         */
        fun bindBlockWithAnim(newBlock: BlockState?) {

            val oldBlock = block
            if (oldBlock == newBlock) {
                return
            }

            if (oldBlock == null) {
                //從無blockId變為有blockId
                outAnimator?.cancel()
                animIn(newBlock!!)
            } else if (newBlock == null) {
                //從有blockId變為無blockId
                inAnimator?.cancel()
                // The user leaves the block and the icon is removed only once the fade-out ends.
                animOut(oldBlock, onEnd = {
                    oldBlock.removeUser(this)
                    destroy()
                })
            } else {
                //從一個blockId變到另一個blockId
                animMove(oldBlock, newBlock)
            }
            block = newBlock
        }

        /**
         * Animates from the frame's current alpha and scale to 255 and 1 over 300 ms, so an
         * interrupted fade resumes where it stopped; each step re-reads the block position so the
         * icon follows scrolling.
         */
        private fun animIn(newBlock: BlockState) {
            inAnimator?.cancel()

            val alphaAnimator = ValueAnimator.ofInt(defaultFrame.alpha, 255).apply {
                this.duration = (300 * animDurationScale).toLong()
                addUpdateListener {
                    defaultFrame.alpha = it.animatedValue as Int
                    invalidate()
                }
            }

            val scaleAnimator = ValueAnimator.ofFloat(defaultFrame.scale, 1f).apply {
                this.duration = (300 * animDurationScale).toLong()
                addUpdateListener {
                    getIconXY(tmpBlockLocation, newBlock.location)?.let {
                        defaultFrame.x = it[0].toFloat()
                        defaultFrame.y = it[1].toFloat()
                    }
                    defaultFrame.scale = it.animatedValue as Float
                    invalidate()
                }
            }

            AnimatorSet().apply {
                playTogether(alphaAnimator, scaleAnimator)
                start()
            }.let {
                inAnimator = it
            }
        }

        /**
         * Fades to alpha 0 and shrinks to INITIAL_SCALE while tracking oldBlock; animMove passes a
         * copy of defaultFrame so the old spot fades while the live frame shows the new one.
         */
        private fun animOut(
            oldBlock: BlockState,
            frame: DrawFrame = defaultFrame,
            onEnd: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null,
        ) {
            outAnimator?.cancel()
            val alphaAnimator = ValueAnimator.ofInt(frame.alpha, 0).apply {
                this.duration = (300 * animDurationScale).toLong()
                addUpdateListener { animation ->
                    frame.alpha = animation.animatedValue as Int
                    invalidate()
                }
            }

            val scaleAnimator = ValueAnimator.ofFloat(frame.scale, DrawFrame.INITIAL_SCALE).apply {
                this.duration = (300 * animDurationScale).toLong()
                addUpdateListener { animation ->
                    getIconXY(tmpBlockLocation, oldBlock.location)?.let {
                        frame.x = it[0].toFloat()
                        frame.y = it[1].toFloat()
                    }
                    frame.scale = animation.animatedValue as Float
                    frame.alpha
                    invalidate()
                }
                addListener(UsersPresenceContainerViewOutAnimationListener(this@UserState, onEnd, onCancel))
            }

            AnimatorSet().apply {
                playTogether(alphaAnimator, scaleAnimator)
                start()
            }.let {
                outAnimator = it
            }
        }

        /**
         * Fills xy with the icon's top-left relative to this view and returns the same array; null
         * without a location.
         */
        private fun getIconXY(xy: IntArray, location: BlockLocation?): IntArray? {
            if (location == null) {
                return null
            }

            setByLocation(xy, location)
            return addIconMargin(xy)
        }

        private val tmpOldBlockLocation = IntArray(2)
        private val tmpNewBlockLocation = IntArray(2)
        private fun animMove(oldBlock: BlockState, newBlock: BlockState) {
            moveAnimator?.cancel()
            outAnimator?.cancel()


            val oldXY = getIconXY(tmpOldBlockLocation, oldBlock.location)
            val newXY = getIconXY(tmpNewBlockLocation, newBlock.location)
            // Slides only when both positions are known and lie under 10 dp apart horizontally;
            // otherwise the icon fades out at the old block and in at the new one.
            if (oldXY != null && newXY != null && abs(oldXY[0] - newXY[0]) < 10.dp) {
                val oldX = oldXY[0]
                val oldY = oldXY[1]

                ValueAnimator.ofFloat(0f, 1f).apply {
                    this.duration = (300 * animDurationScale).toLong()
                    // Linear step toward the new position, re-read each frame: from y 100 to y 300
                    // at fraction 0.5 gives y 200.
                    addUpdateListener {
                        getIconXY(tmpNewBlockLocation, newBlock.location)?.let { newXY ->
                            defaultFrame.x = oldX + (newXY[0] - oldX) * (it.animatedValue as Float)
                            defaultFrame.y = oldY + (newXY[1] - oldY) * (it.animatedValue as Float)
                        }
                        invalidate()
                    }
                }.let {
                    it.start()
                    moveAnimator = it
                }
            } else {
                // After a finished fade-in defaultFrame is already at alpha 255 and scale 1, so
                // animIn mainly moves it to the new block while the drawn copy fades at the old
                // one.
                animIn(newBlock)
                outFrame = defaultFrame.copy()
                animOut(oldBlock, frame = outFrame ?: return, { outFrame = null }, {
                    outFrame = null
                })
            }

        }

        private val tmpBlockLocation = IntArray(2)
        fun updatePosition() {
            if (isAnimating()) return
            getIconXY(tmpBlockLocation, block?.location)?.let {
                defaultFrame.x = it[0].toFloat()
                defaultFrame.y = it[1].toFloat()
            }
        }

        private fun withTranslation(
            canvas: Canvas,
            drawFrame: DrawFrame,
            drawContent: Canvas.() -> Unit
        ) {
            val deltaX = drawFrame.x
            val deltaY = drawFrame.y
            // Translates to the frame offset, scales around the icon centre and draws into a layer
            // with the frame's alpha.
            canvas.withTranslation(deltaX, deltaY) {
                withScale(
                    drawFrame.scale, drawFrame.scale,
                    (iconView.width / 2).toFloat(), (iconView.height / 2).toFloat()
                ) {
                    saveLayerAlpha(null, drawFrame.alpha)
                    drawContent()
                    restoreToCount(saveCount)
                }
            }
        }

        fun draw(canvas: Canvas) {
            // The fading copy is drawn first so the live icon paints over it.
            outFrame?.let { outFrame ->
                withTranslation(canvas, outFrame) {
                    iconView.draw(this)
                }
            }

            withTranslation(canvas, defaultFrame) {
                iconView.draw(this)
            }
        }

        /**
         * With leftMargin -ICON_WIDTH and topMargin 2 dp, a block whose left edge is at x 100 puts
         * the icon at 100 minus 20 dp, just left of the block.
         */
        private fun addIconMargin(result: IntArray): IntArray {
            result[0] += (iconView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            result[1] += (iconView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            return result
        }

        /**
         * A 20 dp circle, its corner radius being half its width.
         */
        val iconView = UserIconView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ICON_WIDTH, ICON_HEIGHT
            ).apply {
                leftMargin = -ICON_WIDTH
                topMargin = 2.dp
            }

            setUserDTO(userDTO)
            radius = ICON_WIDTH.toFloat() / 2f
        }.also {
            if (isInLayout) {
                addViewInLayout(it, 0, it.layoutParams)
            } else {
                addView(it)
            }
        }

        private val animDurationScale = 1f
    }

    /**
     * Construction registers the block in activeBlocks under its id, replacing any entry there.
     */
    inner class BlockState(val blockId: String) {
        private var cachedLocation: BlockLocation? = null
        var location: BlockLocation
            get() {
                if (cachedLocation == null || cachedLocation?.dirty == true) {
                    decorations.firstNotNullOfOrNull { decoration ->
                        decoration.getBlockCoord(blockId)?.let { decoration to it }
                    }?.let {
                        cachedLocation = BlockLocation(null, it.second, it.first)
                    }
                }
                return cachedLocation ?: BlockLocation(null, -1 to -1, null)
            }
            set(value) {
                cachedLocation = value
            }

        val users = mutableListOf<UserState>()

        init {
            activeBlocks[blockId]

            activeBlocks[blockId] = this@BlockState
        }

        fun removeUser(user: UserState) {
            users.remove(user)
            if (users.isEmpty()) {
                activeBlocks.remove(blockId)
            }
        }

        /**
         * Leaves this as the only block listing the user: adds the user here if missing, removes
         * them from every other block and unregisters blocks left empty. putUser calls this before
         * the animation, so the old block may be gone from activeBlocks while its fade-out still
         * reads its location.
         */
        fun addUser(user: UserState) {
            val iterator = activeBlocks.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val blockState = entry.value

                if (blockState == this@BlockState) {
                    //保證 UserState 在 [這個方塊的使用者列表] 裡
                    if (!blockState.users.contains(user))
                        blockState.users.add(user)
                } else {
                    //如果以其他的 blockId，移除 UserState
                    blockState.users.remove(user)

                    //再檢查這個 block 繫結的使用者列表為是否為空
                    if (blockState.users.isEmpty()) {
                        iterator.remove()
                    }
                }
            }
        }

    }

    internal val activeBlocks = mutableMapOf<String, BlockState>()
    /**
     * Insertion order is draw order, so later users paint over earlier ones.
     */
    private val activeUsers = LinkedHashMap<String, UserState>()
    internal val decorations = mutableListOf<UsersPresenceDecoration>()

    private val ICON_WIDTH = 20.dp
    private val ICON_HEIGHT = ICON_WIDTH

    private val tmpThisLocation = intArrayOf(0, 0)
    private val tmpViewLocation = intArrayOf(0, 0)

    /**
     * A direct child gives its left and top; another view gives the difference of window
     * positions, so (300, 500) against a container at (0, 200) yields (300, 300).
     */
    private fun setByLocation(result: IntArray, location: BlockLocation) {
        val view = location.view
        // An off-screen block copies the position of the first entry in its decoration's
        // lastVisibleBlocks, then pushes one axis past an edge: a smaller first coordinate sets x
        // to 0, which the margin turns into minus 20 dp, a larger one sets width plus 20 dp, which
        // becomes width; equal first coordinates compare the second to set y to 0 or height plus
        // 20 dp. Without a reference that has a view, result is left as it was.
        if (view == null) {
            location.decoration?.lastVisibleBlocks
                ?.entries
                ?.firstOrNull()
                ?.value
                ?.location
                ?.let { firstVisibleBlockLocation ->
                    if (firstVisibleBlockLocation.view == null) {
                        return
                    }

                    setByLocation(result, firstVisibleBlockLocation)

                    if (location.coords.first < firstVisibleBlockLocation.coords.first) {
                        //方塊隱藏在 頭部
                        result[0] = 0
                    } else if (location.coords.first > firstVisibleBlockLocation.coords.first) {
                        //方塊隱藏在 尾部
                        result[0] = width + ICON_WIDTH
                    } else if (location.coords.second < firstVisibleBlockLocation.coords.second) {
                        //頂部
                        result[1] = 0
                    } else if (location.coords.second > firstVisibleBlockLocation.coords.second) {
                        //底部
                        result[1] = height + ICON_HEIGHT
                    }
                }
            return
        }

        if (view.parent == this) {
            result[0] = view.left
            result[1] = view.top
        } else {
            view.getLocationInWindow(tmpViewLocation)
            this.getLocationInWindow(tmpThisLocation)

            result[0] = tmpViewLocation[0] - tmpThisLocation[0]
            result[1] = tmpViewLocation[1] - tmpThisLocation[1]
        }
    }

    private var pageId: String? = null
    /**
     * The login id is kept in a shared reference so the handler can skip the local user. debounce
     * passes only the last notification of a burst whose gaps stay under 200 ms; handling runs on
     * the main thread and is bound to this view through bindLifecycle.
     */
    fun bindPage(pageId: String) {
        this.pageId = pageId

        AtomicReference<String?>("").apply {
            UserProvider.getInstance().loginUserId.subscribe(UsersPresenceContainerViewLoginUserIdRecorder(this))
        }.let { loginUserId ->
            WebSocketService
                .subPresences(pageId)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .bindLifecycle(this@UsersPresenceContainerView, false)
                .subscribe(UsersPresenceContainerViewPresenceNotificationHandler(loginUserId, this@UsersPresenceContainerView))
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        containers.removeAll { it.get() == this@UsersPresenceContainerView }
        viewTreeObserver.removeOnGlobalFocusChangeListener(onFocusChanged)
    }

    companion object {
        /**
         * Attached containers, newest first; a container's focus listener defers when the first
         * live entry is another container that is attached and has window focus.
         */
        internal val containers = mutableListOf<WeakReference<UsersPresenceContainerView>>()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        containers.add(0, WeakReference(this@UsersPresenceContainerView))
        viewTreeObserver.addOnGlobalFocusChangeListener(onFocusChanged)
    }

    private val onFocusChanged = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        if (!isAttachedToWindow || !hasWindowFocus()) {
            return@OnGlobalFocusChangeListener
        }

        // drops cleared references, then checks only the first live container
        val iterator = containers.iterator()
        while (iterator.hasNext()) {
            val container = iterator.next().get()
            if (container == null) {
                iterator.remove()
                continue
            }
            if (container != this@UsersPresenceContainerView && container.isAttachedToWindow && container.hasWindowFocus()) {
                return@OnGlobalFocusChangeListener
            }
            break
        }


        // The newly focused view is mapped to the block of the list row holding it; focus outside
        // every decorated list reports no block.
        decorations.firstNotNullOfOrNull {
            it.getBlockOfGrandChild(newFocus)
        }?.let {
            sendPresence(blockId = it.uuid)
        } ?: run {
            sendPresence(blockId = null)
        }
    }

    /**
     * Does nothing before bindPage.
     */
    private fun sendPresence(blockId: String?) {
        pageId?.let { pageId ->
            UserProvider.getInstance().loginUser.observeOn(
                io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()
            ).subscribe(UsersPresenceContainerViewPresenceSender(pageId, blockId))
        }
    }


    /**
     * Skipping super means children are not drawn the usual way.
     */
    override fun draw(canvas: Canvas) {
        activeUsers.forEach {
            it.value.apply {
                updatePosition()
                draw(canvas)
            }
        }
    }

    /**
     * A null or blank block id fades the user out and removes them; a user without uuid is
     * ignored.
     */
    public fun putUser(user: UserDTO, blockId: String?) {
        if (blockId.isNullOrBlank()) {
            removeUser(user)
            return
        }

        val uuid = user.uuid ?: return
        val blockState = activeBlocks[blockId] ?: BlockState(blockId)
        val userState = activeUsers[uuid] ?: UserState(user)
        blockState.addUser(userState)
        // Refreshing before the animation gives a newly created block a view-backed location when
        // its row is visible; false keeps locations recorded earlier.
        decorations.forEach {
            it.refreshVisibleBlocks(false)
        }
        userState.bindBlockWithAnim(blockState)
        removeZombieUser(userState)
    }

    private fun removeUser(user: UserDTO) {
        user.uuid?.let { uuid ->
            activeUsers[uuid]?.apply {
                bindBlockWithAnim(null)
            }
        }
    }

    /**
     * Removal happens only if no later update replaced the stamp: with updates at t and t + 5 min,
     * the check at t + 10 min sees a newer stamp and does nothing, and the one at t + 15 min
     * removes the user unless another update came.
     */
    private fun removeZombieUser(userState: UserState) {
        val time = System.currentTimeMillis()
        userState?.lastActiveTime = time
        postDelayed({
            if (userState?.lastActiveTime == time) {
                //最后心跳
                removeUser(userState?.userDTO ?: return@postDelayed)
            }
        }, userAliveDuration)
    }
}
