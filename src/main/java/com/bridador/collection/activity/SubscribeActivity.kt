/*
 * Shows a subscription screen offering a monthly and a yearly plan and starts the purchase of the
 * selected one through RemoveAdManager. initData picks the default plan, loads product details and
 * existing purchases, and sorts the first product's offers into four slots (trial or paid, month
 * or year) that drive both the price labels and which offer token the pay button sends. Each pay
 * tap first shows a KidLockDialog whose callback is buyYear or buyMonth. A FunctionManager
 * listener, registered in initView and removed in onDestroy, refreshes the cached lists after a
 * purchase and reports success once.
 */
package com.bridador.collection.activity

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.widget.ScrollView
import android.widget.Toast
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.bridador.collection.R
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.databinding.ActivitySubscribeBinding
import com.bridador.collection.dialog.KidLockDialog
import com.bridador.collection.function.FunctionManager
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.PriceUtil
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.sp.SPreference
import com.bridador.sdk.core.util.toast.ToastUtils
import com.ubestkid.google.billing.i.util.CacheUtil

class SubscribeActivity : BaseActivity<ActivitySubscribeBinding>() {

    /**
     * Delegated to SPreference under this key with default false; it gates the pay-success toast
     * and PayOk event so they fire only while it is still false.
     */
    private var userPaySubs: Boolean by SPreference("user_pay_success_key", false)
    /**
     * Defaults to true; initData sets it to false the first time, so the delayed scroll to the
     * bottom happens only on that first opening.
     */
    private var userFirstOpenSubs: Boolean by SPreference("user_first_open_subs_key", true)

    private var kidLockDialog: KidLockDialog? = null

    /**
     * Stays null until RemoveAdManager returns a list; buyYear and buyMonth treat null as "not
     * loaded yet" and ask the user to retry.
     */
    private var productDetailsList: List<ProductDetails>? = null
    /**
     * A non-null value marks the user as an existing subscriber, which switches the label to
     * "Subscribe" and makes buying go through onPurchaseUpdated instead of subscribe.
     */
    private var purchaseList: List<Purchase>? = null

    /**
     * The four offer slots are filled only by initProductDetails, so each stays null when the
     * first product has no offer with the matching tags.
     */
    private var subscriptionMonthFreetrial: SubscriptionOfferDetails? = null
    private var subscriptionMonthVip: SubscriptionOfferDetails? = null

    private var subscriptionYearFreetrial: SubscriptionOfferDetails? = null
    private var subscriptionYearVip: SubscriptionOfferDetails? = null
    /**
     * Chooses which plan the pay button buys; checkMonth and checkYear keep it in step with the
     * highlighted card.
     */
    private var isCheckYearBtn = true

    override fun initView() {
        binding.subscribeRestore.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.subscribeRestore.paint.isAntiAlias = true
        binding.subscribeTermsOfUsers.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.subscribeTermsOfUsers.paint.isAntiAlias = true
        binding.subscribePrivacyPolicy.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.subscribePrivacyPolicy.paint.isAntiAlias = true
        // Registers the listener that onDestroy later removes, so a purchase reported while the
        // screen is open updates this screen.
        FunctionManager.getInstance().addFunction(functionListener)

    }

    override fun initData() {
        //处理默认按钮
        if (AdManager.getInstance().subscribeDefaultProduct == 1) {
            checkMonth()
        } else {
            checkYear()
        }

        productDetailsList = RemoveAdManager.getInstance().getProductDetailsList(this)
        purchaseList = RemoveAdManager.getInstance().getPurchaseList()
        // Runs after checkMonth/checkYear so "Subscribe" replaces the free-trial text they just
        // wrote when a purchase already exists.
        if (purchaseList != null) {
            binding.monthFree.setText("Subscribe")
        }
        initProductDetails()
        if (userFirstOpenSubs) {
            // The flag is cleared at once, before the scroll runs 2000 ms later, so leaving early
            // still counts as the first opening.
            binding.subscribeRootView.postDelayed(
                {
                    binding.subscribeRootView.fullScroll(ScrollView.FOCUS_DOWN)
                }, 2000
            )
            userFirstOpenSubs = false
        }
        initListener()
    }

