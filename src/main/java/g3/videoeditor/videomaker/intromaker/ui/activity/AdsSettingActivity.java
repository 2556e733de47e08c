/*
 * Shows one padded TextView with the ads setting message as the whole screen. A tap on it finishes
 * the activity.
 */
package g3.videoeditor.videomaker.intromaker.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import g3.videoeditor.videomaker.intromaker.R;

/** Tells that the app shows ads; a tap closes it. */
public class AdsSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // 32 raw pixels per side, not scaled by screen density.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.ads_setting_message);
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
