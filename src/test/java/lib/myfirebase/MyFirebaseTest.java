/*
 * Checks under Robolectric that MyFirebase.initFirebaseRemote, given the remote-config defaults
 * XML and the key named in the string resources, hands that key's value to OnSuccess. AdsManager,
 * set from that value, must then report TAB_HOME for the home-tab video. An unknown key must reach
 * OnFail instead.
 */
package lib.myfirebase;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import g3.moduleadsmanager.AdsManager;
import g3.videoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseTest {
    /**
     * Holds whatever the callback delivered, the success payload or the literal FAIL, so each
     * call's outcome can be asserted as one string.
     */
    private final StringBuilder got = new StringBuilder();
    private final OnFetch fetch = new OnFetch() {
        @Override public void OnSuccess(String data) { got.append(data); }
        @Override public void OnFail() { got.append("FAIL"); }
    };

    @Test
    public void remoteConfigServesTheDefaultsEntryForTheKey() {
        Context c = RuntimeEnvironment.getApplication();
        MyFirebase.initFirebaseRemote(c, R.xml.remote_config_defaults, c.getString(R.string.key_remote_firebase), false, fetch);
        AdsManager.getInstance().setAdsControl(got.toString());
        assertEquals("TAB_HOME", AdsManager.getInstance().getAdsControl().getTabHomeVideo());

        // Emptied so the second assertion sees only the unknown key's outcome, not the first
        // call's payload.
        got.setLength(0);
        MyFirebase.initFirebaseRemote(c, R.xml.remote_config_defaults, "no_such_key", false, fetch);
        assertEquals("FAIL", got.toString());
    }
}
