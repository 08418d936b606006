package com.next.space.cflow

import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import javax.inject.Inject
import javax.inject.Named

/**
 * The host installs the manifest's content providers before the application's onCreate, as a
 * device does (so androidx.startup's InitializationProvider runs the app's initializers).
 * Robolectric 4.18.1 does so only when its test environment is told to; this environment, named in
 * META-INF/services, tells it.
 */
class ManifestProvidersEnvironment @Inject constructor(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    lifecyclePlugins: Array<TestEnvironmentLifecyclePlugin>,
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins) {
    init {
        setInstallContentProviders(true)
    }
}

class ManifestProvidersSpec : AndroidSandbox.TestEnvironmentSpec(ManifestProvidersEnvironment::class.java)
