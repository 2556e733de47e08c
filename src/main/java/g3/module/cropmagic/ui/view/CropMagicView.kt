/*
 * A crop screen built as a FrameLayout: it inflates its own layout, puts a CropFragment for a
 * rectangle or circular preset into a frame, and shows a horizontal list of fixed aspect ratios
 * next to a "free" button that unlocks the ratio. Callers must call setPathImage first, because
 * building a fragment casts mActivity, which only that call sets. Loading shows, the adapters and
 * a RECT fragment are built, and 50 ms later the bitmap reaches the fragment, loading fades out
 * and both panels reset to free mode. Ratio taps go through changeRatioCrop and free taps through
 * makeToDefault; both write the shared mCropImageViewOptions into the current fragment. Crop
 * results come back through OnCropComplete and are sent to the ICropListenner as either an apply
 * or a close.
 */
package g3.module.cropmagic.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.cropmagic.R
import g3.module.cropmagic.bean.CropItem
import g3.module.cropmagic.`object`.CropListItemFactory
import g3.module.cropmagic.`object`.OvalUtils
import g3.module.cropmagic.`object`.RectangleUtils
import g3.module.cropmagic.ui.CropImageViewOptions
import g3.module.cropmagic.ui.CropPreset
import g3.module.cropmagic.ui.OnCropListener
import g3.module.cropmagic.ui.adapter.CropOvalAdapter
import g3.module.cropmagic.ui.adapter.CropRectangleAdapter
import g3.module.cropmagic.ui.base.OnRecyclerObjectClickListener
import g3.module.cropmagic.ui.listener.ICropListenner
import g3.module.cropmagic.utils.BaseRx
import g3.module.cropmagic.utils.CropViewUtils

import java.util.ArrayList

