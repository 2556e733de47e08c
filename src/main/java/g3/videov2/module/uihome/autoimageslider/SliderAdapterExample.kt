/*
 * Pager adapter that builds one ImageView per SliderItem when the pager asks for it and removes it
 * when the pager discards the page. renewItems swaps in the whole list and tells the pager to
 * refresh. The ImageView is itself the key object, so isViewFromObject compares by identity.
 */
package g3.videov2.module.uihome.autoimageslider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

/** One full-size image per SliderItem (imageUrl: a path or URL Glide can load). */
class SliderAdapterExample(private val context: Context) : PagerAdapter() {
    private var mSliderItems: MutableList<SliderItem> = ArrayList()

    fun renewItems(sliderItems: MutableList<SliderItem>) {
        // Keeps the caller's list, not a copy, and refreshes the pager.
        mSliderItems = sliderItems
        notifyDataSetChanged()
    }

    override fun getCount() = mSliderItems.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        // FIT_CENTER keeps the whole image visible inside the page.
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.contentDescription = mSliderItems[position].description
        Glide.with(context).load(mSliderItems[position].imageUrl).into(image)
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Removes the same ImageView that instantiateItem returned for this page.
        container.removeView(item as View)
    }
}
