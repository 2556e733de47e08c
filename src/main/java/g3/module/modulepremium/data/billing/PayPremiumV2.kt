/*
 * Checks Google Play Billing for the one-time products in listIdPremium and turns the result into
 * the app's premium state. The constructor opens the connection. Once setup succeeds, and again on
 * each getAllItemPurchase call or purchase update, the same apply step runs. It filters the owned
 * items, sets the premium flag in AdsManager and calls back.
 */
package g3.module.modulepremium.data.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import g3.moduleadsmanager.AdsManager

/**
 * One-time "premium" products (no ads). Connects at once; getAllItemPurchase reads the owned
 * products and sets AdsManager's premium flag from them.
 */
class PayPremiumV2(
    activity: Activity,
    private val listIdPremium: ArrayList<String>,
    private val onPurchased: (Purchase) -> Unit,
    private val onNotPurchased: () -> Unit
) {
    /**
     * Purchases made while this client is connected arrive here. A cancelled or failed update
     * changes nothing.
     */
    private val billingClient = BillingClient.newBuilder(activity)
        .setListener { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) apply(purchases)
        }
        .enablePendingPurchases().build()

    init {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The owned products are read only after setup reports OK, because the client
                // cannot be queried before it connects.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) getAllItemPurchase()
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    fun getAllItemPurchase() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) apply(purchases)
        }
    }

    private fun apply(purchases: List<Purchase>) {
        val owned = purchases.filter {
            // Pending purchases are left out. A purchase counts if any one of its product ids is
            // in listIdPremium.
            it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.any { id -> id in listIdPremium }
        }
        AdsManager.getInstance().isPremium = owned.isNotEmpty()
        // onPurchased runs once per owned purchase, so owning two premium products calls it twice.
        // With none owned, onNotPurchased runs once.
        if (owned.isEmpty()) onNotPurchased() else owned.forEach(onPurchased)
    }
}
