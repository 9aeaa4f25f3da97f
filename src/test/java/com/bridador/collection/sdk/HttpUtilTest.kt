/*
 * Drives HttpUtil's POST requests against the test data host, a closed loopback port and small
 * socket servers, and checks what reaches each callback. Every named callback goes through post,
 * which asserts it runs on the main looper and stores its result and code in got under a name.
 * Tests wait on got's keys before comparing. The cancel test posts under tags and while different
 * activities are in front, then cancels before the main looper runs the queued answers. The retry
 * test counts accepted connections to tell how often RetryInterceptor sent a request.
 */
package com.bridador.collection.sdk

import android.app.Activity
import android.os.Looper
import com.bridador.collection.AppTestRunner
import com.bridador.collection.bean.DataBean
import com.bridador.collection.bean.SecListBean
import com.bridador.collection.waitUntil
import com.bridador.sdk.core.appconfig.Config
import com.bridador.sdk.core.util.http.BaseObjectBean
import com.bridador.sdk.core.util.http.HttpUtil
import com.bridador.sdk.core.util.http.RetryInterceptor
import com.bridador.sdk.core.util.http.TypeReference
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

@RunWith(AppTestRunner::class)
class HttpUtilTest {

    /**
     * Result and code per request name, written only from callbacks; a name missing here means its
     * callback never ran.
     */
    private val got = mutableMapOf<String, Pair<Any?, Int>>()

    private fun <T> post(tag: String, name: String, url: String, params: Map<String, Any>, type: TypeReference<T>) =
        HttpUtil.requestPost(tag, url, params, HttpUtil.HttpCallBack<T> { r, code, _ ->
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            got[name] = r to code
        }, type)

    @Test
    fun requestPostReportsEachOutcomeOnTheMainThread() {
        val video = Config.DATA_HOST + "/v1/bv/video"
        // Posted with a null callback, so it records nothing; the wait for five entries below
        // counts only the named posts.
        HttpUtil.requestPost("secreq", video, mapOf("subcateId" to 13), null, object : TypeReference<SecListBean>() {})
        post("secreq", "page2", video, mapOf("subcateId" to 11, "vps" to 20, "p" to 2), object : TypeReference<SecListBean>() {})
        post("videoreq", "envelope", video, mapOf("subcateId" to 12, "vps" to 5, "p" to 1),
            object : TypeReference<BaseObjectBean<DataBean>>() {})
        post("videoreq", "unknown", Config.DATA_HOST + "/v1/nothing", mapOf("p" to 1), object : TypeReference<SecListBean>() {})
        // Port 1 on loopback is expected to refuse the connection, so this reaches the failure
        // path without any server.
        post("videoreq", "down", "http://127.0.0.1:1/api/v1/bv/video", mapOf("p" to 1), object : TypeReference<SecListBean>() {})
        // A valid answer read as List<String>, so only the parsing step can fail.
        post("videoreq", "parse", video, mapOf("subcateId" to 13), object : TypeReference<List<String>>() {})
        waitUntil { got.size == 5 }

        val page = got["page2"]!!.first as SecListBean
        // Code 0 marks a parsed success, unlike the HTTP status and the negative codes seen for
        // the failing cases below.
        assertEquals(0, got["page2"]!!.second)
        assertEquals(listOf(1121, 1122, 1123, 1124, 1125, 1126), page.result!!.items!!.map { it.vid })
        assertEquals(2, page.result!!.p)
        @Suppress("UNCHECKED_CAST")
        val envelope = got["envelope"]!!.first as BaseObjectBean<DataBean>
        assertEquals(listOf(1201, 1202, 1203, 1204, 1205), envelope.result.items!!.map { it.vid })
        assertEquals(8, envelope.result.count)
        // A missing path gives no result and the HTTP status itself as the code.
        assertEquals(null to 404, got["unknown"])
        assertNull(got["down"]!!.first)
        assertTrue(got["down"]!!.second < 0)
        assertNull(got["parse"]!!.first)
        assertTrue(got["parse"]!!.second < 0)
    }

