package bzlibs.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView adapter that reports the selected position to an {@link OnItemSelected}. */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnItemSelected {
        void onSelected(int position);
    }

    protected OnItemSelected onItemSelected;

    public void setOnItemSelected(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }
}
