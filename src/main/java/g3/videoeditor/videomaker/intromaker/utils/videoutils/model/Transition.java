package g3.videoeditor.videomaker.intromaker.utils.videoutils.model;

/**
 * Enum đại diện cho các loại hiệu ứng chuyển cảnh giữa các hình ảnh.
 */
public enum Transition {
  /**
   * ordinal() and values() follow declaration order, so add new transitions after SLIDE_DOWN.
   */
  NONE, //Không có hiệu ứng đặc biệt
  CLOCK,
  CIRCLE,
  DISSOLVE,
  BLIND_V,
  FADE,
  ZOOM,
  BLIND_H,
  BOARD,
  SLIDE_LEFT,
  FLASH_W,
  FLASH_B,
  SLIDE_RIGHT,
  SLIDE_UP,
  SLIDE_DOWN
  ;
}
