/*
 * Checks two ad behaviours of InstanceConnectLibWithAds under Robolectric. First, both ad-gated
 * callbacks have run by the time the calls return. Second, a native ad slot gets exactly one child
 * view unless AdsManager reports premium. The native test initialises AppConst from one activity
 * before building the activity whose context creates the slots. It idles the main looper after
 * each load so that posted work lands before the child count is read. The premium flag lives on
 * the AdsManager singleton, so the test switches it on only around the second load.
 */
package g3.moduleconnectlibwithads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import g3.moduleadsmanager.AdsManager;
import g3.videoeditor.AppConst;

@RunWith(RobolectricTestRunner.class)
public class InstanceConnectLibWithAdsTest {
    @Test
    public void adGatedActionsRunAtOnce() {
        AtomicInteger runs = new AtomicInteger();
        // The counter only reaches 2 if both the timed and the untimed variant invoke their
        // callback synchronously, before assertEquals runs.
        InstanceConnectLibWithAds.showInterstitialWithTime(() -> { runs.incrementAndGet(); return null; },
                InstanceConnectLibWithAds.time30s);
        InstanceConnectLibWithAds.showInterstitial(() -> { runs.incrementAndGet(); return null; });
        assertEquals(2, runs.get());
    }

    @Test
    public void nativeSlotShowsPlaceholderUnlessPremium() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        // AppConst is initialised with an activity that is only created at this point, and that
        // activity is started and resumed afterwards; the slots use a separate, fully set up
        // activity.
        AppConst.init(first.get());
        first.start().resume();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout slot = new LinearLayout(act);
        InstanceConnectLibWithAds.loadAdsNative(slot, InstanceConnectLibWithAds.nativeSmall);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, slot.getChildCount());

        AdsManager.getInstance().setPremium(true);
        LinearLayout premiumSlot = new LinearLayout(act);
        InstanceConnectLibWithAds.loadAdsNative(premiumSlot, InstanceConnectLibWithAds.nativeSmall);
        shadowOf(Looper.getMainLooper()).idle();
        // Premium is cleared before the assertion, so the singleton is back to false even when the
        // child-count check fails.
        AdsManager.getInstance().setPremium(false);
        assertEquals(0, premiumSlot.getChildCount());
    }
}
