package g3.videoeditor.videomaker.intromaker.ui.adapter;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import g3.videoeditor.videomaker.intromaker.data.entities.DataFolderTheme;
import mylibsutil.util.ExtraUtils;

/** The theme categories in a row; the checked one is highlighted. */
public class FolderThemeAdapterHorizontal extends RecyclerView.Adapter<TextItemHolder> {
    public interface FolderAdapterListener {
        void folderClick(int position, String folderName);
    }

    private final ArrayList<DataFolderTheme> listFolder;
    private FolderAdapterListener onFolderClick;
    private int checkedPosition = 0;

    public FolderThemeAdapterHorizontal(ArrayList<DataFolderTheme> listFolder) {
        this.listFolder = listFolder;
    }

    public void setOnFolderClick(FolderAdapterListener onFolderClick) {
        this.onFolderClick = onFolderClick;
    }

    public void checkFolderPosition(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TextItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TextItemHolder holder, int position) {
        DataFolderTheme folder = listFolder.get(position);
        holder.text.setText(folder.getNameCate(ExtraUtils.isLocaleVn()));
        holder.text.setBackgroundColor(position == checkedPosition ? Color.parseColor("#3949AB") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (onFolderClick != null && p != RecyclerView.NO_POSITION)
                onFolderClick.folderClick(p, listFolder.get(p).getNameCateFolder());
        });
    }

    @Override
    public int getItemCount() {
        return listFolder.size();
    }
}
