/*
 * Collects the saved videos from VideoUtils.dumpVideos and the mp3s in
 * GlobalDef.DEFAULT_FOLDER_OUTPUT into one list. It orders the list with
 * VideoUtils.sortVideoByDate and shows it through HomeSaveGalleryAdapter in a vertical
 * RecyclerView.
 */
package g3.videoeditor.videomaker.intromaker.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import g3.coreview.GlobalDef;
import g3.videoeditor.videomaker.intromaker.model.Video;
import g3.videoeditor.videomaker.intromaker.ui.adapter.HomeSaveGalleryAdapter;
import g3.videoeditor.videomaker.intromaker.utils.VideoUtils;

/** All saved videos and mp3s, newest first. */
public class YourGalleryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied into a new ArrayList, so appending the mp3s leaves the list that dumpVideos
        // returned unchanged.
        List<Video> all = new ArrayList<>(VideoUtils.dumpVideos(this));
        all.addAll(VideoUtils.getListMp3(this, GlobalDef.DEFAULT_FOLDER_OUTPUT));
        RecyclerView list = new RecyclerView(this);
        // Opaque dark background, so the adapter's white row text stays readable.
        list.setBackgroundColor(0xFF1B1B1F);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new HomeSaveGalleryAdapter(this, VideoUtils.sortVideoByDate(all)));
        setContentView(list);
    }
}
