package g3.module.voicechanger.manager

/** A voice effect: effectID 0 leaves the voice as it is. */
class ItemEffect(val effectID: Int, val name: String)
