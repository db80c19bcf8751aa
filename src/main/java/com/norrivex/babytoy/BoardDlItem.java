/*
 * Carries one board from the server index to another screen as a Parcelable. writeToParcel writes
 * the nine fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * Both must change together, or every field after the first mismatch is read from the wrong
 * position.
 */
package com.norrivex.babytoy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Downloadable board, as listed in the server's board index
 */
public final class BoardDlItem implements Parcelable {

    public static final Parcelable.Creator<BoardDlItem> CREATOR = new BoardDlItemCreator();

    int index;

    String dirname;

    String name;

    double price;

    String thumb;

    String preview;

    String[] files;

    BoardStatus status;

    int downloads;

    BoardDlItem(int index, String dirname, String name, double price,
            String thumb, String preview, String[] files, BoardStatus status, int downloads) {
        this.index = index;
        this.dirname = dirname;
        this.name = name;
        this.price = price;
        this.thumb = thumb;
        this.preview = preview;
        this.files = files;
        this.status = status;
        this.downloads = downloads;
    }

    BoardDlItem(Parcel source) {
        index = source.readInt();
        dirname = source.readString();
        name = source.readString();
        price = source.readDouble();
        thumb = source.readString();
        preview = source.readString();
        files = source.createStringArray();
        // status travels as its enum name. valueOf throws if the string read matches no
        // BoardStatus constant, so both sides need the same enum.
        status = BoardStatus.valueOf(source.readString());
        downloads = source.readInt();
    }

    @Override
    public final int describeContents() {
        // No field holds a file descriptor, so no special contents flag is reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(dirname);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeString(thumb);
        dest.writeString(preview);
        // Parcel writes a null array as a length of -1, and createStringArray turns that back into
        // null.
        dest.writeStringArray(files);
        // On the writing side, a null status would throw here before anything is sent.
        dest.writeString(status.name());
        dest.writeInt(downloads);
    }
}
