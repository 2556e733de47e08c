package g3.videoeditor.apdapter;

import androidx.recyclerview.widget.RecyclerView;

import g3.videoeditor.myinterface.OnItemClickSticker;

/** The editor lists: the selected row, the row to unselect once, and the click listener. */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public OnItemClickSticker onItemClick;
    private int indexSelected1 = 0;
    private int indexUnSelect = -1;

    public int getIndexSelected1() {
        return indexSelected1;
    }

    /** Keeps the old row in indexUnSelect and redraws both rows. */
    public void setIndexSelected1(int indexSelected1) {
        indexUnSelect = this.indexSelected1;
        notifyItemChanged(indexUnSelect);
        this.indexSelected1 = indexSelected1;
        notifyItemChanged(indexSelected1);
    }

    public int getIndexUnSelect() {
        return indexUnSelect;
    }

    public void setIndexUnSelect(int indexUnSelect) {
        this.indexUnSelect = indexUnSelect;
    }
}