    /**
     * Marks monthly as selected, rewrites the monthFree label with the monthly trial days, and
     * swaps backgrounds and text colours so only the month card looks checked; checkYear is its
     * mirror image.
     */
    private fun checkMonth() {
        isCheckYearBtn = false
        // Selecting a plan replaces whatever monthFree shows, including a "Subscribe" label set
        // for existing purchasers.
        daysFreeLocalSetting(AdManager.getInstance().daysFreeTrialMonths)

        binding.container.setBackgroundResource(R.mipmap.sub_check_bg)
        binding.ivMonth.setBackgroundResource(R.mipmap.sub_btn_select)
        binding.containerYear.setBackgroundResource(R.mipmap.sub_uncheck_bg)
        binding.ivYear.setBackgroundResource(R.mipmap.sub_btn_default)

        binding.monthText.setTextColor(resources.getColor(R.color.color_FD64))
        binding.tvMonthPrice.setTextColor(resources.getColor(R.color.color_FA23))
        binding.yearText.setTextColor(resources.getColor(R.color.color_3B86))
        binding.tvYearPrice.setTextColor(resources.getColor(R.color.color_3B86))
    }

    private fun checkYear() {
        isCheckYearBtn = true
        daysFreeLocalSetting(AdManager.getInstance().daysFreeTrialYear)

        binding.containerYear.setBackgroundResource(R.mipmap.sub_check_bg)
        binding.ivYear.setBackgroundResource(R.mipmap.sub_btn_select)
        binding.container.setBackgroundResource(R.mipmap.sub_uncheck_bg)
        binding.ivMonth.setBackgroundResource(R.mipmap.sub_btn_default)

        binding.yearText.setTextColor(resources.getColor(R.color.color_FD64))
        binding.tvYearPrice.setTextColor(resources.getColor(R.color.color_FA23))
        binding.monthText.setTextColor(resources.getColor(R.color.color_3B86))
        binding.tvMonthPrice.setTextColor(resources.getColor(R.color.color_3B86))
    }

    /**
     * Sorts the first product's offers by tag and then fills both price labels; it is safe to call
     * again after a reload because it only overwrites slots.
     */
    private fun initProductDetails() {
        if (!productDetailsList.isNullOrEmpty()) {
            if (!productDetailsList!![0].subscriptionOfferDetails.isNullOrEmpty()) {
                val subscriptionOfferDetails =
                    productDetailsList!![0].subscriptionOfferDetails
                if (subscriptionOfferDetails != null) {
                    // If two offers fall into the same slot, the later one in the list wins.
                    for (details in subscriptionOfferDetails) {
                        // The trial case must be tested before the plain "month-vip" case, because
                        // a trial offer carries both tags and would otherwise land in
                        // subscriptionMonthVip.
                        if (details.offerTags.contains("month-vip") && details.offerTags.contains("month-freetrial")) {
                            subscriptionMonthFreetrial = details //月度免费试用
                        } else if (details.offerTags.contains("month-vip")) {
                            subscriptionMonthVip = details //月度付费
                        } else if (details.offerTags.contains("year-vip") && details.offerTags.contains(
                                "year-freetrial"
                            )
                        ) { //年度免费试用
                            subscriptionYearFreetrial =
                                details
                        } else if (details.offerTags.contains("year-vip")) { //年度付费
                            subscriptionYearVip = details
                        }
                    }
                }
            }
        }

        if (subscriptionMonthVip != null) {
            val pricingPhase =
                subscriptionMonthVip!!.pricingPhases.pricingPhaseList
            // Takes the first pricing phase; the paid offer is read here, not the trial offer, so
            // this is the recurring price shown to the user.
            var currentPrice = pricingPhase[0].formattedPrice
            binding.tvMonthPrice.setText(currentPrice)
            PriceUtil.setPricePoint(
                currentPrice.toString(),
                binding.tvMonthPrice,
                resources.getDimensionPixelOffset(R.dimen.dp22),
                resources.getDimensionPixelOffset(R.dimen.dp28)
            )
        } else {
            // With no paid monthly offer loaded, the label falls back to this fixed price text,
            // formatted the same way.
            PriceUtil.setPricePoint(
                "$3.99",
                binding.tvMonthPrice,
                resources.getDimensionPixelOffset(R.dimen.dp22),
                resources.getDimensionPixelOffset(R.dimen.dp28)
            )
        }
        if (subscriptionYearVip != null) {
            val pricingPhase = subscriptionYearVip!!.pricingPhases.pricingPhaseList
            var currentPrice = pricingPhase[0].formattedPrice
            binding.tvYearPrice.setText(currentPrice)
            PriceUtil.setPricePoint(
                currentPrice.toString(),
                binding.tvYearPrice,
                resources.getDimensionPixelOffset(R.dimen.dp22),
                resources.getDimensionPixelOffset(R.dimen.dp28)
            )
        } else {
            // Same fallback for the yearly card when no "year-vip" offer was found.
            PriceUtil.setPricePoint(
                "$28.99",
                binding.tvYearPrice,
                resources.getDimensionPixelOffset(R.dimen.dp22),
                resources.getDimensionPixelOffset(R.dimen.dp28)
            )
        }
    }

