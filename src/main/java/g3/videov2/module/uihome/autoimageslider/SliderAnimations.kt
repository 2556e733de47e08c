package g3.videov2.module.uihome.autoimageslider

/** Page change animation of a SliderView. */
enum class SliderAnimations { SIMPLETRANSFORMATION }
