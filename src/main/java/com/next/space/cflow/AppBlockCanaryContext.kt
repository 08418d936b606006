/*
 * Configures BlockCanary, the main-thread block detector, for this app. Identity and network
 * fields return fixed placeholder strings, and the block threshold is 50. Zipping returns false
 * and upload throws. Frames from org.chromium are whitelisted. Each detected block is written to
 * the app log through enqueueLog at error level.
 */
package com.next.space.cflow

import android.content.Context
import com.github.moduth.blockcanary.BlockCanaryContext
import com.github.moduth.blockcanary.internal.BlockInfo
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import java.io.File
import java.util.LinkedList

class AppBlockCanaryContext :BlockCanaryContext() {

    override fun provideQualifier(): String? {
        return "unknown";
    }

    override fun provideUid(): String? {
        return "uid";
    }

    override fun provideNetworkType(): String? {
        return "unknown";
    }

    /**
     * The dump interval follows the block threshold. Raising the threshold to 100 therefore also
     * moves the dump interval to 100.
     */
    override fun provideDumpInterval(): Int {
        return provideBlockThreshold();
    }

    override fun provideBlockThreshold(): Int {
        return 50;
    }

    override fun displayNotification(): Boolean {
        return true;
    }

    override fun provideMonitorDuration(): Int {
        return -1;
    }

    override fun providePath(): String? {
        return "/blockcanary/";
    }

    override fun upload(zippedFile: File) {
        throw UnsupportedOperationException()
    }

    override fun deleteFilesInWhiteList(): Boolean {
        return true;
    }

    override fun zip(src: Array<File>, dest: File): Boolean {
        return false;
    }

    override fun provideWhiteList(): MutableList<String>? {
        val whiteList = LinkedList<String>()
        whiteList.add("org.chromium")
        return whiteList
    }

    override fun filterNonConcernStack(): Boolean {
        return false;
    }

    override fun concernPackages(): MutableList<String>? {
        return null;
    }

    override fun onBlock(context: Context, blockInfo: BlockInfo) {
        // The tag comes from a fixed index in the current thread's stack trace. It names whichever
        // file and method sit at that depth while onBlock runs.
        val element = Thread.currentThread().stackTrace[2]

        val tag = "${element.fileName}-${element.methodName}"

        val message = StringBuilder()
        message.append("===========>block:${blockInfo}");

        enqueueLog(LogLevel.E,tag,message.toString())
    }
}
