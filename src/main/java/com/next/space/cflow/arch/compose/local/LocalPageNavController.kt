/*
 * Lets compose content steer navigation from its host lifecycle owner. It pushes new composable
 * pages through ComposeRouter with the host's nav controller, shows popups on the host, and
 * forwards up and finish requests.
 */
package com.next.space.cflow.arch.compose.local

import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.compose.ComposeRouter
import com.next.space.cflow.arch.compose.showPopup
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.zenrorel.arch.fragment.navigation.INavigationController

class LocalPageNavController(private val hostLifecycleOwner: LifecycleOwner){
    /**
     * Looked up once when the object is built and may be null; in that case navigateUp and
     * finishNavigation do nothing.
     */
    val hostNavController = hostLifecycleOwner.findNavController()

    fun navigate(sheetStyle: SheetStyle? = null, content:@Composable ()->Unit){
        ComposeRouter.getInstance().routeComposeContent(hostLifecycleOwner,sheetStyle,hostNavController,content = content)
    }

    fun showPopup(sheetStyle: SheetStyle? = null, content:@Composable ()->Unit){
        hostLifecycleOwner.showPopup(sheetStyle,null,content)
    }

    fun navigateUp(){
        hostNavController?.navigationUp()
    }

    fun finishNavigation(){
        hostNavController?.finishNavigation()
    }
}
