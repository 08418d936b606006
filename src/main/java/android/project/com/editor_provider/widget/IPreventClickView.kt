/*
 * Declares one preventClick operation for views that can suppress clicks.
 */
package android.project.com.editor_provider.widget

interface IPreventClickView {

    fun preventClick( )

}
