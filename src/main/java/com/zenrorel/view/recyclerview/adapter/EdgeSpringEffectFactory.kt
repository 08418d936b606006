package com.zenrorel.view.recyclerview.adapter

import android.graphics.Canvas
import android.widget.EdgeEffect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Over-scroll as a spring: pulling past an edge moves the EdgeSpringEffectViewHolder rows by the
 * pull (times overScrollMagnitude), and releasing or flinging springs them back (flings scaled by
 * flingMagnitude). No glow is drawn.
 */
class EdgeSpringEffectFactory(
    private val overScrollMagnitude: Float = 0.2f,
    private val flingMagnitude: Float = 0.5f
) : RecyclerView.EdgeEffectFactory() {

    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        return object : EdgeEffect(view.context) {

            private val vertical: Boolean
                get() = (view.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL

            /**
             * Pulling the top or left edge moves rows forward; the bottom or right edge backward.
             */
            private val sign: Int
                get() = if (direction == DIRECTION_BOTTOM || direction == DIRECTION_RIGHT) -1 else 1

            override fun onPull(deltaDistance: Float) {
                super.onPull(deltaDistance)
                handlePull(deltaDistance)
            }

            override fun onPull(deltaDistance: Float, displacement: Float) {
                super.onPull(deltaDistance, displacement)
                handlePull(deltaDistance)
            }

            private fun handlePull(deltaDistance: Float) {
                val size = if (vertical) view.height else view.width
                val delta = sign * size * deltaDistance * overScrollMagnitude
                forEachHolder { holder ->
                    if (vertical) {
                        holder.translationYSpring.cancel()
                        holder.itemView.translationY += delta
                    } else {
                        holder.translationXSpring.cancel()
                        holder.itemView.translationX += delta
                    }
                }
            }

            override fun onRelease() {
                super.onRelease()
                forEachHolder { holder ->
                    if (vertical) holder.translationYSpring.start() else holder.translationXSpring.start()
                }
            }

            override fun onAbsorb(velocity: Int) {
                super.onAbsorb(velocity)
                val startVelocity = sign * velocity * flingMagnitude
                forEachHolder { holder ->
                    if (vertical) {
                        holder.translationYSpring.setStartVelocity(startVelocity).start()
                    } else {
                        holder.translationXSpring.setStartVelocity(startVelocity).start()
                    }
                }
            }

            override fun draw(canvas: Canvas?): Boolean {
                setSize(0, 0)
                return super.draw(canvas)
            }

            private fun forEachHolder(action: (EdgeSpringEffectViewHolder<*, *>) -> Unit) {
                for (i in 0 until view.childCount) {
                    val holder = view.getChildViewHolder(view.getChildAt(i))
                    if (holder is EdgeSpringEffectViewHolder<*, *>) {
                        action(holder)
                    }
                }
            }
        }
    }
}
