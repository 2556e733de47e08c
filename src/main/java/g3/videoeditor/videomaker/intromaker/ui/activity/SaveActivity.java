/*
 * Builds a one-TextView screen from the Intent extras. When "type" is "VIDEO", the path comes from
 * the Parcelable Video in "video"; otherwise it comes from the "music" string. The text shows only
 * the file name, and a tap asks another app to open the file as video or audio, with a toast when
 * none can.
 */
package g3.videoeditor.videomaker.intromaker.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import g3.videoeditor.videomaker.intromaker.R;
import g3.videoeditor.videomaker.intromaker.model.Video;

/** A saved video ("video") or mp3 ("music"): its name; a tap plays it. */
public class SaveActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        boolean isVideo = extras != null && "VIDEO".equals(extras.getString("type"));
        Video video = isVideo ? extras.getParcelable("video") : null;
        // A "VIDEO" intent without a "video" extra falls back to the "music" string; with no
        // extras at all, path is null.
        String path = video != null ? video.getPath() : extras == null ? null : extras.getString("music");
        TextView name = new TextView(this);
        name.setPadding(32, 32, 32, 32);
        name.setText(path == null ? "" : new File(path).getName());
        name.setOnClickListener(v -> {
            // A null path leaves the text empty and makes taps do nothing.
            if (path == null) return;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), isVideo ? "video/*" : "audio/*"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.message_can_not_play_video, Toast.LENGTH_SHORT).show();
            }
        });
        setContentView(name);
    }
}
