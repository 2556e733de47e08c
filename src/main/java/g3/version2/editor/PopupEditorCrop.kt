package g3.version2.editor

import g3.videoeditor.activity.MainEditorActivity

/** The photo crop popup that PopupEditorCropInsideCenter keeps; nothing shows it yet. */
class PopupEditorCrop(val mainEditorActivity: MainEditorActivity)
