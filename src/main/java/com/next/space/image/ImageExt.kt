/*
 * Wraps Glide for loading into an ImageView and for guarding work behind a Glide readiness check.
 * The loadImage overloads differ only in their source (a drawable resource or a URL string) and in
 * whether placeholder and error images are set. Each glideCheck overload calls Glide.with on its
 * target, drops the result and runs the block only if that call did not throw.
 */
package com.next.space.image

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.skin.getDefaultSkinContext

/**
 * The drawable is resolved through the skin context, so the skinned version of drawableId is
 * loaded. If no error id is given, the same id is used for errors.
 */
fun ImageView.loadImage(drawableId: Int, errorId: Int = drawableId) {
    Glide.with(this)
        .load(getDefaultSkinContext().getDrawable(drawableId))
        .error(errorId)
        .into(this)
}

fun ImageView.loadImage(url: String?, placeHolder: Int, errorId: Int = placeHolder) {
    Glide
        .with(this) //必传
        .load(url) //传入要加载的string类型图片地址
        .placeholder(placeHolder) //正在加载时的占位图
        .error(errorId) //加载失败时的占位图
        .into(this) //放入的目标View 必传
}

/**
 * Sets no placeholder or error image.
 */
fun ImageView.loadImage(url: String?) {
    Glide.with(this).load(url).into(this)
}

/**
 * Glide.with throws for targets it rejects, such as a destroyed activity. The error is printed and
 * the block is skipped.
 */
fun glideCheck(view : View, block : () -> Unit){
    try {
        Glide.with(view)
    }catch (e : Throwable){
        e.printStackTrace()
        return
    }
    // Runs outside the try, so exceptions thrown by the block itself are not caught here.
    block.invoke()
}

fun glideCheck(context : Context, block : () -> Unit){
    try {
        Glide.with(context)
    }catch (e : Throwable){
        e.printStackTrace()
        return
    }
    block.invoke()
}

fun glideCheck(context : Activity, block : () -> Unit){
    try {
        Glide.with(context)
    }catch (e : Throwable){
        e.printStackTrace()
        return
    }
    block.invoke()
}

fun glideCheck(context : FragmentActivity, block : () -> Unit){
    try {
        Glide.with(context)
    }catch (e : Throwable){
        e.printStackTrace()
        return
    }
    block.invoke()
}

fun glideCheck(fragment: Fragment, block: () -> Unit){
    try {
        Glide.with(fragment)
    }catch (e : Throwable){
        e.printStackTrace()
        return
    }
    block.invoke()
}
