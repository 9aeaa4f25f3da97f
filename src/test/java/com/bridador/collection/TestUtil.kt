package com.bridador.collection

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

/** Runs the main looper until [done] holds: HTTP answers arrive on OkHttp's threads. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** Draws the activity's window into target/screenshots/<name>.png and returns the file. */
fun screenshot(activity: Activity, name: String): File {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return File("target/screenshots/$name.png").apply {
        parentFile.mkdirs()
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Analytics events the Firebase stand-in logged under [name], as "name {k=v, ...}" lines. */
fun eventLines(name: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("$name {") }

/** The same events as maps of their parameters. */
fun events(name: String) = eventLines(name).map { line ->
    line.substringAfter('{').removeSuffix("}").split(", ").filter { "=" in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
}
