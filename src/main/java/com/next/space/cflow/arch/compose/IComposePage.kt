/*
 * Contract for a composable page rendered from a Bundle.
 */
package com.next.space.cflow.arch.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import kotlin.reflect.cast

interface IComposePage {

    @Composable
    fun content(extra: Bundle?)

    companion object {

        /**
         * 使用反射创建IComposePage实现类对象
         */
        fun create(name: String): IComposePage {
            // Needs a no-argument constructor; the cast throws if the class doesn't implement
            // IComposePage.
            return IComposePage::class.cast(Class.forName(name).newInstance())
        }
    }

}
