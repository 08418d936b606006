/*
 * Serializable result that pairs a file path with an image flag.
 */
package com.zenrorel.camera.wechat

import java.io.Serializable

data class CameraResult(val path: String, var isImage: Boolean) : Serializable
