/*
 * Fixes the generic permission transformer to the camera permission.
 */
package com.zenrorel.permission.transformer

import android.Manifest
import android.content.Context

class CameraPermissionTransformer(context: Context) : RxPermissionTransformer(context,Manifest.permission.CAMERA){

}
