/*
 * Callback interface with one method that is handed a LinearLayout.
 */
package g3.videov2.module.toolsvideo.appinterface

import android.widget.LinearLayout

interface OnLoadAdsInRenderListener {
    fun onLoadAds(view: LinearLayout)
}
