/*
 * Shows the device's videos in a three-column grid and reports picks through mPickVideoListener.
 * VideoLoader fills the list once the read permission is held, or after the permission answer
 * comes back. mListVideo and mListSelected are the same objects the adapter holds, so they are
 * changed in place and the adapter is then notified.
 */
package g3.videov2.module.selectvideo.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.videoeditor.R
import g3.videov2.module.medialoader.VideoLoader
import g3.videov2.module.medialoader.bean.VideoItem
import g3.videov2.module.selectvideo.adapter.PickVideoAdapter
import g3.videov2.module.selectvideo.appinterface.PickVideoListener

/**
 * Lists the device's videos. KEY_SELECT_TO_VIDEO = 1: a tap picks one video; 2: taps choose
 * several (in order) and Done hands them over.
 */
open class PickVideoActivity : AppCompatActivity() {
    /**
     * While this is null, taps and Done do nothing; whoever uses the screen must set it.
     */
    var mPickVideoListener: PickVideoListener? = null
    /**
     * Stays 1 when the intent has no KEY_SELECT_TO_VIDEO extra.
     */
    private var mType = 1
    /**
     * Shared with PickVideoAdapter by reference; replacing the object instead of clearing it would
     * leave the grid showing the old list.
     */
    private val mListVideo = ArrayList<VideoItem>()
    /**
     * The selection in tap order; the adapter shows each item's position in it as its number.
     */
    private val mListSelected = ArrayList<VideoItem>()
    // As PermissionConstants: an app targeting API < 33 holds READ_MEDIA_VIDEO through READ_EXTERNAL_STORAGE.
    private val mPermission by lazy {
        // This is lazy because applicationInfo needs the attached context, which a field
        // initialiser runs before.
        if (Build.VERSION.SDK_INT >= 33 && applicationInfo.targetSdkVersion >= 33) Manifest.permission.READ_MEDIA_VIDEO
        else Manifest.permission.READ_EXTERNAL_STORAGE
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pick_video_activity)
        mType = intent.getIntExtra("KEY_SELECT_TO_VIDEO", 1)
        findViewById<View>(R.id.pickVideoBtnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.pickVideoBtnDone).apply {
            visibility = if (mType == 2) View.VISIBLE else View.GONE
            // A copy is handed over, so later taps do not change the list the listener received.
            setOnClickListener { mPickVideoListener?.onClickSelectManyVideo(ArrayList(mListSelected)) }
        }
        findViewById<RecyclerView>(R.id.pickVideoRv).apply {
            layoutManager = GridLayoutManager(this@PickVideoActivity, 3)
            // The adapter gets both shared lists and reports taps to onClickVideo.
            adapter = PickVideoAdapter(mListVideo, mListSelected) { onClickVideo(it) }
        }
        if (ContextCompat.checkSelfPermission(this, mPermission) == PackageManager.PERMISSION_GRANTED) {
            loadVideos()
        } else {
            // When the answer arrives, onRequestPermissionsResult loads the list.
            ActivityCompat.requestPermissions(this, arrayOf(mPermission), REQUEST_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reloads for any answer to this request code. If access is missing, VideoLoader's caught
        // SecurityException leaves the list empty and the empty text shows.
        if (requestCode == REQUEST_PERMISSION) loadVideos()
    }

    /**
     * Queries the media store on the calling thread, then refreshes the grid and the empty text.
     */
    fun loadVideos() {
        mListVideo.clear()
        mListVideo.addAll(VideoLoader.loadVideos(this))
        findViewById<RecyclerView>(R.id.pickVideoRv).adapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.pickVideoTvEmpty).visibility = if (mListVideo.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onClickVideo(item: VideoItem) {
        // Any type other than 2 hands the single tapped video to the listener straight away.
        if (mType != 2) {
            mPickVideoListener?.onClickSelectOneVideo(item)
            return
        }
        // Tapping an item toggles it in the selection. Picking A, then B, then A again leaves [B],
        // so B shows 1 and Done shows a count of 1. remove uses equals, which for VideoItem is
        // object identity.
        if (!mListSelected.remove(item)) mListSelected.add(item)
        // A full refresh renumbers every item whose position in the selection moved.
        findViewById<RecyclerView>(R.id.pickVideoRv).adapter?.notifyDataSetChanged()
        // The Done label is formatted with the current selection count.
        findViewById<TextView>(R.id.pickVideoBtnDone).text = getString(R.string.pick_video_done, mListSelected.size)
    }

    companion object {
        /**
         * The request code passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        const val REQUEST_PERMISSION = 4101
    }
}
