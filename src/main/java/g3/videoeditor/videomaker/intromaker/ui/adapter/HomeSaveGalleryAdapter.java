package g3.videoeditor.videomaker.intromaker.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import g3.videoeditor.videomaker.intromaker.model.Video;

/** The saved videos and mp3s; the type 2 item is the "add" button. */
public class HomeSaveGalleryAdapter extends RecyclerView.Adapter<TextItemHolder> {
    public interface OnClickItemYourGalleryListener {
        void onClickItem(int position);

        void onDeleteItem(int position);
    }

    private final List<Video> listVideo;
    private OnClickItemYourGalleryListener listener;

    public HomeSaveGalleryAdapter(Context context, List<Video> listVideo) {
        this.listVideo = listVideo;
    }

    public void setOnClickItemFolderListener(OnClickItemYourGalleryListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TextItemHolder holder, int position) {
        Video video = listVideo.get(position);
        holder.text.setText(video.getTypeVideo() == 2 ? "+" : new File(video.getPath()).getName());
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (listener != null && p != RecyclerView.NO_POSITION) listener.onClickItem(p);
        });
    }

    @Override
    public int getItemCount() {
        return listVideo.size();
    }
}
