/*
 * The click callback used by LibClickAnimUtils; it receives the view and its release event.
 */
package g3.videov2.module.clickutils;

import android.view.MotionEvent;
import android.view.View;

public interface OnCustomClickListener {
    void onCustomClick(View v, MotionEvent event);
}
