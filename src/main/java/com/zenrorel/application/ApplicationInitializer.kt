package com.zenrorel.application

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.zenrorel.application.activity.AndroidActivityStackProvider

/**
 * Startup entry of the framework: keeps the application context and registers the activity stack
 * before any other initializer that depends on it runs.
 */
class ApplicationInitializer : Initializer<Application> {

    override fun create(context: Context): Application {
        val application = context.applicationContext as Application
        init(application)
        return application
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    companion object {
        @Volatile
        private var context: Context? = null

        /**
         * The application context; before [init] has run it is looked up from the running process.
         */
        @JvmStatic
        val applicationContext: Context
            get() {
                context?.let { return it }
                val application = currentApplication()
                    ?: throw IllegalStateException("ApplicationInitializer has not been initialized")
                init(application)
                return application
            }

        /**
         * Sets the context by hand where the app's start-up does not run (previews, tools): an
         * application registers the activity stack as [init] does.
         */
        @JvmStatic
        fun setApplicationContext(context: Context) {
            val appContext = context.applicationContext ?: context
            if (appContext is Application) {
                init(appContext)
            } else {
                this.context = appContext
            }
        }

        /**
         * Registers the activity stack once per application; later calls with the same application do nothing.
         */
        @JvmStatic
        @Synchronized
        fun init(application: Application) {
            if (context === application) {
                return
            }
            context = application
            application.registerActivityLifecycleCallbacks(AndroidActivityStackProvider)
        }

        private fun currentApplication(): Application? {
            return try {
                Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null) as? Application
            } catch (e: Throwable) {
                null
            }
        }
    }
}
