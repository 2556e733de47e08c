/*
 * Checks how formatSeconds turns milliseconds into clock text.
 */
package g3.videoeditor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    @Test
    public void formatSecondsShowsMinutesAndHours() {
        // 999 ms truncates to zero seconds, while 3,601,000 ms is 1 h 0 min 1 s and adds an
        // unpadded hour field.
        assertEquals("00:00", AppUtil.INSTANCE.formatSeconds(999L));
        assertEquals("01:05", AppUtil.INSTANCE.formatSeconds(65_000));
        assertEquals("1:00:01", AppUtil.INSTANCE.formatSeconds(3_601_000L));
    }
}
