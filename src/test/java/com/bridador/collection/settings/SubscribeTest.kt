/*
 * Covers the subscribe screen and RemoveAdManager: plan selection and prices, the kid lock before
 * paying, failed and restored purchases, the paid state that unlocks videos, and plan defaults and
 * trial days from the online config. Tests move billing state through BillingService's local
 * product list and the manager's purchase query. unpaid returns to the unpaid state, so no later
 * test starts paid. Reflection sets a first-start state or reaches Play's purchase listener. The
 * config test serves its own answers over a loopback HttpServer, then reloads the normal config
 * host.
 */
package com.bridador.collection.settings

import com.bridador.collection.events
import android.content.Intent
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.SecListActivity
import com.bridador.collection.activity.SubscribeActivity
import com.bridador.collection.activity.VideoPlayActivity
import com.bridador.collection.databinding.ActivitySubscribeBinding
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.PriceUtil
import com.bridador.collection.waitUntil
import com.bridador.sdk.core.appconfig.Config
import com.bridador.sdk.core.appconfig.ConfigManager
import com.sun.net.httpserver.HttpServer
import com.ubestkid.google.billing.BillingSdk
import com.ubestkid.google.billing.service.BillingService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.Locale

@RunWith(AppTestRunner::class)
class SubscribeTest {
    /**
     * The subscription product whose local presence makes removeAd true.
     */
    private val vip = "com.bridador.collection.sub.vip"

    private fun prices(b: ActivitySubscribeBinding) = listOf(b.tvMonthPrice, b.tvYearPrice).map { it.text.toString() }

    /**
     * A plan counts as selected when its label uses color_FD64; the list is month first, then
     * year.
     */
    private fun selected(b: ActivitySubscribeBinding) =
        listOf(b.monthText, b.yearText).map { it.currentTextColor == app.getColor(R.color.color_FD64) }

    /**
     * Paying first shows the kid lock; answering it right lets the purchase go on.
     */
    private fun pay(b: ActivitySubscribeBinding) {
        b.containerPay.performClick()
        answer(ShadowDialog.getLatestDialog())
        idle()
    }

    /** Back to unpaid: no stored subscription, and the purchase query (which finds none) clears the cache. */
    private fun unpaid(billing: BillingService) {
        billing.updatePidSuccessByLocal(emptyList())
        RemoveAdManager.getInstance().queryPurchasesForSubs()
        idle()
        billing.cancelAutoQueryPurchases()
    }

