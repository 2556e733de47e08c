/*
 * A Parcelable model of one sticker pack. Gson fills it from the catalogue, and a Parcel carries
 * its two fields in a fixed order.
 */
package com.bazooka.networklibs.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One sticker pack of the catalogue: its folder and how many images it holds. */
public class ListSticker implements Parcelable {
    private String folder;
    private int totalImage;

    /**
     * Reads the fields in the order writeToParcel writes them, folder then totalImage. Changing
     * one order without the other mixes up the values.
     */
    protected ListSticker(Parcel in) {
        folder = in.readString();
        totalImage = in.readInt();
    }

    /**
     * Android looks up CREATOR by name to rebuild the object from a Parcel.
     */
    public static final Creator<ListSticker> CREATOR = new Creator<ListSticker>() {
        @Override
        public ListSticker createFromParcel(Parcel in) {
            return new ListSticker(in);
        }

        @Override
        public ListSticker[] newArray(int size) {
            return new ListSticker[size];
        }
    };

    public String getFolder() {
        return folder;
    }

    public int getTotalImage() {
        return totalImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folder);
        dest.writeInt(totalImage);
    }
}
