package com.next.space.cflow.arch.navcontroll

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * 尝试拦截 Activity 的返回事件
 */
fun AppCompatActivity.dispatchOnBackHandle(): Boolean {
    //1.首先让FragmentManager 拦截
    if (supportFragmentManager.dispatchOnBackHandle()) {
        return true
    }

    // 2.如果Fragment 事件没有处理，此时我们在看下当前Activity 是否有实现 BackHandler 接口
    if (this is BackHandler) {
        // The activity itself is asked only after no fragment consumed the press.
        return (this as BackHandler).onBackPressed()
    }

    // False means nothing consumed the press, so the caller should fall back to default back
    // handling.
    return false
}

/**
 * 尝试让当前Fragment 拦截 返回事件
 * 1. 从最内层的子 Fragment 开始 2. 从后往前查找 3. 一旦找到消费者就立即返回 4. 如果所有 Fragment
 * 都不处理，才让 Activity 处理 这样确保最顶层功能优先响应返回操作。
 */
fun Fragment.dispatchOnBackHandle(): Boolean {
    // 1.让当前Fragment 的子Fragment 优先拦截
    if (childFragmentManager.dispatchOnBackHandle()) {
        // Nested children win over their parent, so the innermost visible screen handles back
        // first.
        return true
    }

    // 2.当前Fragment 是否实现BackHandler接口
    if (this is BackHandler) {
        // A fragment that is not a BackHandler never consumes, even when its children declined.
        return (this as BackHandler).onBackPressed()
    }

    return false
}

/**
 * 里面的循环代码遵循：
 *
 * 只处理已添加且活跃的 Fragment
 * 只让实现 BackHandler 的 Fragment 处理
 * 反向遍历确保顶层优先
 * 一旦消费立即返回不再处理其他 当找到需要处理返回事件的Fragment 时，调用该Fragment 的onBackPressed 方法，如果执行成功说明该Fragment
 * 消费了事件，则正常拦截。
 */
fun FragmentManager.dispatchOnBackHandle(): Boolean {
    // 通过反向遍历查找，最近添加的 Fragment 优先处理返回事件
    for (fragment in this.fragments.reversed()) {
        // Hidden fragments are capped at STARTED by SimpleNavController, so only the visible top
        // one is resumed and asked.
        if (!fragment.isAdded || !fragment.isResumed) {
            continue
        }
        if (fragment is BackHandler) {
            // A false result moves on to the next older fragment rather than stopping.
            val isConsumeBack = fragment.onBackPressed()
            if (isConsumeBack) {
                return true
            }
        }
    }
    // An empty fragment list also ends here with false.
    return false
}
