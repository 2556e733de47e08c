/*
 * Drives the music adjustment popup by binding fade-in, fade-out and volume seek bars and a
 * horizontal list of voice effects to the music item selected in the timeline. fillData looks up
 * the views, builds the effect adapter, attaches listeners, and then copies the item's stored
 * values into the controls. Each seek bar change writes straight into that item's view data, so
 * there is no separate apply step. Choosing an effect either restores the item's default audio or
 * converts that audio in the background into a new mp3 that replaces the item in the timeline.
 */
package g3.version2.music.view

import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.cropmagic.utils.BaseRx
import g3.module.voicechanger.bridge.VoiceUtil
import g3.module.voicechanger.manager.ChangerManager
import g3.module.voicechanger.manager.ItemEffect
import g3.version2.BaseUI
import g3.version2.music.adapter.EffectMusicAdapter
import g3.version2.music.data.MusicConfig
import g3.version2.other.ManagerCustomViewItemInTimeLine
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlin.math.roundToInt

class PopupAdjustmentMusic(private val mainEditorActivity: MainEditorActivity?, private val layoutParent: FrameLayout?, private val idTitle: Int, private val idLayout: Int) : BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout) {
    val tag = "PopupStickerDelete"
    /**
     * super.show runs first so the base layout and title view exist before fillData looks up child
     * views. The apply-for-all button is hidden, and every change here goes to the selected item
     * only.
     */
    override fun show() {
        super.show()
        fillData()
        txtTitle?.setText(R.string.adjust)
        btnApplyForAll?.visibility = View.GONE
    }

    override fun onApplyForAll() {
        super.onApplyForAll()
    }

    override fun onCreate() {
    }

    var seekBarFadeIn: SeekBar? = null
    var seekBarVolume: SeekBar? = null
    var seekBarFadeOut: SeekBar? = null
    var txtVolume: TextView? = null
    var txtProgressFadeIn: TextView? = null
    var txtProgressFadeOut: TextView? = null
    /**
     * This is read again from the activity's music manager on each fillData, so it follows
     * whichever manager is current when the popup opens.
     */
    var managerCustomViewItemInTimeLine: ManagerCustomViewItemInTimeLine? =
        null
    private var mEffectAdapter: EffectMusicAdapter? = null
    var rcViewEffectVoice: RecyclerView? = null
    /**
     * Order matters here. loadData must create mEffectAdapter before getData marks the stored
     * effect, or the safe call there does nothing and no effect shows as selected.
     */
    override fun fillData() {
        managerCustomViewItemInTimeLine =
            mainEditorActivity?.getManagerMusic()?.managerCustomViewItemInTimeLine
        rcViewEffectVoice = layout?.findViewById(R.id.rcViewEffectVoice)
        seekBarFadeIn = layout?.findViewById(R.id.seekBarFadeIn)
        seekBarFadeOut = layout?.findViewById(R.id.seekBarFadeOut)
        txtVolume = layout?.findViewById(R.id.txtVolume)
        seekBarVolume = layout?.findViewById(R.id.seekBarVolume)
        txtProgressFadeIn = layout?.findViewById(R.id.txtProgressFadeIn)
        txtProgressFadeOut = layout?.findViewById(R.id.txtProgressFadeOut)
        loadData()
        listener()
        getData()
    }

    /**
     * Reads the selected music item and mirrors it into the controls, and the !! throws if there
     * is no item or view data. Volume is stored as a fraction and shown as a percentage, so 0.75
     * becomes a progress and text of 75. Listeners are attached before this runs, so a progress
     * change here can call them and write the rounded value back: a volume of 0.537 would be
     * stored again as 0.54.
     */
    private fun getData() {
        val customViewItemMusic =
            managerCustomViewItemInTimeLine?.getCustomViewItemMusic()
        val itemViewData = customViewItemMusic?.getItemViewData()
        seekBarFadeIn?.progress = itemViewData?.durationFadeIn!!
        seekBarFadeOut?.progress = itemViewData.durationFadeOut
        seekBarVolume?.progress = (itemViewData.volume * 100f).roundToInt()
        txtProgressFadeIn?.text = itemViewData.durationFadeIn.toString()
        txtProgressFadeOut?.text = itemViewData.durationFadeOut.toString()
        txtVolume?.text = (itemViewData.volume * 100f).roundToInt().toString()
        //effect sound
        mEffectAdapter?.setPositionClick(itemViewData.getPositionEffectVoice())
    }

