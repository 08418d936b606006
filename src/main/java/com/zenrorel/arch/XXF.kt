package com.zenrorel.arch

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zenrorel.activityresult.ActivityResult
import com.zenrorel.activityresult.RxActivityResultCompact
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.application.activity.ActivityStackProvider
import com.zenrorel.application.activity.AndroidActivityStackProvider
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.http.XXFHttp
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiConsumer

/**
 * Entry of the framework: the application, the UI error handler, the signed-in user, the file
 * service and the API services.
 */
object XXF {

    /**
     * Shows an error as an error toast; the flag is the toast gravity.
     */
    private val defaultErrorHandler = BiConsumer<Int, Throwable> { flag, throwable ->
        val message = throwable.message?.takeIf { it.isNotEmpty() } ?: throwable.javaClass.simpleName
        ToastUtils.showToast(message, ToastUtils.ToastType.ERROR, flag)
    }

    @Volatile
    private var errorHandlerValue: BiConsumer<Int, Throwable> = defaultErrorHandler

    @Volatile
    private var fileService: FileService? = null

    /**
     * The signed-in user, set by the app; null before it is set.
     */
    @JvmStatic
    @Volatile
    var userInfoProvider: UserInfoProvider? = null

    val application: Application
        @JvmName("application")
        get() = getApplication()

    val errorHandler: BiConsumer<Int, Throwable>
        @JvmName("errorHandler")
        get() = errorHandlerValue

    @JvmStatic
    fun getApplication(): Application {
        return ApplicationInitializer.applicationContext as Application
    }

    @JvmStatic
    fun getErrorHandler(): BiConsumer<Int, Throwable> = errorHandlerValue

    /**
     * Replaces how stream errors are shown to the user (see UIErrorTransformer).
     */
    @JvmStatic
    fun setErrorHandler(handler: BiConsumer<Int, Throwable>) {
        errorHandlerValue = handler
    }

    @JvmStatic
    fun getActivityStackProvider(): ActivityStackProvider {
        // Reading the context registers the stack with the application.
        ApplicationInitializer.applicationContext
        return AndroidActivityStackProvider
    }

    @JvmStatic
    fun getFileService(): FileService {
        return fileService ?: synchronized(this) {
            fileService ?: AndroidFileService(getApplication()).also { fileService = it }
        }
    }

    @JvmStatic
    fun setFileService(service: FileService) {
        fileService = service
    }

    /**
     * The API service of the interface, built from its annotations and kept for later calls.
     */
    @JvmStatic
    fun <T> getApiService(apiClazz: Class<T>): T {
        return XXFHttp.getApiService(apiClazz)
    }

    /**
     * Shows the HUD of the top activity while the stream runs.
     */
    @JvmStatic
    fun <T> bindToProgressHud(): ProgressHUDTransformerImpl<T> {
        return ProgressHUDTransformerImpl(getTopFragmentActivity())
    }

    @JvmStatic
    @JvmOverloads
    fun startActivityForResult(
        activity: FragmentActivity,
        intent: Intent,
        requestCode: Int,
        options: Bundle? = null
    ): Observable<ActivityResult> {
        return RxActivityResultCompact.startActivityForResult(activity, intent, requestCode, options)
    }

    /**
     * Listens to network changes for the life of the process.
     */
    @JvmStatic
    fun registerNetworkCallback(callback: ConnectivityManager.NetworkCallback) {
        val manager = getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
    }
}