    @Test
    fun catalogPricesBuyingNeverPaysRestoreFindsNoOrder() {
        // As on a first start: the product details are not there yet when the screen opens.
        RemoveAdManager::class.java.getDeclaredField("productDetailsList").apply { isAccessible = true }
            .set(RemoveAdManager.getInstance(), null)
        unpaid(BillingSdk.getBillingService())
        val b = launch(SubscribeActivity::class.java).binding
        assertEquals(listOf(true, false), selected(b))
        assertEquals("3 Days Free Trial", b.monthFree.text.toString())
        // With no product details yet, the screen shows these prices.
        assertEquals(listOf("$3.99", "$28.99"), prices(b))
        pay(b)
        assertEquals("Please try again later", ShadowToast.getTextOfLatestToast())
        // After the failed attempt the year price reads $29.99, so the prices have been refreshed
        // by then.
        assertEquals(listOf("$3.99", "$29.99"), prices(b))
        b.containerYear.performClick()
        assertEquals(listOf(false, true), selected(b))
        assertEquals("7 Days Free Trial", b.monthFree.text.toString())
        pay(b)
        // The second failure adds no toast: one toast in total.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(listOf(mapOf("source" to "s3"), mapOf("source" to "s3")), events("KidLockShow"))
        assertEquals(2, events("PayClick").size)
        assertTrue(events("PayOk").isEmpty())
        assertFalse(prefs().getBoolean("user_pay_success_key", false))
        assertFalse(RemoveAdManager.getInstance().removeAd())
        b.subscribeRestore.performClick()
        assertEquals("No active order", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun paidStateRemovesLocks() {
        val sub = launch(SubscribeActivity::class.java)
        val billing = BillingSdk.getBillingService()
        try {
            billing.updatePidSuccessByLocal(listOf(vip))
            val play = BillingService::class.java.getDeclaredField("listener").apply { isAccessible = true }
                .get(billing) as BillingService.OnPurchasedUpdateListener
            // The same acknowledgement arrives twice but must give one toast and one PayOk.
            repeat(2) {
                play.onAcknowledgePurchaseSuccess(Purchase("""{"orderId":"GPA.1","purchaseToken":"t1"}""", "sig"))
                idle()
            }
            assertEquals(1, ShadowToast.shownToastCount())
            assertEquals(app.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast())
            assertEquals(listOf(mapOf("source" to "s5", "orderId" to "GPA.1")), events("PayOk"))
            assertEquals("Subscribe", sub.binding.monthFree.text.toString())

            val list = launch(SecListActivity::class.java, Intent(app, SecListActivity::class.java).putExtra("subcateId", 12))
            val rv = list.findViewById<RecyclerView>(R.id.video_list_recycler)
            // The list loads over the network, so the test waits for at least eight items.
            waitUntil { (rv.adapter?.itemCount ?: 0) >= 8 }
            // An exact 1600 by 800 measure and layout lets the RecyclerView bind view holders,
            // which findViewHolderForAdapterPosition needs.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1600, 800)
            val locked = rv.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(View.GONE, locked.findViewById<View>(R.id.iv_lock).visibility)
            locked.performClick()
            val player = started(list)!!
            assertEquals(VideoPlayActivity::class.java.name, player.component!!.className)
            assertEquals(0, player.getIntExtra("video_key_index", -1))
        } finally {
            unpaid(billing)
        }
    }

    @Test
    fun paidOnlyWhileTheSubscriptionIsStoredLocally() {
        val manager = RemoveAdManager.getInstance()
        val billing = BillingSdk.getBillingService()
        unpaid(billing)
        try {
            // A product of another app does not count as paid.
            billing.updatePidSuccessByLocal(listOf("com.other.app.pid"))
            assertFalse(manager.removeAd())
            billing.updatePidSuccessByLocal(listOf("com.other.app.pid", vip))
            assertTrue(manager.removeAd())
            // The purchase query (the stand-in finds nothing bought) takes the subscription back.
            manager.queryPurchasesForSubs()
            idle()
            assertFalse(manager.removeAd())
            // Only the subscription leaves the local list.
            assertEquals(listOf("com.other.app.pid"), billing.inAppPidIsSuccessByLocal())
        } finally {
            unpaid(billing)
        }
    }

    /**
     * Points the config host at host, requests the online config and waits for either callback, so
     * the next launch reads the new values.
     */
    private fun loadConfig(host: String) {
        Config.CONFIG_HOST = host
        var done = false
        ConfigManager.getInstance(app).updateOnlineConfig(app, HashMap(), object : ConfigManager.ConfigCallBack {
            override fun onSuccess(data: String) { done = true }
            override fun onError() { done = true }
        })
        waitUntil { done }
    }

    @Test
    fun planDefaultsAndFreeTrialDaysFollowConfig() {
        // Waits for the startup request's ReqTime event before the host is changed.
        waitUntil { events("ReqTime").isNotEmpty() }
        var config = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Reads config on each request, so reassigning it changes the next answer; the request
        // body is drained first.
        server.createContext("/") { ex ->
            ex.requestBody.readAllBytes()
            val body = config.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        val locale = Locale.getDefault()
        val host = "http://127.0.0.1:${server.address.port}/api/config"
        try {
            // Default product 2 selects the year plan; month and year get 5 and 14 trial days.
            config = """{"errorCode":0,"result":{"subscribeDefaultProduct":"2","daysFreeTrialMonths":"5","daysFreeTrialYear":"14"}}"""
            loadConfig(host)
            var b = launch(SubscribeActivity::class.java).binding
            assertEquals(listOf(false, true), selected(b))
            assertEquals("14 Days Free Trial", b.monthFree.text.toString())
            b.container.performClick()
            assertEquals(listOf(true, false), selected(b))
            assertEquals("5 Days Free Trial", b.monthFree.text.toString())
            Locale.setDefault(Locale("es", "ES"))
            // The same 14 days appear in the Spanish text of a new screen.
            assertEquals("Prueba gratuita de 14 días", launch(SubscribeActivity::class.java).binding.monthFree.text.toString())
            Locale.setDefault(locale)
            // An empty result falls back to month selected, with 3 and 7 trial days.
            config = """{"errorCode":0,"result":{}}"""
            loadConfig(host)
            b = launch(SubscribeActivity::class.java).binding
            assertEquals(listOf(true, false), selected(b))
            assertEquals("3 Days Free Trial", b.monthFree.text.toString())
            b.containerYear.performClick()
            assertEquals("7 Days Free Trial", b.monthFree.text.toString())
        } finally {
            Locale.setDefault(locale)
            server.stop(0)
            // Restores the config host given to the test JVM, so later tests read the normal
            // config.
            loadConfig(System.getProperty("bridador.config_host")!!)
        }
    }

    @Test
    fun priceShowsItsNumberBigAndTheRestSmall() {
        val tv = TextView(app)
        // Each price maps to the part drawn at size 28: $29.99 gives 29, 1.234,56 € gives 1.234,
        // ₹1,299 keeps its comma and Free gives nothing.
        val big = mapOf("$3.99" to "3", "$29.99" to "29", "1.234,56 €" to "1.234", "R$ 19,90" to "19",
            "¥300" to "300", "₹1,299" to "1,299", "Free" to "")
        big.forEach { (price, number) ->
            PriceUtil.setPricePoint(price, tv, 22, 28)
            val t = tv.text as Spanned
            val spans = t.getSpans(0, t.length, AbsoluteSizeSpan::class.java)
            assertEquals(price, t.toString())
            // The whole text carries one size-22 span from start to end.
            assertEquals(price, listOf(0 to t.length), spans.filter { it.size == 22 }.map { t.getSpanStart(it) to t.getSpanEnd(it) })
            assertEquals(price, number, spans.filter { it.size == 28 }.joinToString("") { t.substring(t.getSpanStart(it), t.getSpanEnd(it)) })
        }
    }
}
