package g3.moduleconnectlibwithads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class InstanceConnectLibWithAdsTest {
    @Test
    public void adGatedActionsRunAtOnce() {
        AtomicInteger runs = new AtomicInteger();
        InstanceConnectLibWithAds.showInterstitialWithTime(() -> { runs.incrementAndGet(); return null; },
                InstanceConnectLibWithAds.time30s);
        InstanceConnectLibWithAds.showInterstitial(() -> { runs.incrementAndGet(); return null; });
        assertEquals(2, runs.get());
    }
}
