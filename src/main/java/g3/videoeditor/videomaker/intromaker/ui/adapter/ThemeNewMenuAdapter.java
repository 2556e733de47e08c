package g3.videoeditor.videomaker.intromaker.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import g3.videoeditor.videomaker.intromaker.model.theme_online.ThemeOnline;

/** The new themes; each shown item reports its category, so the category row can follow. */
public class ThemeNewMenuAdapter extends RecyclerView.Adapter<TextItemHolder> {
    public interface ThemeOnlineOnClick {
        void onClickThemeOnlineNew(int positionTheme);

        void onUpdateFolderTheme(String folderName);
    }

    private final ArrayList<ThemeOnline> listTheme;
    private ThemeOnlineOnClick onClick;

    public ThemeNewMenuAdapter(Context context, ArrayList<ThemeOnline> listTheme) {
        this.listTheme = listTheme;
    }

    public void setThemeOneLineOnClick(ThemeOnlineOnClick onClick) {
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public TextItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TextItemHolder holder, int position) {
        ThemeOnline theme = listTheme.get(position);
        holder.text.setText(theme.getName());
        if (onClick != null) onClick.onUpdateFolderTheme(theme.getNameFolderCate());
        holder.itemView.setOnClickListener(v -> {
            if (onClick != null) onClick.onClickThemeOnlineNew(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return listTheme.size();
    }
}
