/*
 * Touch callback that receives the view and the raw MotionEvent.
 */
package lib.mylibutils;

import android.view.MotionEvent;
import android.view.View;

public interface OnCustomClickListener {
    void OnCustomClick(View v, MotionEvent event);
}