    @Test
    fun cancelDropsCallbacksByTagAndByActivity() {
        val video = Config.DATA_HOST + "/v1/bv/video"
        val type = object : TypeReference<SecListBean>() {}
        // Waits for the named answers, then sleeps and drains the main looper, so any callback
        // cancel did not drop would also have landed in got.
        fun settle(vararg names: String) {
            waitUntil { got.keys.containsAll(names.toList()) }
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The answers arrive during the sleeps but wait on the main looper: cancelling still drops them.
        post("secreq", "sec", video, mapOf("subcateId" to 13), type)
        post("videoreq", "video", video, mapOf("subcateId" to 12), type)
        Thread.sleep(1500)
        // Drops only the secreq request; video uses another tag and must still arrive.
        HttpUtil.cancel("secreq")
        settle("video")
        assertEquals(setOf("video"), got.keys)

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        // This activity is set up last, so it is the one in front when the next post is made.
        Robolectric.buildActivity(Activity::class.java).setup()
        post("videoreq", "second", video, mapOf("subcateId" to 11), type)
        // Resuming first brings it to the front again; the cancel below expects the next post to
        // belong to it.
        first.pause().resume()
        post("videoreq", "first", video, mapOf("subcateId" to 12), type)
        Thread.sleep(1500)
        HttpUtil.cancel(first.get())
        settle("second")
        assertEquals(setOf("video", "second"), got.keys)
        // Code 0 shows the surviving request completed normally, not just that it was called back.
        assertEquals(0, got["second"]!!.second)
    }

    @Test
    fun retryInterceptorRepeatsOnlyIOExceptions() {
        // (retries, per-connection answers: null = drop the connection) -> (outcome, connections)
        assertEquals(200 to 3, attempts(3, null, null, 200))
        // Two retries mean three connections in all before the IOException escapes.
        assertEquals("failed" to 3, attempts(2, null, null, null, null))
        assertEquals("failed" to 1, attempts(0, null, 200))
        // An HTTP error status is an answer, not an IOException, so it comes back after one
        // connection.
        assertEquals(500 to 1, attempts(3, 500, 200))
        assertEquals(404 to 1, attempts(3, 404))
    }

    /**
     * Sends one request through RetryInterceptor to a loopback server that answers each connection
     * from plan, and returns the status code or "failed" together with the number of connections
     * accepted.
     */
    private fun attempts(retries: Int, vararg plan: Int?): Pair<Any, Int> =
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { server ->
            val count = AtomicInteger()
            // A daemon thread, so a blocked accept cannot keep the JVM alive; it ends when use
            // closes the server and accept throws.
            thread(isDaemon = true) {
                try {
                    // Connection n gets plan[n]; past the end, getOrNull gives null, so any extra
                    // connection is dropped too.
                    while (true) server.accept().use { s ->
                        val status = plan.getOrNull(count.getAndIncrement())
                        val reader = s.getInputStream().bufferedReader()
                        // Reads the request headers up to the blank line before answering or
                        // closing.
                        while (!reader.readLine().isNullOrEmpty()) Unit
                        // With no status the socket closes unanswered, which the client sees as an
                        // IOException.
                        if (status != null) s.getOutputStream().write(
                            "HTTP/1.1 $status X\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                    }
                } catch (_: IOException) {
                }
            }
            // OkHttp's own retry is off, so every extra connection comes from RetryInterceptor.
            val client = OkHttpClient.Builder().retryOnConnectionFailure(false)
                .addInterceptor(RetryInterceptor(retries)).build()
            val request = Request.Builder().url("http://127.0.0.1:${server.localPort}/").build()
            val outcome: Any = try {
                client.newCall(request).execute().use { it.code }
            } catch (_: IOException) {
                "failed"
            }
            // Read only after execute has returned or thrown, so every attempt has been accepted
            // by then.
            outcome to count.get()
        }
}
