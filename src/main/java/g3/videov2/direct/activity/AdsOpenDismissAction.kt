/*
 * Adapts a Kotlin lambda to the ads library's OnContinueListener; onContinue just runs the lambda.
 */
package g3.videov2.direct.activity

import lib.admob.OnContinueListener

class AdsOpenDismissAction(private val dismiss: () -> Unit) : OnContinueListener {
    override fun onContinue() {
        dismiss()
    }
}
