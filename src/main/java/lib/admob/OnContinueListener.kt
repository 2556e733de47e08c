package lib.admob

/** Called when a full-screen ad is over (or none was shown) and the app goes on. */
fun interface OnContinueListener {
    fun onContinue()
}
