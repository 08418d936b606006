/*
 * Fixes the generic permission transformer to the external-storage write permission.
 */
package com.zenrorel.permission.transformer

import android.Manifest
import android.content.Context

class FilePermissionTransformer(context: Context) : RxPermissionTransformer(
    context,Manifest.permission.WRITE_EXTERNAL_STORAGE) {
}
