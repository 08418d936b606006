/*
 * Compose helpers for the Android host. A modifier applies nested scrolling and records the
 * element's bounds in root coordinates in a registry stored as a tag on the hosting view. A
 * composable exposes an RxJava Observable as Compose state. A third helper finds the Fragment that
 * hosts the composition.
 */
package com.next.space.kmmui.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.toAndroidRectF
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import com.next.space.cflow.resources.R
import io.reactivex.rxjava3.core.Observable
import java.util.UUID

fun Modifier.nestedScrollCheckRegion(
    connection: NestedScrollConnection,
    dispatcher: NestedScrollDispatcher? = null
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "nestedScrollCheckRegion"
        properties["connection"] = connection
        properties["dispatcher"] = dispatcher
    }
) {
    val view = LocalView.current
    // The regions registry is shared through a tag on the hosting view
    val nestedScrollRegions = run {
        val tagValue = view.getTag(R.id.tag_compose_nested_scroll_region)
        val actualValue =
            if (tagValue is ComposeNestedScrollRegions) {
                tagValue
            } else {
                ComposeNestedScrollRegions().also {
                    view.setTag(R.id.tag_compose_nested_scroll_region, it)
                }
            }
        actualValue
    }
    // Remembered so the element keeps one registry key across recompositions.
    val id = remember { UUID.randomUUID().toString() }
    // Runs on every layout pass, replacing this id's bounds, or dropping them once the coordinates
    // detach.
    val globalPositioning = remember(nestedScrollRegions, id) {
        { coordinates: LayoutCoordinates ->
            if (coordinates.isAttached) {
                nestedScrollRegions.addRegion(id, coordinates.boundsInRoot().toAndroidRectF())
            } else nestedScrollRegions.removeRegion(id)
        }
    }
    // Removes the entry when the element leaves composition, so no stale region remains.
    DisposableEffect(nestedScrollRegions, id) {
        onDispose {
            nestedScrollRegions.removeRegion(id)
        }
    }
    onGloballyPositioned(globalPositioning).nestedScroll(connection, dispatcher)
}


@Composable
fun <T : R, R> subscribeAsStateLazy(
    initial: R,
    key: Any?,
    observableProvider: () -> Observable<T>
): MutableState<R> {
    // Created once, so the last emitted value stays visible after a key change until the new
    // subscription emits.
    val state = remember {
        mutableStateOf(value = initial)
    }
    // Resubscribes only when key changes, disposing the previous subscription first; a new
    // provider alone does not resubscribe.
    DisposableEffect(key, remember(observableProvider) {
        {
            val disposable = observableProvider().subscribe {
                state.value = it
            }
            onDispose {
                disposable.dispose()
            }
        }
    })
    return state
}


@Composable
fun rememberHostFragment(): Fragment {
    val view = LocalView.current
    // Looked up once per call site; findFragment throws if the view has no fragment.
    return remember { view.findFragment() }
}
