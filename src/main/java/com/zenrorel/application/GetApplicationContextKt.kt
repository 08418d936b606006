@file:JvmName("GetApplicationContextKt")

package com.zenrorel.application

import android.content.Context

fun getApplicationContext(): Context {
    return ApplicationInitializer.applicationContext
}
