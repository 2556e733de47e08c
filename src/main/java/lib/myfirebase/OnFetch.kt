/*
 * Result callback of MyFirebase remote config: either a value or a failure.
 */
package lib.myfirebase

interface OnFetch {
    fun OnSuccess(data: String)
    fun OnFail()
}