    private fun initListener() {
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.container.setOnClickListener { checkMonth() }
        binding.containerYear.setOnClickListener { checkYear() }
        // Any previous dialog is cancelled before a new one is built so only one lock dialog is
        // open; the plan is chosen now, but the buy method runs only when the dialog invokes its
        // callback.
        binding.containerPay.setOnClickListener {
            playClickVoice()
            if (isCheckYearBtn) {
                if (kidLockDialog != null) {
                    kidLockDialog!!.cancel()
                }
                kidLockDialog = KidLockDialog(
                    this
                ) { buyYear() }
                kidLockDialog!!.show("s3")
            } else {
                if (kidLockDialog != null) {
                    kidLockDialog!!.cancel()
                }
                kidLockDialog = KidLockDialog(
                    this
                ) { buyMonth() }
                kidLockDialog!!.show("s3")
            }
        }
        // Only checks whether the cache holds a non-empty "user_purchased_pids" entry and shows a
        // toast accordingly; nothing is re-queried from billing here.
        binding.subscribeRestore.setOnClickListener {
            playClickVoice()
            if (TextUtils.isEmpty(
                    CacheUtil.getCache(
                        this,
                        "user_purchased_pids"
                    )
                )
            ) {
                ToastUtils.showToast("No active order", 0)
            } else {
                ToastUtils.showToast("Restore success", 0)
            }
        }
        binding.subscribeTermsOfUsers.setOnClickListener {
            playClickVoice()
            openBrowser("https://www.kidsapp.example/privacy.html")
        }
        binding.subscribePrivacyPolicy.setOnClickListener {
            playClickVoice()
            val url = "https://cdn.kidsapp.example/membership/policy_en.html"
            openBrowser(url)
        }
    }

