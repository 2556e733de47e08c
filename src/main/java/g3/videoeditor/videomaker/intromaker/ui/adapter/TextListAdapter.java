/*
 * Base RecyclerView adapter for the home lists. Each row is a TextView built in code, its text
 * comes from the subclass's text method, and its tap goes to onClick. By default onClick forwards
 * to BaseAdapter's onItemSelected when one is set. The list is kept by reference, so changes to it
 * appear only after the adapter is notified.
 */
package g3.videoeditor.videomaker.intromaker.ui.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import bzlibs.adapter.BaseAdapter;

/** A home list shown as one line of text a row; a tap reports the row's position. */
public abstract class TextListAdapter<T> extends BaseAdapter<TextListAdapter.Holder> {
    /** One line of white text. */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        Holder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
            text = (TextView) itemView;
            // 8 dp in pixels. Example: density 2.0 gives 16 px of padding per side.
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setTextColor(Color.WHITE);
        }
    }

    protected final List<T> list;

    protected TextListAdapter(List<T> list) {
        this.list = list;
    }

    protected abstract String text(T item);

    protected void onClick(int position) {
        if (onItemSelected != null) onItemSelected.onSelected(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(text(list.get(position)));
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, not at bind, so a row moved since binding reports its current
            // index. NO_POSITION means the row is leaving, and the tap is dropped.
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION) onClick(p);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
