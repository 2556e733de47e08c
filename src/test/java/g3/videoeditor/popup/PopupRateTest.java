/*
 * Checks that the rate prompt's shared flag is set on a fresh run and that one show clears it, so
 * the prompt is asked only once.
 */
package g3.videoeditor.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupRateTest {
    @Test
    public void rateIsAskedOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PopupRate.Companion.isShowPopupRate());
        // The callback does nothing and returns null.
        new PopupRate(activity, () -> null).show();
        assertFalse(PopupRate.Companion.isShowPopupRate());
    }
}