    /**
     * Logs a PayClick event, then either reloads missing product data or starts the yearly
     * purchase with the best available offer.
     */
    fun buyYear() {
        val bundle = Bundle()
        bundle.putString("source", "s5")
        AnalyticsUtil.getInstance().googleEvent("PayClick", bundle)
        // When details were never loaded, it fetches and re-parses them but does not buy; the user
        // must tap again.
        if (productDetailsList == null) {
            productDetailsList = RemoveAdManager.getInstance().getProductDetailsList(this)
            initProductDetails()
            Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show()
        } else {

            // Existing purchasers are switched via onPurchaseUpdated using the paid yearly offer
            // and the first stored purchase's token; a free trial is never offered to them.
            if (purchaseList != null) {
                if (subscriptionYearVip != null) {
                    RemoveAdManager.getInstance().onPurchaseUpdated(
                        this,
                        productDetailsList!![0],
                        subscriptionYearVip!!.offerToken,
                        purchaseList!![0].purchaseToken
                    )
                } else {
                    Toast.makeText(
                        this,
                        "Please try again later", Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // New subscribers get the yearly trial offer when it exists, otherwise the paid
                // yearly offer. Because the slots are filled only when productDetailsList had a
                // first element, index 0 is read only in that case.
                if (subscriptionYearFreetrial != null) {
                    RemoveAdManager.getInstance().subscribe(
                        this,
                        productDetailsList!![0],
                        subscriptionYearFreetrial!!.offerToken
                    )
                } else if (subscriptionYearVip != null) {
                    RemoveAdManager.getInstance().subscribe(
                        this,
                        productDetailsList!![0],
                        subscriptionYearVip!!.offerToken
                    )
                } else {
                    Toast.makeText(
                        this,
                        "Please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }


        }
    }

    /**
     * Monthly counterpart of buyYear, with the same PayClick logging and offer fallback order.
     */
    fun buyMonth() {
        val bundle = Bundle()
        bundle.putString("source", "s5")
        AnalyticsUtil.getInstance().googleEvent("PayClick", bundle)
        if (productDetailsList == null) {
            productDetailsList = RemoveAdManager.getInstance().getProductDetailsList(this)
            initProductDetails()
            Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show()
        } else {
            // Re-reads the product list before buying but does not re-run initProductDetails, so
            // the offer slots keep their earlier values.
            productDetailsList = RemoveAdManager.getInstance().getProductDetailsList(this)

            if (purchaseList != null) {
                if (subscriptionMonthVip != null) {
                    RemoveAdManager.getInstance().onPurchaseUpdated(
                        this,
                        productDetailsList!![0],
                        subscriptionMonthVip!!.offerToken,
                        purchaseList!![0].purchaseToken
                    )
                } else {
                    Toast.makeText(
                        this,
                        "Please try again later", Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (subscriptionMonthFreetrial != null) {
                    RemoveAdManager.getInstance().subscribe(
                        this,
                        productDetailsList!![0],
                        subscriptionMonthFreetrial!!.offerToken
                    )
                } else if (subscriptionMonthVip != null) {
                    RemoveAdManager.getInstance().subscribe(
                        this,
                        productDetailsList!![0],
                        subscriptionMonthVip!!.offerToken
                    )
                } else {
                    Toast.makeText(
                        this,
                        "Please try again later",
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }
        }
    }

    /**
     * Writes the trial label in the device language; for example freeDays 7 with "es" gives
     * "Prueba gratuita de 7 días", and any unlisted language falls back to English.
     */
    private fun daysFreeLocalSetting(freeDays: Int) {
        val language = CommonUtil.getLanguage()
        when (language) {
            "in" -> {
                binding.monthFree.text = "Uji Coba Gratis $freeDays Hari"
            }

            "es" -> {
                binding.monthFree.text = "Prueba gratuita de $freeDays días"
            }

            "pt" -> {
                binding.monthFree.text = "Teste gratuito de $freeDays dias"
            }

            else -> {
                binding.monthFree.text = "$freeDays Days Free Trial"
            }
        }
    }

    /**
     * Receives purchase notifications from FunctionManager and hops to the UI thread before
     * touching views or fields, since the caller's thread is not fixed.
     */
    private val functionListener: FunctionManager.FunctionListener =
        object : FunctionManager.FunctionListener {
            override fun function(pid: String, purchase: Purchase) {
                runOnUiThread(Runnable {
                    // Reloads both lists so later pay taps see the new purchase and go through
                    // onPurchaseUpdated.
                    productDetailsList = RemoveAdManager.getInstance().getProductDetailsList(
                        this@SubscribeActivity
                    )
                    purchaseList = RemoveAdManager.getInstance().getPurchaseList()
                    if (purchaseList != null) {
                        binding.monthFree.text = "Subscribe"
                    }
                    if (!userPaySubs) {
                        ToastUtils.showToast(getString(R.string.pay_success), 0)
                        val bundle = Bundle()
                        bundle.putString("source", "s5")
                        bundle.putString("orderId", purchase.orderId)
                        AnalyticsUtil.getInstance().googleEvent("PayOk", bundle)
                        // Setting the flag after the toast and event means later purchases on this
                        // install no longer report PayOk here.
                        userPaySubs = true
                    }
                })
            }
        }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so FunctionManager no longer calls back into this
        // activity once it is being destroyed.
        FunctionManager.getInstance().removeFunction()
        super.onDestroy()
    }
}
