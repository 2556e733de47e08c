/*
 * Single-method callback taking the position of a clicked item in a list.
 */
package g3.videoeditor.myinterface;

public interface OnItemClickSticker {
    void OnItemClick(int position);
}
