/*
 * Wraps a non-cancelable dialog that shows a title, a bar and a percent label. Each show call
 * builds a fresh dialog, and updateProgress then drives both the bar and the label.
 */
package g3.coreview.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import g3.videoeditor.R;

/** A modal dialog with a title and a 0..100 progress bar. */
public class CustomProgressBar {
    public Dialog dialog;
    private ProgressBar progressBar;
    private TextView tvPercent;

    public void show(Activity activity, String title) {
        // A dialog still on screen is dismissed first, so two never stack.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_progress_bar);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.customProgressTvTitle)).setText(title);
        progressBar = dialog.findViewById(R.id.customProgressBar);
        tvPercent = dialog.findViewById(R.id.customProgressTvPercent);
        updateProgress(0);
        dialog.show();
    }

    public void updateProgress(int percent) {
        // Calls made before the first show are ignored, because the views are only looked up in
        // show.
        if (progressBar == null) return;
        progressBar.setProgress(percent);
        tvPercent.setText(percent + "%");
    }
}
