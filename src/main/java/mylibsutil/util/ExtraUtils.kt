/*
 * Resource lookups through ContextCompat, which works across API levels, plus a check for
 * Vietnamese as the default locale's language.
 */
package mylibsutil.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import java.util.Locale

object ExtraUtils {
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun isLocaleVn(): Boolean = Locale.getDefault().language == "vi"
}
