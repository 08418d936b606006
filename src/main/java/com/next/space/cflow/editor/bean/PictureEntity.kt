/*
 * Holds a picture's local Uri and its ossName, both nullable.
 */
package com.next.space.cflow.editor.bean

import android.net.Uri

class PictureEntity {
    public var localPath:Uri?=null
    public var ossName:String?=null
}
