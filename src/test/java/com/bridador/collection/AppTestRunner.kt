package com.bridador.collection

import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Runs a test under Robolectric with the app pointed at the stubs/server data and config server,
 * started once per test JVM on 127.0.0.1 (a free port) before any MyApp reads its hosts.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        base
    }

    companion object {
        /** http://127.0.0.1:<port> of the server; MyApp reads the hosts from these properties. */
        val base: String by lazy {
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
