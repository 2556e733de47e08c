/*
 * Each page gets its DataVideo from StoriesPagerVideoAdapter and finds its template through
 * indexList, in either the search results or the category list. Ad pages have no template and only
 * host the ad view. The pager's owner drives playback with playVideo, pauseVideo and
 * releasePlayer. playVideo can arrive before the view exists, so isPlay remembers it and
 * onViewCreated starts playback then. serverIndex maps the template back to its catalog category
 * and position, which the counters and updateUi use.
 */
package g3.videov2.module.uihome.template.view.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.adapter.StoriesPagerVideoAdapter
import g3.videov2.module.uihome.template.firebase.FirebaseData
import g3.videov2.module.uihome.template.firebase.entities.DataVideo
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.view.TemplateView
import g3.videov2.module.uihome.utils.Constants
import java.io.File

/**
 * One page of the template preview: plays the template's preview video and offers "Use template"
 * (VIP templates ask free users to go VIP). Opening it counts a view and using it a download, both written to
 * the catalog at the template's server position.
 */
class StoryVideoViewFragment : Fragment() {
    var dataVideo: DataVideo? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Remembers a play request made before the view existed, so onViewCreated can honour it.
     */
    private var isPlay = false
    /**
     * The view counter rises once per fragment instance, not on every play.
     */
    private var isCounted = false

    companion object {
        fun newInstance(dataVideo: DataVideo) = StoryVideoViewFragment().apply { this.dataVideo = dataVideo }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_story_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnUseTemplate).setOnClickListener { useTemplate() }
        // Places an ad view handed over before the view existed; non-ad pages ignore it.
        dataVideo?.viewAds?.let { setAds(it) }
        bindItem()
        if (isPlay) playVideo()
    }

    private fun isAds() = dataVideo?.type == StoriesPagerVideoAdapter.TypeStory.TYPE_ADS

    private fun item(): ListDatum? = dataVideo?.let {
        // Ad pages have no template, and an out-of-range indexList also gives null through
        // getOrNull.
        if (isAds()) null
        else if (it.isSearch) it.listData?.getOrNull(it.indexList!!)?.listDatum
        else it.listDataItem.getOrNull(it.indexList!!)
    }

    /**
     * toString turns a null startLink into the text "null".
     */
    private fun startLink() = dataVideo?.templateData?.startLink.toString()

    // (category, position) of the template in the catalog on the server
    private fun serverIndex(): Pair<Int, Int>? {
        val data = dataVideo ?: return null
        val item = item() ?: return null
        val database = data.database
        return when {
            // Search results carry their own category and position.
            data.isSearch -> data.listData!![data.indexList!!].let { it.indexCate to it.indexItem }
            // Items in the merged "All" category keep their origin in indexCate and indexAmazon.
            database?.nameFolder == "All" -> item.indexCate to item.indexAmazon
            // Otherwise the position is the item's place in this category's list. ListDatum does
            // not override equals, so indexOf matches the same instance, and an instance it cannot
            // find falls back to indexServer.
            database != null -> database.index to (database.listData?.indexOf(item)?.takeIf { it >= 0 } ?: item.indexServer)
            else -> null
        }
    }

    /**
     * Looked up through the activity's view tree, so this is null without that TemplateView or its
     * data, and the counters are then skipped.
     */
    private fun firebaseData(): FirebaseData? =
        activity?.findViewById<TemplateView>(R.id.templateView)?.mergeData?.firebaseData

    private fun bindItem() {
        val view = view ?: return
        val item = item()
        // Ad pages hide the info block and stop here.
        view.findViewById<View>(R.id.llInfoStory).visibility = if (item == null) View.GONE else View.VISIBLE
        if (item == null) return
        item.thumb?.let { Glide.with(view).load(startLink() + it).into(view.findViewById<ImageView>(R.id.imgThumbStory)) }
        view.findViewById<TextView>(R.id.txtNameStory).text = item.description
        // An unknown view count shows as 0.
        view.findViewById<TextView>(R.id.txtViewStory).text = getString(R.string.template_views, item.view ?: 0)
        view.findViewById<View>(R.id.txtVipStory).visibility = if (item.vip) View.VISIBLE else View.GONE
    }

    fun playVideo() {
        isPlay = true
        // isPlay is set before the early returns, so a request made before the view exists is
        // still remembered.
        val item = item() ?: return
        val playerView = view?.findViewById<PlayerView>(R.id.playerStory) ?: return
        // Counted once per fragment, however often the page plays and pauses.
        if (!isCounted) {
            isCounted = true
            serverIndex()?.let { (cate, pos) -> firebaseData()?.pushViewData(pos, cate) }
        }
        // One player per fragment, built on the first play and reused. pauseVideo keeps it, and
        // only releasePlayer drops it.
        if (player == null) {
            val context = requireContext()
            player = SimpleExoPlayer.Builder(context).build().also {
                playerView.player = it
                // The media URI is startLink and video joined as they are, loaded as a progressive
                // stream.
                it.prepare(ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, Util.getUserAgent(context, "template"), DefaultBandwidthMeter()))
                    .createMediaSource(Uri.parse(startLink() + item.video)))
            }
        }
        // Starts playback, or resumes it after pauseVideo.
        player!!.playWhenReady = true
    }

    fun pauseVideo() {
        isPlay = false
        player?.playWhenReady = false
    }

    fun releasePlayer() {
        isPlay = false
        // Detaches the view before releasing; the next playVideo builds a new player.
        view?.findViewById<PlayerView>(R.id.playerStory)?.player = null
        player?.release()
        player = null
    }

    fun setAds(viewAds: LinearLayout) {
        // Stored even without a view, so onViewCreated can place it later.
        dataVideo?.viewAds = viewAds
        val container = view?.findViewById<LinearLayout>(R.id.llAdsStory) ?: return
        // Non-ad pages keep the reference but never show it.
        if (!isAds()) return
        (viewAds.parent as? ViewGroup)?.removeView(viewAds)
        container.removeAllViews()
        container.addView(viewAds)
        container.visibility = View.VISIBLE
    }

    // New catalog data: the counters shown come from it
    fun updateUi(data: Boolean, templateData: TemplateData, context: UiHomeActivity) {
        // Returns unchanged when the template cannot be mapped to a catalog position.
        dataVideo?.templateData = templateData
        val (cate, pos) = serverIndex() ?: return
        // Finds the category by its index field, not its list position. A missing category or
        // position keeps the old counters.
        val fresh = templateData.database?.firstOrNull { it.index == cate }?.listData?.getOrNull(pos) ?: return
        // Copies the fresh counters into the local item, so bindItem and later reads show them.
        item()?.view = fresh.view
        item()?.download = fresh.download
        bindItem()
    }

    private fun useTemplate() {
        val activity = activity as? UiHomeActivity ?: return
        val item = item() ?: return
        // VIP templates go to the VIP prompt for non-VIP users, and nothing is counted.
        if (item.vip && !Constants.isVip1()) {
            activity.mOnHomeListener?.onClickVipTmp()
            return
        }
        // Every successful tap counts one download before the template is handed on.
        serverIndex()?.let { (cate, pos) -> firebaseData()?.pushDownloadData(pos, cate) }
        // Passes the zip URL and a name taken from the zip's file name without its extension:
        // "pack/abc.zip" gives "abc".
        activity.mOnHomeListener?.onClickTemplateUser(startLink() + item.zip, File(item.zip.toString()).nameWithoutExtension)
    }

    override fun onDestroyView() {
        // Releasing here stops playback and frees the player when the page's view goes away; a
        // later view builds a new one.
        releasePlayer()
        super.onDestroyView()
    }
}
