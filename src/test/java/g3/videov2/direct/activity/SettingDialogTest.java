/*
 * Exercises the settings dialog opened from the home's menu icon, using small helpers:
 * openSettings returns the latest shown dialog, and sheet idles and then finds an option sheet
 * fragment by tag. choose taps an option by index and applies it, started unwraps chooser intents,
 * and confirmGoOut accepts the leave-app popup. The tests cover several paths: quality and
 * image-count choices stored in Hawk and shown in the dialog, and rows that open mail, share,
 * privacy and market intents. They also check that a chosen language survives a fresh launch, that
 * the VIP popup's trial buys nothing, and that the save folder reaches the home and the stored
 * settings while restore reports a failure toast.
 */
package g3.videov2.direct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.orhanobut.hawk.Hawk;
import g3.videoeditor.ConfigCameraG;
import g3.videoeditor.InApp;
import g3.videoeditor.activity.MainPickImageActivity;
import g3.videoeditor.popup.PopupVip;
import g3.videov2.module.uihome.R;
import g3.videov2.module.uihome.dialog.ListFolderSaveDialog;
import g3.videov2.module.uihome.dialog.SettingDialog;
import g3.videov2.module.uihome.entities.SettingModel;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {
    /**
     * The menu click must be the last thing to show a dialog, because the result is simply the
     * latest dialog.
     */
    static Dialog openSettings(DirectUiHomeActivity home) {
        home.findViewById(R.id.uiHomeImgMenu).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Option sheets are fragments added by tag; idle lets the pending fragment transaction commit,
     * otherwise findFragmentByTag would return null and requireView would throw.
     */
    static View sheet(DirectUiHomeActivity home, String tag) {
        HomeTestUtil.idle();
        return home.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    /**
     * Before tapping, the option's text colour is asserted to equal the sheet title's colour, so
     * the chosen index is not already marked. Apply then commits the choice to the dialog and the
     * stored settings.
     */
    static void choose(View sheet, int index) {
        TextView option = (TextView) ((ViewGroup) sheet.findViewById(R.id.settingOptionsGroup)).getChildAt(index);
        assertEquals(((TextView) sheet.findViewById(R.id.settingOptionsTvTitle)).getCurrentTextColor(), option.getCurrentTextColor());
        option.performClick();
        sheet.findViewById(R.id.settingOptionsApply).performClick();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Some rows wrap their intent in ACTION_CHOOSER; in that case the inner EXTRA_INTENT is
     * returned, so callers can check the real action and data either way.
     */
    static Intent started(DirectUiHomeActivity home) {
        Intent i = shadowOf(home).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    /**
     * Rows that leave the app first show a confirmation popup whose OK button comes from the
     * editor module's R; the intent is started only after it is pressed.
     */
    static void confirmGoOut() {
        ShadowDialog.getLatestDialog().findViewById(g3.videoeditor.R.id.popupBtnOk).performClick();
    }

    @Test
    public void choicesAreStoredAndShownAndTheLinkRowsOpenTheirIntents() {
        DirectUiHomeActivity home = HomeTestUtil.startHome();
        Dialog setting = openSettings(home);
        setting.findViewById(R.id.uiSettingLayoutQualityEffect).performClick();
        // Index 2 of the quality sheet gives setting_quality_high and a stored quality of 2. Index
        // 0 of the image-count sheet gives 10, as the assertions below show.
        choose(sheet(home, "qualityeffect"), 2);
        setting.findViewById(R.id.uiSetingLayoutNumberOfImage).performClick();
        choose(sheet(home, "numberofimage"), 0);
        assertEquals(home.getString(R.string.setting_quality_high), text(setting, R.id.uiSettingTvEffectSelect));
        assertEquals("10", text(setting, R.id.uiSettingTvNumberOfImage));
        // Both choices are kept together as one SettingModel under the Hawk key "HAWK_SETTING".
        SettingModel stored = Hawk.get("HAWK_SETTING");
        assertEquals(2, stored.getMQuality());
        assertEquals(10, stored.getMTotalImage());

        setting.findViewById(R.id.uiSettingLayoutSendFeedback).performClick();
        // Feedback starts an intent whose data is a mailto: URI built from the email string
        // resource.
        assertEquals("mailto:" + home.getString(g3.videoeditor.R.string.email), started(home).getDataString());
        setting.findViewById(R.id.uiSettingLayoutShareApp).performClick();
        assertEquals(Intent.ACTION_SEND, started(home).getAction());
        setting.findViewById(R.id.uiSettingPrivatePolicy).performClick();
        confirmGoOut();
        assertEquals(home.getString(g3.videoeditor.R.string.url_privacy_policy), started(home).getDataString());
        setting.findViewById(R.id.uiSettingLayoutCheckForUpdate).performClick();
        confirmGoOut();
        assertEquals("market://details?id=" + home.getPackageName(), started(home).getDataString());
        // Back closes only the dialog; the home stays open, so its create-video button can be
        // tapped next.
        setting.findViewById(R.id.uiSettingImgBack).performClick();
        assertFalse(setting.isShowing());

        // The image picker is built from the intent the home started, so "0/10" shows that the
        // image count chosen above (index 0 → 10) reaches the picker as its limit.
        home.findViewById(R.id.uiHomeBgCreateVideo).performClick();
        MainPickImageActivity picker = Robolectric.buildActivity(MainPickImageActivity.class, started(home)).setup().get();
        assertEquals("0/10", ((TextView) picker.findViewById(g3.module.pickimage.R.id.txtCountPickImage)).getText().toString());
    }

    @Test
    public void languageAppliedRecreatesHomeAndTheNextStartKeepsIt() {
        DirectUiHomeActivity home = HomeTestUtil.startHome();
        Dialog setting = openSettings(home);
        setting.findViewById(R.id.uiSettingLayoutLanguage).performClick();
        View language = sheet(home, "language");
        language.findViewById(R.id.uiSettingLanguageRbVn).performClick();
        // Applying a language closes the settings dialog and destroys the home, which then
        // recreates itself in the new language.
        language.findViewById(R.id.uiSettingLanguageImgApply).performClick();
        HomeTestUtil.idle();
        assertFalse(setting.isShowing());
        assertTrue(home.isDestroyed());

        // launch goes through SplashActivity again, as a new start would, so the Vietnamese
        // setting must come from stored state and not from the destroyed activity.
        DirectUiHomeActivity next = HomeTestUtil.launch();
        assertEquals("vi", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The literal home label is checked so that the test proves the Vietnamese resources are
        // loaded, not only that the locale is set.
        assertEquals("Trang chủ", ((TextView) next.findViewById(R.id.uiHomeTvHome)).getText().toString());
        assertEquals(next.getString(R.string.setting_string_vietnam), text(openSettings(next), R.id.uiSettingTvLanguage));
    }

    @Test
    public void vipIconAndPremiumRowOpenTheVipPopupWhoseTrialBuysNothing() {
        DirectUiHomeActivity home = HomeTestUtil.startHome();
        // Both the VIP icon on the home and the Get Premium row in settings must open a showing
        // PopupVip.
        home.findViewById(R.id.uiHomeImgVip).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupVip && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Dialog setting = openSettings(home);
        setting.findViewById(R.id.uiSettingLayoutGetPremium).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof PopupVip && vip.isShowing());
        // The trial button starts the billing flow; the assertions expect settings to close while
        // the user stays non-VIP and the popup stays open until its close button is tapped.
        vip.findViewById(g3.videoeditor.R.id.btnTrialFree7Day).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // billing answers, settings closes
        assertFalse(setting.isShowing());
        assertFalse(InApp.isVip());
        assertTrue(vip.isShowing());
        vip.findViewById(g3.videoeditor.R.id.btnClosePopupVip).performClick();
        assertFalse(vip.isShowing());
    }

    @Test
    public void saveLocationReachesTheHomeAndRestoreReportsNoPurchase() throws Exception {
        // The folder has to exist on external storage before the home starts, so the folder list
        // dialog can offer it as a row.
        File folder = new File(Environment.getExternalStorageDirectory(), "MyVideos");
        assertTrue(folder.mkdirs());
        DirectUiHomeActivity home = HomeTestUtil.startHome();

        home.findViewById(R.id.uiHomeImgMenu).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        assertTrue(setting instanceof SettingDialog);

        setting.findViewById(R.id.uiSettingLayoutSaveLocation).performClick();
        Dialog folders = ShadowDialog.getLatestDialog();
        assertTrue(folders instanceof ListFolderSaveDialog);
        ViewGroup list = folders.findViewById(R.id.listFolderContainer);
        // Rows are matched by their text, not by position, so the order of the listed folders does
        // not matter.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals("MyVideos")) list.getChildAt(i).performClick();
        }
        HomeTestUtil.idle();
        // The chosen folder must appear in four places: the static ConfigCameraG path, the home's
        // gallery path, the dialog label (folder name only) and the stored SettingModel.
        assertEquals(folder.getAbsolutePath(), ConfigCameraG.fullPathFolderGalleryApp);
        assertEquals(folder.getAbsolutePath(), home.getMPathGalleryVideo());
        assertEquals("MyVideos", ((TextView) setting.findViewById(R.id.uiSettingTvSaveFolder)).getText().toString());
        assertEquals(folder.getAbsolutePath(), Hawk.<SettingModel>get("HAWK_SETTING").getMPathSave());

        setting.findViewById(R.id.uiSettingLayoutRestore).performClick();
        // Restore answers asynchronously, so the looper is pumped until a toast appears. With no
        // purchases, its text is the restore-failed message.
        HomeTestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(g3.videoeditor.R.string.message_restore_vip_fail), ShadowToast.getTextOfLatestToast());
    }
}
