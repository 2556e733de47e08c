/*
 * Frame holding a ViewPager with a row of dot indicators over its bottom centre. setSliderAdapter
 * sets the adapter and the wrap mode and builds the dots; each page change rebuilds them and tells
 * the page listener. startAutoCycle posts mCycle on a main-thread handler. mCycle turns one page
 * and reposts itself every scrollTimeInSec seconds until the view is detached.
 */
package g3.videov2.module.uihome.autoimageslider

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import g3.videov2.module.uihome.autoimageslider.customindicatorview.animation.type.IndicatorAnimationType

/**
 * Image pager with dots; startAutoCycle turns the page every scrollTimeInSec seconds (forward for
 * autoCycleDirection 0, back otherwise), wrapping at the ends when the adapter is infinite.
 */
class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * A fun interface, so the listener can be passed as a lambda.
     */
    fun interface CurrentPageListener {
        fun onCurrentPageChanged(position: Int)
    }

    var autoCycleDirection = 0
    var indicatorSelectedColor = Color.WHITE
        set(value) { field = value; updateIndicator() }
    var indicatorUnselectedColor = Color.GRAY
        set(value) { field = value; updateIndicator() }
    /**
     * Read at each repost, so a change takes effect from the next turn.
     */
    var scrollTimeInSec = 2
    /**
     * When true, stepping past either end wraps to the other end; otherwise the pager stays on the
     * last page.
     */
    private var mInfinite = true
    private var mListener: CurrentPageListener? = null
    private val mPager = ViewPager(context)
    private val mIndicator = LinearLayout(context)
    private val mHandler = Handler(Looper.getMainLooper())
    private val mCycle = object : Runnable {
        override fun run() {
            val count = mPager.adapter?.count ?: 0
            // With 0 or 1 page nothing moves, but the cycle keeps reposting.
            if (count > 1) {
                var next = mPager.currentItem + if (autoCycleDirection == 0) 1 else -1
                // With 4 pages, going forward from 3 gives 4, which wraps to (4 + 4) % 4 = 0.
                // Going back from 0 gives -1, which wraps to 3. Adding count first keeps the
                // result non-negative.
                if (next !in 0 until count) next = if (mInfinite) (next + count) % count else mPager.currentItem
                mPager.currentItem = next
            }
            // Reposts itself, so one start keeps the cycle running until the callbacks are
            // removed.
            mHandler.postDelayed(this, scrollTimeInSec * 1000L)
        }
    }

    init {
        addView(mPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(mIndicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        mPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateIndicator()
                mListener?.onCurrentPageChanged(position)
            }
        })
    }

    fun setSliderAdapter(adapter: PagerAdapter, infinite: Boolean = true) {
        // mInfinite is set before the adapter so the next cycle step already uses the new mode.
        mInfinite = infinite
        mPager.adapter = adapter
        updateIndicator()
    }

    fun setIndicatorAnimation(type: IndicatorAnimationType) {}

    fun setSliderTransformAnimation(animation: SliderAnimations) {}

    fun setIndicatorVisibility(visible: Boolean) {
        mIndicator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCurrentPageListener(listener: CurrentPageListener) {
        mListener = listener
    }

    fun startAutoCycle() {
        // Existing callbacks are removed first so repeated calls never stack two cycles.
        mHandler.removeCallbacks(mCycle)
        mHandler.postDelayed(mCycle, scrollTimeInSec * 1000L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the cycle when the view leaves the window; it restarts only if startAutoCycle is
        // called again.
        mHandler.removeCallbacks(mCycle)
    }

    /**
     * Rebuilds every dot, colouring the pager's current item with the selected colour. Dots are
     * 8dp wide with half that as side margins and the full size above and below; at density 2 that
     * is 16-pixel dots with 8 and 16 pixel margins.
     */
    private fun updateIndicator() {
        val count = mPager.adapter?.count ?: 0
        mIndicator.removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            val dot = View(context)
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == mPager.currentItem) indicatorSelectedColor else indicatorUnselectedColor)
            }
            mIndicator.addView(dot, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) })
        }
    }
}
