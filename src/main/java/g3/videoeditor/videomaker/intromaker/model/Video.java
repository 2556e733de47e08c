/*
 * Parcelable record of a saved file's path, modification time and type, so it can travel in an
 * Intent, such as SaveActivity's "video" extra.
 */
package g3.videoeditor.videomaker.intromaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A saved file of the home gallery. typeVideo: 0 video, 1 mp3, 2 the "add" placeholder. */
public class Video implements Parcelable {
    private String path;
    private long dateModified;
    private int typeVideo;

    /**
     * For items with no file: path stays null and dateModified 0.
     */
    public Video(int typeVideo) {
        this.typeVideo = typeVideo;
    }

    /**
     * typeVideo keeps its default 0, so such an item counts as a video until setTypeVideo changes
     * it.
     */
    public Video(String path, long dateModified) {
        this.path = path;
        this.dateModified = dateModified;
    }

    /**
     * Reads in the exact order writeToParcel writes, path, dateModified, typeVideo; changing one
     * order without the other misreads the fields.
     */
    protected Video(Parcel in) {
        path = in.readString();
        dateModified = in.readLong();
        typeVideo = in.readInt();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getPath() { return path; }
    public long getDateModified() { return dateModified; }
    public int getTypeVideo() { return typeVideo; }
    public void setTypeVideo(int typeVideo) { this.typeVideo = typeVideo; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(dateModified);
        dest.writeInt(typeVideo);
    }
}
