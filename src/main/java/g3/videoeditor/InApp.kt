/*
 * Wraps one BillingClient for each instance. init builds the client with this object as the
 * purchase listener, and connect starts the connection and then queries the owned subscriptions.
 * launchBilling fetches the product details when needed and then opens the purchase flow. Each
 * query or purchase result goes through storeVip, which writes the VIP flag to Hawk. isVip reads
 * only that flag, so it is false until a result has been stored and whenever Hawk is not built.
 * init must run before connect, querySkuDetailsAsync or launchBilling can do anything.
 */
package g3.videoeditor

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.orhanobut.hawk.Hawk

/**
 * The VIP subscription through Google Play Billing. The VIP state is what the last purchase query
 * or purchase reported; it is kept in Hawk so it is known before billing answers.
 */
class InApp : PurchasesUpdatedListener {
    /**
     * Null until init runs; every billing call here is skipped or fails while it is null.
     */
    private var billingClient: BillingClient? = null
    private var activity: Activity? = null
    /**
     * Cached by querySkuDetailsAsync, so later purchases skip the details query.
     */
    private var productDetails: ProductDetails? = null

    /** Connects and reads the purchases: onVip if VIP is owned, onLoaded if not, onFail if billing is unavailable. */
    fun init(act: Activity, onLoaded: () -> Unit, onFail: () -> Unit, onVip: () -> Unit) {
        activity = act
        billingClient = BillingClient.newBuilder(act).setListener(this).enablePendingPurchases().build()
        // onConnected is a no-op here; the not-VIP outcome goes to onLoaded.
        connect({}, onFail, onVip, onLoaded)
    }

    fun connect(onConnected: () -> Unit, onFail: () -> Unit, onVip: () -> Unit, onNotVip: () -> Unit) {
        // Without init there is no client, so onFail runs at once and nothing connects.
        val client = billingClient ?: return onFail()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    onFail()
                    return
                }
                onConnected()
                // Only subscriptions are queried; one-time products never affect the VIP flag.
                client.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                ) { result, purchases ->
                    if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                        // A failed query calls onFail and leaves the stored flag as it was.
                        onFail()
                    } else if (storeVip(purchases)) {
                        onVip()
                    } else {
                        onNotVip()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "billing disconnected")
            }
        })
    }

    /** Calls back with the VIP product's details, if the store offers it. */
    fun querySkuDetailsAsync(onDetails: (ProductDetails) -> Unit) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(SKU_VIP).setProductType(BillingClient.ProductType.SUBS).build()
        billingClient?.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        ) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && list.isNotEmpty()) {
                productDetails = list[0]
                onDetails(list[0])
            } else {
                // When the product is missing, onDetails is never called, so callers get no
                // answer.
                Log.d(TAG, "VIP product not offered: ${result.debugMessage}")
            }
        }
    }

    /** Starts the purchase of VIP; the result arrives in onPurchasesUpdated. */
    fun launchBilling() {
        // With no cached details, this queries them and calls itself again once they arrive. If
        // the store never offers the product, the purchase just does not start.
        val details = productDetails ?: return querySkuDetailsAsync { launchBilling() }
        val act = activity ?: return
        // Only the first offer's token is used; a subscription with no offers returns silently.
        val offerToken = details.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return
        val params = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details).setOfferToken(offerToken).build()
        billingClient?.launchBillingFlow(act, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build())
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // The stored flag follows this list alone. For example, a list holding only a pending
            // VIP purchase stores false.
            storeVip(purchases)
        } else {
            Log.d(TAG, "purchase not made: ${billingResult.debugMessage}")
        }
    }

    companion object {
        private const val TAG = "InApp"
        private const val KEY_VIP = "KEY_IN_APP_VIP"
        const val SKU_VIP = "premium"

        private fun storeVip(purchases: List<Purchase>): Boolean {
            // Only a PURCHASED state counts; a PENDING purchase of the same product does not.
            val vip = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(SKU_VIP) }
            // Without Hawk the result is still returned but not kept, so isVip stays false.
            if (Hawk.isBuilt()) Hawk.put(KEY_VIP, vip)
            return vip
        }

        @JvmStatic
        fun isVip(): Boolean = Hawk.isBuilt() && Hawk.get(KEY_VIP, false)
    }
}
