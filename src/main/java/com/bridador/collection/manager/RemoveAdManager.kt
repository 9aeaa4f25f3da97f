/*
 * Tracks whether the remove-ads subscription is active and passes buying, querying and cancelling
 * through BillingSdk's BillingService. Building the single instance initialises BillingSdk with
 * the application, debug flag, verification key and this class's callback object. The callbacks
 * own the shared state. Product details are cached when they arrive. An acknowledged purchase
 * stores that purchase, sets the removeAd flag and notifies FunctionManager. The
 * queryPurchasesAsync callback clears the flag and the stored purchase and removes the
 * subscription id from the locally stored successful ids. removeAd() checks that local store again
 * whenever the flag is false.
 */
package com.bridador.collection.manager

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.bridador.collection.MyApp
import com.bridador.collection.function.FunctionManager
import com.bridador.sdk.core.CoreSdk
import com.bridador.sdk.core.util.CommonUtil
import com.ubestkid.google.billing.BillingSdk
import com.ubestkid.google.billing.service.BillingService

class RemoveAdManager {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoveAdManager() }
        @JvmName("getInstanceFn") fun getInstance() = instance
    }

    private lateinit var billingService: BillingService
    private var productDetailsList: List<ProductDetails>? = null
    private var purchaseList: MutableList<Purchase>? = null
    private var removeAd: Boolean = false

    /**
     * One product id used for the details query, the local success checks and the cancel link.
     */
    private val REMOVE_AD_SUBS: String = "com.bridador.collection.sub.vip"

    private val VERIFY_SIGN_KEY =
        "YOUR_BASE64_ENCODED_PUBLIC_KEY"
    private val subscribe_manager =
        "https://play.google.com/store/account/subscriptions?sku={productId}&package={package}"
    private val REMOVE_AD_NOTIFY_SUBS: String = "remove_ad_notify_subs"


    /**
     * Must be declared above the init block, because Kotlin runs property initialisers and init
     * blocks in order; otherwise BillingSdk.init would receive null.
     */
    private var onPurchasedUpdateListener: BillingService.OnPurchasedUpdateListener =
        object : BillingService.OnPurchasedUpdateListener {
            override fun onProductDetails(list: MutableList<ProductDetails>) {
                this@RemoveAdManager.productDetailsList = list
            }

            override fun onAcknowledgePurchaseSuccess(purchase: Purchase) {
                // Each acknowledgement replaces purchaseList with a list holding only that
                // purchase.
                purchaseList = mutableListOf()
                purchaseList!!.add(purchase)
                //通知功能可以去广告了
                FunctionManager.instance.invokeFunction(REMOVE_AD_NOTIFY_SUBS, purchase)
                removeAd = true

                // Auto querying is cancelled only if product details have already arrived;
                // otherwise it keeps running.
                if (productDetailsList != null) {
                    //停止自动查询订单
                    billingService.cancelAutoQueryPurchases()
                }
            }

            override fun queryPurchasesAsync(skuType: String) {
                // Drops the subscription id from the local success set and writes the set back, so
                // removeAd() keeps returning false until another acknowledgement arrives.
                val inAppPidIsSuccessByLocal =
                    billingService.inAppPidIsSuccessByLocal()
                if (inAppPidIsSuccessByLocal.contains(REMOVE_AD_SUBS)) {
                    inAppPidIsSuccessByLocal.remove(REMOVE_AD_SUBS)
                }
                billingService.updatePidSuccessByLocal(inAppPidIsSuccessByLocal)

                removeAd = false
                purchaseList = null
            }

            override fun onCancel() {

            }
        }

    init {
        BillingSdk.init(
            CoreSdk.application,
            MyApp.isdebugMode,
            VERIFY_SIGN_KEY, onPurchasedUpdateListener
        )
        billingService = BillingSdk.getBillingService()
    }

    fun removeAd(): Boolean {
        // Once true, the flag is not rechecked; while false, it is refreshed from the local store
        // on every call.
        if (!removeAd) {
            removeAd =
                billingService.inAppPidIsSuccessByLocal().contains(REMOVE_AD_SUBS)
        }
        return removeAd
    }

    fun subscribe(activity: Activity?, productDetail: ProductDetails?, offerToken: String?) {
        billingService.launchBilling(activity, productDetail, offerToken)
    }

    fun onPurchaseUpdated(
        activity: Activity?,
        productDetail: ProductDetails?,
        offerToken: String?,
        oldToken: String?
    ) {
        billingService.onPurchaseUpdated(activity, productDetail, offerToken, oldToken)
    }


    fun queryPurchasesForSubs() {
        // Starts the library's repeated purchase query for subscriptions;
        // onAcknowledgePurchaseSuccess cancels it once product details are cached.
        billingService.startAutoQueryPurchases(30, "subs")

    }


    fun queryProductDetailsAsync(activity: Activity?) {
        billingService.queryProductDetailsAsync(
            activity,
            REMOVE_AD_SUBS,
            "subs"
        )
    }


    fun cancelSubscribe(activity: Activity?) {
        // Builds the management link, e.g. sku=com.bridador.collection.sub.vip&package= followed
        // by this app's package name.
        var subscribeUrl = subscribe_manager.replace(
            "{productId}",
            REMOVE_AD_SUBS
        )
        // CommonUtil supplies the package name from the activity passed in.
        subscribeUrl =
            subscribeUrl.replace("{package}", CommonUtil.getPackageName(activity))
        billingService.cancelSubscribe(activity, subscribeUrl)
    }


    fun getProductDetailsList(activity: Activity?): List<ProductDetails>? {
        // The query only starts here, and the list is filled later by onProductDetails, so a first
        // call can return null and callers must ask again.
        if (productDetailsList == null) {
            queryProductDetailsAsync(activity)
        }
        return productDetailsList
    }

    /**
     * Null until a purchase is acknowledged and again after the queryPurchasesAsync callback; the
     * field itself is returned.
     */
    fun getPurchaseList(): MutableList<Purchase>? {
        return this.purchaseList
    }
}
