/*
 * Empty sealed marker; implementations must share this package and module.
 */
package com.next.space.cflow.editor.bean

sealed interface IChange {
}
