package g3.videoeditor.videomaker.intromaker.utils.videoutils.model;

/**
 * Enum đại diện cho các loại hiệu ứng hoạt cảnh cho hình ảnh chuyển động.
 */
public enum Effect {
  /**
   * ordinal() follows declaration order, so add new effects at the end.
   */
  NONE,     //không có hiệu ứng
  LEFT,     //Sang trái
  RIGHT,    //Sang phải
  UP,       //Lên trên
  DOWN,     //Xuống dưới
  ZOOM_IN,  //Zoom vào
  ZOOM_OUT, //Zoom ra
  ZOOM_IN_ROTATE, //Zoom vào và quay
  ZOOM_OUT_ROTATE, //Zoom ra và quay
  /**
   * Directions combine only with rotation, zoom-in plus rotation, or zoom-out plus rotation; no
   * constant pairs a direction with zoom alone.
   */
  LEFT_ROTATE,  //Trượt sang trái kết hợp quay
  RIGHT_ROTATE, //Trượt sang phải kết hợp quay
  UP_ROTATE,    //Trượt lên trên kết hợp quay
  DOWN_ROTATE, //Trượt xuống dưới kết hợp quay
  LEFT_ZOOM_IN_ROTATE, //Trượt sang trái kết hợp zoom vào và quay
  RIGHT_ZOOM_IN_ROTATE, //trượt sang phải kết hợp zoom và quay
  UP_ZOOM_IN_ROTATE, //Trượt lên trên kết hợp zoom vào và quay
  DOWN_ZOOM_IN_ROTATE, //Trượt xuống dưới kết hợp zoom và quay
  LEFT_ZOOM_OUT_ROTATE, //Trượt sang trái kết hợp zoom ra và quay
  RIGHT_ZOOM_OUT_ROTATE,
  UP_ZOOM_OUT_ROTATE,
  DOWN_ZOOM_OUT_ROTATE
  ;
}
