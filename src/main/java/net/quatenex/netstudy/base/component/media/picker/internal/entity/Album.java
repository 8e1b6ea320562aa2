/*
 * Holds one media-store image bucket as a fixed id, cover Uri and name plus a count that can grow.
 * It is built either from the current row of the cursor AlbumLoader returns or from a Parcel.
 * valueOf reads that row by the column names AlbumLoader declares, so the two must stay in step.
 * The id ALBUM_ID_ALL marks the extra row that covers every image, and that row always shows a
 * fixed name.
 */
package net.quatenex.netstudy.base.component.media.picker.internal.entity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import net.quatenex.netstudy.base.component.media.picker.internal.loader.AlbumLoader;

/**
 * 一个相册（媒体库里的一个bucket），ALBUM_ID_ALL为全部图片
 */
public class Album implements Parcelable {
    /**
     * The string form of -1; AlbumLoader writes it into the first row of its cursor so that isAll
     * can recognise that row after valueOf.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String ALBUM_NAME_ALL = "所有图片";

    private final String mId;
    private final Uri mCoverUri;
    private final String mDisplayName;
    private long mCount;

    public Album(String id, Uri coverUri, String albumName, long count) {
        mId = id;
        mCoverUri = coverUri;
        mDisplayName = albumName;
        mCount = count;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, cover, name, count);
     * changing the order on either side gives unparcelled albums wrong values.
     */
    Album(Parcel source) {
        mId = source.readString();
        mCoverUri = source.readParcelable(Uri.class.getClassLoader());
        mDisplayName = source.readString();
        mCount = source.readLong();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    /**
     * 从AlbumLoader的游标当前行读取
     */
    public static Album valueOf(Cursor cursor) {
        // A null cover column becomes a null Uri without going through Uri.parse. The all-images
        // row has one when the store has no images.
        String cover = cursor.getString(cursor.getColumnIndex(AlbumLoader.COLUMN_URI));
        return new Album(
                cursor.getString(cursor.getColumnIndex(AlbumLoader.COLUMN_BUCKET_ID)),
                cover == null ? null : Uri.parse(cover),
                cursor.getString(cursor.getColumnIndex(AlbumLoader.COLUMN_BUCKET_DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndex(AlbumLoader.COLUMN_COUNT)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeParcelable(mCoverUri, 0);
        dest.writeString(mDisplayName);
        dest.writeLong(mCount);
    }

    public String getId() {
        return mId;
    }

    public Uri getCoverUri() {
        return mCoverUri;
    }

    public long getCount() {
        return mCount;
    }

    /**
     * The count is the only state that changes after construction; it grows by one in place,
     * without going back to the store.
     */
    public void addCaptureCount() {
        mCount++;
    }

    /**
     * The context is not read. The all-images album always shows ALBUM_NAME_ALL, whatever name its
     * cursor row carried.
     */
    public String getDisplayName(Context context) {
        if (isAll()) {
            return ALBUM_NAME_ALL;
        }
        return mDisplayName;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(mId);
    }

    /**
     * True only for a count of exactly zero.
     */
    public boolean isEmpty() {
        return mCount == 0;
    }
}
