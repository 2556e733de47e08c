/*
 * Initialises InApp on a Robolectric activity with three callbacks that append to a log, after
 * setting up Hawk. After the main looper is idled, only the loaded callback may have run, so the
 * failure and VIP callbacks stay silent. Launching billing afterwards must still leave InApp.isVip
 * false.
 */
package g3.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {
    @Test
    public void staysNotVipAndBuysNothing() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Hawk.init(act).build();
        StringBuilder calls = new StringBuilder();
        InApp inApp = new InApp();
        inApp.init(act, () -> { calls.append("loaded "); return null; }, () -> { calls.append("fail "); return null; },
                () -> { calls.append("vip "); return null; });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loaded ", calls.toString());

        inApp.launchBilling();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InApp.isVip());
    }
}
