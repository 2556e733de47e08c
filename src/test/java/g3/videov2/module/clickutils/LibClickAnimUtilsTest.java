/*
 * A single Robolectric test checks that the scale-touch listener from LibClickAnimUtils calls back
 * only when the finger lifts inside the view.
 */
package g3.videov2.module.clickutils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibClickAnimUtilsTest {
    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // downTime and eventTime are equal, which is enough for the single events sent here.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void clickOnlyOnUpInsideTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        // These bounds of 100x50 put (150,10) outside the view and (90,40) inside it.
        view.layout(0, 0, 100, 50);
        // A one-element array lets the lambda count calls.
        int[] clicks = {0};
        LibClickAnimUtils.Companion.setOnCustomTouchViewScaleNotOther(view, (v, e) -> clicks[0]++);

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, 10));
        // A press inside that is released outside gives no click.
        assertEquals(0, clicks[0]);

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 90, 40));
        assertEquals(1, clicks[0]);
    }
}
