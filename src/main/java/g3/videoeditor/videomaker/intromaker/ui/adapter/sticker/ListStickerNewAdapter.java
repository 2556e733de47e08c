/*
 * Lists sticker packs by folder name and keeps the given list by reference. Taps use
 * TextListAdapter's default, which reports the position to onItemSelected when one is set.
 */
package g3.videoeditor.videomaker.intromaker.ui.adapter.sticker;

import android.content.Context;

import com.bazooka.networklibs.core.model.ListSticker;

import java.util.ArrayList;

import g3.videoeditor.videomaker.intromaker.ui.adapter.TextListAdapter;

/** The sticker packs not yet downloaded. */
public class ListStickerNewAdapter extends TextListAdapter<ListSticker> {
    public ListStickerNewAdapter(Context context, ArrayList<ListSticker> listSticker) {
        super(listSticker);
    }

    @Override
    protected String text(ListSticker sticker) {
        return sticker.getFolder();
    }
}
