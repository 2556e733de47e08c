/*
 * Lists theme categories by localized name, Vietnamese when ExtraUtils.isLocaleVn is true and
 * English otherwise. The row at checkedPosition is painted blue and the rest stay transparent. A
 * tap reports the position and the category's folder key, but the highlight moves only when
 * checkFolderPosition is called.
 */
package g3.videoeditor.videomaker.intromaker.ui.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import g3.videoeditor.videomaker.intromaker.data.entities.DataFolderTheme;
import mylibsutil.util.ExtraUtils;

/** The theme categories in a row; the checked one is highlighted. */
public class FolderThemeAdapterHorizontal extends TextListAdapter<DataFolderTheme> {
    public interface FolderAdapterListener {
        void folderClick(int position, String folderName);
    }

    private FolderAdapterListener onFolderClick;
    /**
     * Starts at 0, so the first category is highlighted before any call.
     */
    private int checkedPosition = 0;

    public FolderThemeAdapterHorizontal(ArrayList<DataFolderTheme> listFolder) {
        super(listFolder);
    }

    public void setOnFolderClick(FolderAdapterListener onFolderClick) {
        this.onFolderClick = onFolderClick;
    }

    public void checkFolderPosition(int position) {
        checkedPosition = position;
        // Rebinds every row, so the old highlight is cleared as the new one is set.
        notifyDataSetChanged();
    }

    @Override
    protected String text(DataFolderTheme folder) {
        return folder.getNameCate(ExtraUtils.isLocaleVn());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.text.setBackgroundColor(position == checkedPosition ? Color.parseColor("#3949AB") : Color.TRANSPARENT);
    }

    @Override
    protected void onClick(int position) {
        // No listener means taps are ignored.
        if (onFolderClick != null) onFolderClick.folderClick(position, list.get(position).getNameCateFolder());
    }
}
