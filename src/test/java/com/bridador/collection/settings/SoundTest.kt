package com.bridador.collection.settings

import com.bridador.collection.AppTestRunner
import com.bridador.collection.manager.RemoveAdManager
import com.ubestkid.google.billing.BillingSdk
import com.ubestkid.google.billing.i.util.CacheUtil
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class SoundTest {
    @Test fun a() {
        val app = RuntimeEnvironment.getApplication()
        println("PROBE time=" + System.currentTimeMillis() + " tz=" + java.util.TimeZone.getDefault().id + " loc=" + java.util.Locale.getDefault())
        RemoveAdManager.getInstance()
        BillingSdk.getBillingService().updatePidSuccessByLocal(listOf("x1"))
        println("PROBE A cache=" + CacheUtil.getCache(app, "user_purchased_pids"))
        val fd = app.assets.openFd("audio/click_qipao.mp3"); println("PROBE fd=" + fd.length + " " + fd.fileDescriptor)
        val t = AppUpdateManagerFactory.create(app).appUpdateInfo
        for (i in 0..20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        println("PROBE update complete=" + t.isComplete + " ok=" + (if (t.isComplete) t.isSuccessful else null) + " ex=" + (if (t.isComplete) t.exception else null))
    }
    @Test fun b() {
        val app = RuntimeEnvironment.getApplication()
        println("PROBE B cache=" + CacheUtil.getCache(app, "user_purchased_pids") + " svc=" + BillingSdk.getBillingService().inAppPidIsSuccessByLocal())
        println("PROBE B time=" + System.currentTimeMillis())
    }
}
