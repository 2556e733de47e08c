/*
 * Callback interface: one method receives a single VideoItem, the other an ArrayList of them.
 */
package g3.videov2.module.selectvideo.appinterface

import g3.videov2.module.medialoader.bean.VideoItem

interface PickVideoListener {
    fun onClickSelectOneVideo(videoItem: VideoItem)
    fun onClickSelectManyVideo(listVideoItem: ArrayList<VideoItem>)
}
