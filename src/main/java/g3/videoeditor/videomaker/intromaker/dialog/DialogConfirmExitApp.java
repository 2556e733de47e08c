package g3.videoeditor.videomaker.intromaker.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import g3.videoeditor.videomaker.intromaker.R;

/** Asks before leaving the app; OK finishes the activity. */
public class DialogConfirmExitApp {
    /** Receives the dialog's ad layout, to be shown on the screen. Ads never load here. */
    public interface OnAdLayout {
        void onAdLayout(View layout);
    }

    private final AlertDialog dialog;

    public DialogConfirmExitApp(Activity activity, OnAdLayout onAdLayout) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_app_message)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.finish())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Shows the dialog; an ad would go into {@code adContainer}. */
    public void showWithAd(RelativeLayout adContainer) {
        dialog.show();
    }
}
