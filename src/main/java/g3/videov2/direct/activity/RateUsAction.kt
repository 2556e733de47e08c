package g3.videov2.direct.activity

import mylibsutil.util.UtilLib

/** Opens this app's store page to rate it. */
class RateUsAction(private val act: DirectUiHomeActivity) : () -> Unit {
    override fun invoke() {
        UtilLib.getInstance().showDetailApp(act, act.packageName)
    }
}
