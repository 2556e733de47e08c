package g3.videoeditor.videomaker.intromaker.ui.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The item of the home lists: one line of white text. */
public class TextItemHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public TextItemHolder(ViewGroup parent) {
        super(new TextView(parent.getContext()));
        text = (TextView) itemView;
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.WHITE);
    }
}
