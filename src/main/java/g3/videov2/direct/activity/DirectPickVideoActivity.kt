/*
 * Picks one or several videos through the base PickVideoActivity screen and returns their file
 * paths to the caller. After the base setup it loads a small native ad into the pick layout and
 * installs its own listener. Both selection callbacks build a string list under
 * "KEY_SELECT_TO_VIDEO", set RESULT_OK and finish.
 */
package g3.videov2.direct.activity

import android.content.Intent
import android.os.Bundle

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videov2.module.medialoader.bean.VideoItem
import g3.videov2.module.selectvideo.activity.PickVideoActivity
import g3.videov2.module.selectvideo.appinterface.PickVideoListener

class DirectPickVideoActivity : PickVideoActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceConnectLibWithAds.loadAdsNative(
            findViewById(R.id.pickVideoLayoutAds),
            InstanceConnectLibWithAds.nativeSmall
        )

        mPickVideoListener = object : PickVideoListener {
            override fun onClickSelectOneVideo(videoItem: VideoItem) {
                // A one-element list keeps the result format the same as the many-video case, so
                // callers read one key either way.
                val listPathReturn = ArrayList<String>()
                listPathReturn.add(videoItem.path)

                val intentReturn = Intent()
                setResult(RESULT_OK, intentReturn)
                intentReturn.putStringArrayListExtra("KEY_SELECT_TO_VIDEO", listPathReturn)
                finish()
            }

            override fun onClickSelectManyVideo(listVideoItem: ArrayList<VideoItem>) {
                val listPathReturn = ArrayList<String>()
                // An empty selection still yields RESULT_OK, with an empty path list.
                for (videoItem in listVideoItem) {
                    listPathReturn.add(videoItem.path)
                }

                val intentReturn = Intent()
                setResult(RESULT_OK, intentReturn)
                intentReturn.putStringArrayListExtra("KEY_SELECT_TO_VIDEO", listPathReturn)
                finish()
            }
        }

    }
}