class CropMagicView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
	: FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, OnCropListener {

	// Current Fragment
    var mCurrentFragment: CropFragment? = null

    private var baseRx: BaseRx? = null

    /**
     * Set only in setPathImage; used as a FragmentActivity to reach the fragment manager and as
     * the context of the error toast.
     */
    private var mActivity: Activity? = null
    private var listener: ICropListenner? = null

    /**
     * Handed to each new fragment, so switching shape reloads it; OnCropComplete overwrites it
     * with the cropped result, so a later switch shows that result instead of the first image.
     */
    private var bitmap: Bitmap? = null

    // Adapter
    private var mCropRectangleAdapter: CropRectangleAdapter? = null
    private var mCropOvalAdapter: CropOvalAdapter? = null

    // List Item Free, Rectangle, ...
    private var mListCropItemsRectangle: ArrayList<CropItem> = arrayListOf()
    /**
     * Each item's isSelected flag marks the one chosen ratio; both free-mode actions clear every
     * flag in the matching list.
     */
    private var mListCropItemsOval: ArrayList<CropItem> = arrayListOf()

	// CropView
    private var mCropImageViewOptions: CropImageViewOptions = CropImageViewOptions()

    // Animation
	var onLoadingHide: () -> Unit = {}

	/**
	 * Applied as icon color filters and text colors to mark the chosen free button or shape button
	 * against the rest.
	 */
	var colorSelected: Int = Color.parseColor("#FF8585")
	var colorUnselected: Int = Color.WHITE

    /**
     * True while the rectangle preset is shown; onClick rebuilds the fragment only when the tapped
     * shape differs from this.
     */
    private var isRect: Boolean = false

    companion object {
        private const val TAG = "CropMagicView"
    }

    init {

        // Attaching to this view is what lets the findViewById calls here find the layout's
        // children, so inflation has to come before setOnClick.
        LayoutInflater.from(context).inflate(R.layout.activity_crop_magic, this, true)
        setOnClick()

		// Matches the RECT fragment that setPathImage creates.
		isRect = true
    }

	/**
	 * Method to choose what image need to crop
	 * Default set isSelectRatio = true: Show Ratio
	 */
	fun setPathImage(bitmap: Bitmap, activity: Activity, isSelectRatio: Boolean = true) {
        mActivity = activity
        this.showLoading()
        this.bitmap = bitmap
		if (isSelectRatio) {
			initRecyclerViewCrop()
		} else {
			findViewById<LinearLayout>(R.id.layoutBottomCrop).visibility = View.GONE
			setMainFragmentByPreset(CropPreset.RECT)
		}
    }

	/**
	 * Method to set rectangle for cropView
	 */
    fun setRect(rect: Rect) {
        // Needs a fragment to exist already, meaning setPathImage has run; the rect is only passed
        // on if the fragment has a crop view.
        mCurrentFragment!!.cropView?.setCropRect(rect)
    }

    /**
     * Show loading View
     */
    private fun showLoading() {
        // The context must be an AppCompatActivity; otherwise the cast throws, the trace is
        // printed and no loading view appears.
        try {
            (context as AppCompatActivity).runOnUiThread(fun() {
                val utilsCropViewUtils = CropViewUtils()
                utilsCropViewUtils.fadeInView(findViewById<LinearLayout>(R.id.layoutLoadingCenterCrop))
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * hide loading View
     */
    private fun hideLoading() {
        // The fade runs on the UI thread and calls onLoadingHide when it ends, while resetView is
        // called right away without waiting for the fade.
        try {
			(context as AppCompatActivity).runOnUiThread {
				val utilsCropViewUtils = CropViewUtils()
				utilsCropViewUtils.fadeOutView(findViewById<LinearLayout>(R.id.layoutLoadingCenterCrop)) {
					onLoadingHide()
				}
			}
			resetView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Initial all recycler view
     */
    private fun initRecyclerViewCrop() {
        // Init list items
        loadAndInitAdapterRectangle()
        loadAndInitAdapterCropOval()
	}

	/**
	 * Puts both panels into free mode with no ratio item selected, and each half also unlocks the
	 * aspect ratio through makeToDefault.
	 */
	fun resetView() {
		freeCropRectangleClick()
		freeCropOvalClick()
	}

    /**
     * Set onclick for button
     */
    private fun setOnClick() {
		// Make click in layout deactivated, not doing anything
		findViewById<LinearLayout>(R.id.drawer_layout).setOnClickListener {}

        findViewById<RelativeLayout>(R.id.btnFreeRectangle).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btnFreeOval).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnCropRect).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnCropEclipse).setOnClickListener(this)

        // Top
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivApply).setOnClickListener(this)
    }

    /**
     * Load data and adapt rectangle into recycle view
     */
    private fun loadAndInitAdapterRectangle() {
        mListCropItemsRectangle = CropListItemFactory(RectangleUtils()).listCropItem

        mCropRectangleAdapter = CropRectangleAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerViewCrop).adapter = mCropRectangleAdapter
        findViewById<RecyclerView>(R.id.recyclerViewCrop).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

		mCropRectangleAdapter!!.setItems(mListCropItemsRectangle)
        // A tap selects just that ratio, dims the free-rectangle icon and label, and locks the
        // crop to the item's ratio.
        mCropRectangleAdapter!!.setListener(object : OnRecyclerObjectClickListener<CropItem>() {
            override fun onItemClicked(item: CropItem, position: Int) {
				notifyItemCropRectangleAdapter(item, position)
				findViewById<ImageView>(R.id.ivFreeRectangle).setColorFilter(colorUnselected)
				changeTextNormalRectangle()
                changeRatioCrop(item)
				findViewById<TextView>(R.id.tvFreeRectangle).setTextColor(colorUnselected)
            }
        })
		// Starts in the rectangle preset, matching the adapter just attached to the list.
		setMainFragmentByPreset(CropPreset.RECT)
	}

	private fun changeTextNormalRectangle() {
		// Resetting the text appearance and then applying NORMAL to the current typeface keeps the
		// font family but drops bold.
		findViewById<TextView>(R.id.tvFreeRectangle).setTextAppearance(context, R.style.Segoe_Regular)
		findViewById<TextView>(R.id.tvFreeRectangle).setTypeface(findViewById<TextView>(R.id.tvFreeRectangle).typeface, Typeface.NORMAL)
	}

	/**
	 * Load Data and adapt Oval into Recycler View
	 */
	private fun loadAndInitAdapterCropOval() {
		// This adapter is only attached to the list when the circular preset is chosen in
		// showHideRectangleOval.
		mListCropItemsOval = CropListItemFactory(OvalUtils()).listCropItem

		mCropOvalAdapter = CropOvalAdapter(context)
		mCropOvalAdapter!!.setListener(object : OnRecyclerObjectClickListener<CropItem>() {
			override fun onItemClicked(item: CropItem, position: Int) {
				notifyItemCropOvalAdapter(item, position)
				findViewById<ImageView>(R.id.ivFreeOval).setColorFilter(colorUnselected)
				changeTextNormalOval()
				changeRatioCrop(item)
			}
		})
		mCropOvalAdapter!!.setItems(mListCropItemsOval)
	}

    private fun changeTextOvalSelected() {
        findViewById<TextView>(R.id.tvFreeOval).setTextAppearance(context, R.style.Segoe_Regular)
        findViewById<TextView>(R.id.tvFreeOval).setTypeface(findViewById<TextView>(R.id.tvFreeOval).typeface, Typeface.BOLD)
        findViewById<TextView>(R.id.tvFreeOval).setTextColor(colorSelected)
    }

	private fun changeTextNormalOval() {
		findViewById<TextView>(R.id.tvFreeOval).setTextAppearance(context, R.style.Segoe_Regular)
		findViewById<TextView>(R.id.tvFreeOval).setTypeface(findViewById<TextView>(R.id.tvFreeOval).typeface, Typeface.NORMAL)
		findViewById<TextView>(R.id.tvFreeOval).setTextColor(colorUnselected)
	}

    /**
     * This method is update items of adapter crop.
     *
     * @param item
     * @param position
     */
    private fun notifyItemCropOvalAdapter(item: CropItem, position: Int) {
        // Single selection: every flag is cleared, then the tapped item is set, and all rows are
        // redrawn.
        for (itemCropItem in mCropOvalAdapter!!.items) {
            itemCropItem.isSelected = false
        }
        item.isSelected = true
        mCropOvalAdapter!!.notifyDataSetChanged()
    }

	/**
	 * Notify Crop Rectangle
	 * @param item
	 * @param position
	 */
    private fun notifyItemCropRectangleAdapter(item: CropItem, position: Int) {
        for (itemCropItem in mCropRectangleAdapter!!.items) {
            itemCropItem.isSelected = false
        }
        item.isSelected = true
        mCropRectangleAdapter!!.notifyDataSetChanged()
    }

    /**
     * This method sets a fixed crop aspect ratio from the item.
     *
     * @param item
     */
    fun changeRatioCrop(item: CropItem) {
        // For example, an item whose point is (16, 9) gives aspectRatio Pair(16, 9) with
        // fixAspectRatio true; with no fragment yet, only the stored options change.
        val point = item.point
        mCropImageViewOptions.showProgressBar = false
        mCropImageViewOptions.fixAspectRatio = true
        mCropImageViewOptions.aspectRatio = Pair(point.x, point.y)
        mCurrentFragment?.setCropImageViewOptions(mCropImageViewOptions)
    }

    /**
     * This method change type crop : Rectangle or Oval
     *
     * @param demoPreset
     */
    private fun setMainFragmentByPreset(demoPreset: CropPreset) {
        // Each call builds a new fragment in place of the last one; commitAllowingStateLoss lets
        // the commit go through even after state is saved.
        val fm = (mActivity as FragmentActivity).supportFragmentManager
        mCurrentFragment = CropFragment(this, demoPreset)
        fm.beginTransaction().replace(R.id.frameCropImage, mCurrentFragment!!).commitAllowingStateLoss()
        // A fragment commit runs asynchronously, so the bitmap is posted 50 ms later; if bitmap is
        // null it is skipped, but loading still hides.
        Handler().postDelayed({
            if (bitmap != null) {
                mCurrentFragment!!.setImageBitmap(bitmap)
            }
            hideLoading()
        }, 50)
    }

    /**
     * This method for show/hide button Oval/Rectangle when change type
     *
     * @param demoPreset
     */
    private fun showHideRectangleOval(demoPreset: CropPreset) {
        // Both shapes share one RecyclerView, so switching shape swaps its adapter and shows only
        // the matching free button.
        if (CropPreset.CIRCULAR == demoPreset) {
            findViewById<RecyclerView>(R.id.recyclerViewCrop).adapter = mCropOvalAdapter
            findViewById<RelativeLayout>(R.id.btnFreeRectangle).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.btnFreeOval).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recyclerViewCrop).adapter = mCropRectangleAdapter
            findViewById<RelativeLayout>(R.id.btnFreeRectangle).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.btnFreeOval).visibility = View.GONE
        }
    }

    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Scales by densityDpi over the 160 dpi default; at 480 dpi the factor is 3, so 10 dp
        // gives 30 px.
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * viewSelected gets the selected color and viewUnselected the unselected one.
     */
    fun updateColor(viewSelected: ImageView, viewUnselected: ImageView, context: Context) {
        viewSelected.setColorFilter(colorSelected)
        viewUnselected.setColorFilter(colorUnselected)
    }

    /**
     * OnClick button : Rectangle/Oval , Rect/Circle, Close, Apply, ...crop
     *
     * @param v
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
			// The shape buttons follow one order: recolor, flip isRect, build the new fragment,
			// swap the panel, then enter free mode so the unlocked ratio reaches the new fragment.
			R.id.btnCropEclipse -> if (isRect) {
                updateColor(findViewById<ImageView>(R.id.btnCropEclipse), findViewById<ImageView>(R.id.btnCropRect), context)
                isRect = false
                setMainFragmentByPreset(CropPreset.CIRCULAR)
                showHideRectangleOval(CropPreset.CIRCULAR)
                freeCropOvalClick()
            }
            R.id.btnCropRect -> if (!isRect) {
                updateColor(findViewById<ImageView>(R.id.btnCropRect), findViewById<ImageView>(R.id.btnCropEclipse), context)
                isRect = true
                setMainFragmentByPreset(CropPreset.RECT)
                showHideRectangleOval(CropPreset.RECT)
                freeCropRectangleClick()
            }
            R.id.ivApply -> {
                if (mCurrentFragment != null && null != mCurrentFragment!!.cropView) {
                    // Cropping is asynchronous; the result arrives later through OnCropComplete.
                    mCurrentFragment!!.cropView?.getCroppedImageAsync()
                } else {
                    Toast.makeText(mActivity, R.string.message_cut_img_error, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivClose -> if (listener != null) {
                // With no fragment, crop view or crop rect yet, it closes with an empty rect.
                listener!!.onClose(mCurrentFragment?.cropView?.cropRect ?: Rect())
            }
            // Free mode clears any chosen ratio in the visible panel and unlocks the aspect ratio.
            R.id.btnFreeRectangle -> freeCropRectangleClick()
            R.id.btnFreeOval -> freeCropOvalClick()
        }
    }

    /**
     * btnFreeOval Click
     */
    private fun freeCropOvalClick() {
        // The free-oval highlight is set first, then the crop's fixed ratio is dropped.
        changeFreeAdapterOval()
        makeToDefault()
    }

    /**
     * btnFreeRectangle Click
     */
    private fun freeCropRectangleClick() {
        changeFreeAdapterRectangle()
        makeToDefault()
    }

    /**
     * Deselect all oval items and highlight free oval
     */
    private fun changeFreeAdapterOval() {
        // Flags are cleared on the list itself, not through the adapter, before the redraw.
        for (item in mListCropItemsOval) {
            item.isSelected = false
        }
        mCropOvalAdapter!!.notifyDataSetChanged()
        findViewById<ImageView>(R.id.ivFreeOval).setColorFilter(colorSelected)
        changeTextOvalSelected()
    }

    private fun changeTextRectangleSelected() {
        findViewById<TextView>(R.id.tvFreeRectangle).setTextAppearance(context, R.style.Segoe_Regular)
		findViewById<TextView>(R.id.tvFreeRectangle).setTypeface(findViewById<TextView>(R.id.tvFreeOval).typeface, Typeface.BOLD)
		findViewById<TextView>(R.id.tvFreeRectangle).setTextColor(colorSelected)
    }

    /**
     * Deselect all rectangle items and highlight free rectangle
     */
    private fun changeFreeAdapterRectangle() {
		for (item in mListCropItemsRectangle) {
            item.isSelected = false
        }
        mCropRectangleAdapter!!.notifyDataSetChanged()
        // The label is made bold in the selected color and the icon is tinted to mark free
        // rectangle as chosen.
        changeTextRectangleSelected()
        findViewById<ImageView>(R.id.ivFreeRectangle).setColorFilter(colorSelected)
    }

    /**
     * make default
     */
    private fun makeToDefault() {
        // Only the lock is turned off; the last aspectRatio value stays in the options.
        mCropImageViewOptions.showProgressBar = false
        mCropImageViewOptions.fixAspectRatio = false
        mCurrentFragment?.setCropImageViewOptions(mCropImageViewOptions)
    }

    /**
     * Set option crop view for user
     */
    fun setCurrentOptions(options: CropImageViewOptions) {
        // The new object is not sent to the fragment here; it applies on the next changeRatioCrop
        // or makeToDefault.
        mCropImageViewOptions = options
    }

    /**
     * Destroy baseRx if present
     */
    private fun removeAdsAndCallbacks() {
        baseRx?.onDestroy()
    }

    /**
     * Method to set the crop listener
     */
    fun setCropListener(callback: ICropListenner) {
        // Without a listener, Close and crop results are ignored.
        listener = callback
    }

	/**
	 * Called when cropping completes; a null bitmap closes instead of applying
	 */
	override fun OnCropComplete(bitmap: Bitmap?) {
        // The result is stored as the current bitmap. A null result is reported as a close with
        // the crop rect, or an empty Rect if there isn't one; a non-null result is passed to
        // onApplyCrop together with the crop rect.
        this.bitmap = bitmap
        if (bitmap == null) {
            if (listener != null) {
                listener!!.onClose(mCurrentFragment?.cropView?.cropRect ?: Rect())
            }
        } else {
            if (listener != null) {
                listener!!.onApplyCrop(bitmap, mCurrentFragment!!.cropView?.cropRect!!)
            }
        }
    }
}
