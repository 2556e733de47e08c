/*
 * Thin factories: each of the first five functions builds and returns an action object from its
 * arguments without running it. The two delete helpers act on the file system at once, on the
 * calling thread.
 */
package g3.videoeditor.customView

import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.myinterface.SaveVideoListener
import java.io.File
import kotlin.jvm.internal.Ref

// CustomViewMain calls its save-step handlers by these names.

internal fun cropVideoDone(pathVideoOut: String, customViewMain: CustomViewMain, listener: SaveVideoListener, pathVideoInput: String) =
    MakeVideoDoneAction(pathVideoOut, customViewMain, listener, pathVideoInput)

/**
 * Builds the same MakeVideoDoneAction type as cropVideoDone; only the function name differs.
 */
internal fun addMusicDone(pathVideoOut: String, customViewMain: CustomViewMain, listener: SaveVideoListener, pathVideoInput: String) =
    MakeVideoDoneAction(pathVideoOut, customViewMain, listener, pathVideoInput)

internal fun addMusicFail(customViewMain: CustomViewMain, listener: SaveVideoListener) =
    FailVideoAction(customViewMain, listener)

/**
 * countDone and totalThread are Ref holders, so the action and anything else holding the same refs
 * share one count.
 */
internal fun callBackWhenAddToList(
    countDone: Ref.IntRef, totalThread: Ref.IntRef, customViewMain: CustomViewMain, mainEditorActivity: MainEditorActivity,
    listVideo: ArrayList<String>, mFileVideoOut: String, onMakeVideoDone: () -> Unit, pathFolderTMP: String, listener: SaveVideoListener,
) = JoinReadyAction(countDone, totalThread, customViewMain, mainEditorActivity, listVideo, mFileVideoOut, onMakeVideoDone, pathFolderTMP, listener)

internal fun splitSaveCancel(listVideo: ArrayList<String>, isErr: Ref.BooleanRef, listener: SaveVideoListener, customViewMain: CustomViewMain, pathFolderTMP: String) =
    SplitSaveCancelAction(listVideo, isErr, listener, customViewMain, pathFolderTMP)

internal fun splitSaveFail(listener: SaveVideoListener, customViewMain: CustomViewMain, pathFolderTMP: String) =
    SplitSaveFailAction(listener, customViewMain, pathFolderTMP)

/**
 * deleteRecursively removes the folder and everything in it, and returns false instead of throwing
 * when some part can't be deleted.
 */
internal fun deleteFolderTempCoroutine(pathFolderTemp: String, customViewMain: CustomViewMain) {
    File(pathFolderTemp).deleteRecursively()
}

internal fun deleteFileTmpCoroutine(file: File, customViewMain: CustomViewMain) {
    file.delete()
}