    private fun listener() {
        seekBarFadeIn?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // This runs for user drags and for programmatic changes alike. The item is looked up
            // again on each call, so the value lands on whatever item is selected at that moment,
            // and it is stored unconverted.
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                isChange: Boolean
            ) {
                txtProgressFadeIn?.text = progress.toString()
                val customViewItemMusic =
                    managerCustomViewItemInTimeLine?.getCustomViewItemMusic()
                val itemViewData = customViewItemMusic?.getItemViewData()
                itemViewData?.durationFadeIn = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        seekBarFadeOut?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                isChange: Boolean
            ) {
                txtProgressFadeOut?.text = progress.toString()
                val customViewItemMusic =
                    managerCustomViewItemInTimeLine?.getCustomViewItemMusic()
                val itemViewData = customViewItemMusic?.getItemViewData()
                itemViewData?.durationFadeOut = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        seekBarVolume?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // This is the inverse of the mapping in getData, so a progress of 40 stores a volume
            // of 0.4.
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                isChange: Boolean
            ) {
                txtVolume?.text = progress.toString()
                val customViewItemMusic =
                    managerCustomViewItemInTimeLine?.getCustomViewItemMusic()
                val itemViewData = customViewItemMusic?.getItemViewData()
                itemViewData?.volume = progress / 100f
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * The !! requires a non-null activity. A new adapter is built from the MusicConfig list each
     * time the popup fills, replacing the old one. Clicks are forwarded with both the effect and
     * its list position.
     */
    fun loadData() {
        val listVoiceChange: ArrayList<ItemEffect> =
            MusicConfig(mainEditorActivity!!).getListVoiceChange()
        mEffectAdapter = EffectMusicAdapter(listVoiceChange)
        val manager = LinearLayoutManager(mainEditorActivity, RecyclerView.HORIZONTAL, false)
        rcViewEffectVoice?.layoutManager = manager
        rcViewEffectVoice?.adapter = mEffectAdapter
        mEffectAdapter!!.setCallback(object : EffectMusicAdapter.OnClickCallback {
            override fun onEffectClicked(effect: ItemEffect, position: Int) {
                onItemEffectClick(effect, position)
            }

        })
    }

    /**
     * The preview is paused before any check. A negative id from getIdHashMapSelected means no
     * audio is selected, and the method then only shows a toast and returns.
     */
    private fun onItemEffectClick(effect: ItemEffect, position: Int) {
        mainEditorActivity?.pausePreview()
        val customViewItemMusic =
            managerCustomViewItemInTimeLine?.getCustomViewItemMusic()
        if (managerCustomViewItemInTimeLine?.getIdHashMapSelected()!! < 0) {
            AppUtil.toast(R.string.toast_is_select_audio, mainEditorActivity!!)
            return
        }
        val itemViewData = customViewItemMusic?.getItemViewData()
        // The chosen position is stored before any conversion runs; a failed conversion puts the
        // previous one back, since the item keeps its file.
        val positionEffectBefore = itemViewData!!.getPositionEffectVoice()
        itemViewData.setPositionEffectVoice(position)

        // Effect id 0 skips conversion and restores the item's default file, passing it as both
        // path arguments of replaceItemTab. No loading view is shown on this path.
        if (effect.effectID == 0) {
            managerCustomViewItemInTimeLine?.replaceItemTab(
                itemViewData.getPathDefault(),
                itemViewData.getPathDefault(),
                itemViewData.nameMp3
            )
            return
        }
        //bien doi voice
        mainEditorActivity?.showLoading()
        // Conversion always reads from getPathDefault rather than the current file, so one effect
        // is never applied on top of an earlier converted result.
        ChangerManager(itemViewData.getPathDefault()) {
            val rx = BaseRx()
            // Conversion runs on an io thread and the result is handled on the main thread. On an
            // error the loading view is hidden and the preview resumes with the item unchanged.
            rx.getComposite()
                .add(
                    Observable.create { subscriber: ObservableEmitter<String?> ->
                        val fileName: String = System.currentTimeMillis().toString() + ".mp3"
                        val file = File(ConfigCameraG.pathFolderHide)
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        val output = ConfigCameraG.pathFolderHide + "/voice_" + fileName
                        VoiceUtil.record(
                            itemViewData.getPathDefault(),
                            output,
                            effect.effectID
                        )
                        // Only one value is emitted and no completion is signalled. The success
                        // handler disposes the composite itself.
                        subscriber.onNext(output)
                    }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ pathOutVoice ->
                            AppUtil.delay(200) {
                                mainEditorActivity?.hideLoading()
                                managerCustomViewItemInTimeLine?.replaceItemTab(
                                    pathOutVoice,
                                    pathOutVoice,
                                    itemViewData.nameMp3
                                )
                                mainEditorActivity?.rePlayPreview()
                            }
                            // Disposing right after scheduling the delay ends the subscription
                            // once the single result has arrived.
                            rx.getComposite().dispose()
                        }, { err ->
                            mainEditorActivity?.hideLoading()
                            itemViewData.setPositionEffectVoice(positionEffectBefore)
                            // The adapter highlight is reset too, so the list shows the same
                            // position as the item.
                            mEffectAdapter?.setPositionClick(positionEffectBefore)
                            mainEditorActivity?.rePlayPreview()
                        })
                )
        }
    }
}
