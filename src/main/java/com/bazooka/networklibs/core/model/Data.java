/*
 * A Gson model of the sticker catalogue. The annotation binds the field by its JSON key, and the
 * getter returns null when that key is absent.
 */
package com.bazooka.networklibs.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The sticker catalogue JSON: {"listStickers": [...]}. */
public class Data {
    @SerializedName("listStickers")
    private List<ListSticker> listStickers;

    public List<ListSticker> getListStickers() {
        return listStickers;
    }
}
