package com.bridador.collection

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox
import java.io.File
import java.lang.reflect.Method

/**
 * Runs a test under Robolectric with the app pointed at the stubs/server data and config server,
 * started once per test JVM on 127.0.0.1 (a free port) before any MyApp reads its hosts.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        base
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // Activities an earlier test left open stay subscribed to EventBus's default bus, as in one
        // long-lived process: each test starts with a new default bus instead.
        sandbox.robolectricClassLoader.loadClass("org.greenrobot.eventbus.EventBus")
            .getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        /** http://127.0.0.1:<port> of the server; MyApp reads the hosts from these properties. */
        val base: String by lazy {
            // Robolectric's sandbox loads its own copy of this class: reuse the running server.
            System.getProperty("bridador.data_host")?.let { return@lazy it.removeSuffix("/api") }
            val process = ProcessBuilder("java", File("stubs/server/DataServer.java").absolutePath, "0")
                .redirectErrorStream(true).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val out = process.inputStream.bufferedReader()
            val line = out.readLine() ?: error("stubs/server did not start")
            Thread { out.forEachLine { } }.apply { isDaemon = true }.start()
            line.substringAfter(" on ").trim().also {
                System.setProperty("bridador.data_host", "$it/api")
                System.setProperty("bridador.config_host", "$it/api/config")
            }
        }
    }
}
