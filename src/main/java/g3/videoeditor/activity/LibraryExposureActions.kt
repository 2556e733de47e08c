/*
 * Holds the small callbacks of the library exposure screen. One launches the screen through a
 * result launcher. Another links the title list to the pager, and the page listener remembers the
 * page and keeps the title list in step. The last one closes the loading popup when loading fails.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import g3.videoeditor.R
import g3.videoeditor.myinterface.OnItemClickSticker
import g3.videoeditor.popup.PopupLoading

internal class StartLibraryExposureAction(
    private val activity: Activity,
    private val launcher: ActivityResultLauncher<Intent>
) : () -> Unit {
    override fun invoke() {
        // Going through the launcher sends the screen's result to the callback the launcher was
        // registered with.
        launcher.launch(Intent(activity, LibraryExposureActivity::class.java))
    }
}

/** Cancelling the loading popup leaves the screen as it is. */
internal object LoadingPopupCallback : () -> Unit {
    override fun invoke() {
    }
}

/** A title opens its page. */
internal class ExposureItemClickListener(private val activity: LibraryExposureActivity) : OnItemClickSticker {
    override fun OnItemClick(position: Int) {
        // ViewPager2 calls onPageSelected when the page really changes. So if
        // ExposurePageChangeListener is registered, a title tap also stores the page and scrolls
        // the titles.
        activity.findViewById<ViewPager2>(R.id.viewPagerExposure).currentItem = position
    }
}

/** Remembers the page for the next visit and keeps its title in view. */
internal class ExposurePageChangeListener(private val activity: LibraryExposureActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // pageOld sits on the companion object, so it outlives this activity instance for as long
        // as the process runs.
        LibraryExposureActivity.pageOld = position
        // Passes 0 as the count when exposureModel or its list is null.
        activity.autoScrollPositionTitle(
            position,
            activity.exposureModel?.list?.size ?: 0,
            activity.findViewById<RecyclerView>(R.id.recyclerViewTitleLibraryExposure)
        )
    }
}

internal class ExposureLoadFailedCallback(
    private val loading: PopupLoading,
    private val activity: LibraryExposureActivity
) : () -> Unit {
    override fun invoke() {
        // Only closes the popup; the screen stays as it was.
        loading.dismiss()
    }
}
