package g3.videoeditor.videomaker.intromaker.ui.adapter.sticker;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bazooka.networklibs.core.model.ListSticker;

import java.util.ArrayList;

import bzlibs.adapter.BaseAdapter;
import g3.videoeditor.videomaker.intromaker.ui.adapter.TextItemHolder;

/** The sticker packs not yet downloaded. */
public class ListStickerNewAdapter extends BaseAdapter<TextItemHolder> {
    private final ArrayList<ListSticker> listSticker;

    public ListStickerNewAdapter(Context context, ArrayList<ListSticker> listSticker) {
        this.listSticker = listSticker;
    }

    @NonNull
    @Override
    public TextItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TextItemHolder holder, int position) {
        holder.text.setText(listSticker.get(position).getFolder());
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (onItemSelected != null && p != RecyclerView.NO_POSITION) onItemSelected.onSelected(p);
        });
    }

    @Override
    public int getItemCount() {
        return listSticker.size();
    }
}
