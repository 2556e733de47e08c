package g3.videoeditor.videomaker.intromaker.utils.videoutils.model;

/**
 * Enum đại diện cho các loại hiệu ứng animation.
 */
public enum Animation {
    /**
     * ordinal() and values() follow this declaration order, so append new constants after
     * RANDOM_BAR.
     */
    NONE,//không có hiệu ứng
    FADE,//hiệu ứng hiện dần
    FLY,
    LANDING,
    ROTATION,
    GROW,
    FLIP_V,
    FLIP_H,
    RANDOM_BAR,
}
