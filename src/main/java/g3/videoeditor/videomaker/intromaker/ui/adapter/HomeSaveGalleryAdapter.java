/*
 * Shows each saved Video by its file name and the item typed GlobalDef.HOME_TYPE_ADD as "+". Taps
 * reach onClickItem with the row position, and only when a listener is set.
 */
package g3.videoeditor.videomaker.intromaker.ui.adapter;

import android.content.Context;

import java.io.File;
import java.util.List;

import g3.coreview.GlobalDef;
import g3.videoeditor.videomaker.intromaker.model.Video;

/** The saved videos and mp3s; the type 2 item is the "add" button. */
public class HomeSaveGalleryAdapter extends TextListAdapter<Video> {
    public interface OnClickItemYourGalleryListener {
        void onClickItem(int position);

        void onDeleteItem(int position);
    }

    private OnClickItemYourGalleryListener listener;

    public HomeSaveGalleryAdapter(Context context, List<Video> listVideo) {
        super(listVideo);
    }

    public void setOnClickItemFolderListener(OnClickItemYourGalleryListener listener) {
        this.listener = listener;
    }

    @Override
    protected String text(Video video) {
        // The add item is checked first because it has no path, and new File with a null path
        // would throw.
        return video.getTypeVideo() == GlobalDef.HOME_TYPE_ADD ? "+" : new File(video.getPath()).getName();
    }

    @Override
    protected void onClick(int position) {
        if (listener != null) listener.onClickItem(position);
    }
}
