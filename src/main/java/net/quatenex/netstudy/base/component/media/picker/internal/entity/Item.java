/*
 * Describes one media file, either read from a media-store cursor row or created for a file
 * outside the store, and passes between screens as a Parcelable. Items from the store get a
 * content Uri built from their id, under the images, video or general files collection that their
 * mime type picks. Items created directly carry id ITEM_ID_CAPTURE and the Uri and path they are
 * given. uri and path stay public and mutable, so a caller can point the same item at a new file.
 * equals and hashCode compare store items by id and mime type and captured items by path, so
 * SelectedCollection's set can find either kind.
 */
package net.quatenex.netstudy.base.component.media.picker.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import net.quatenex.netstudy.base.component.media.picker.MimeType;

/**
 * 相册里的一个媒体文件。uri、path可被修改（如裁剪后换成裁剪结果），path为null时由uri解析
 */
public class Item implements Parcelable {
    public static final long ITEM_ID_CAPTURE = -1;

    public final long id;
    public final String mimeType;
    public Uri uri;
    public String path;
    public final long size;
    public final long duration; // only for video, in ms

    /**
     * Example: an image/jpeg row with id 42 gets the images EXTERNAL_CONTENT_URI with 42 appended.
     * A mime type that is neither image nor video falls back to the external files collection.
     */
    private Item(long id, String mimeType, long size, long duration, String path) {
        this.id = id;
        this.mimeType = mimeType;
        Uri contentUri;
        if (MimeType.isImage(mimeType)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeType.isVideo(mimeType)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
        this.path = path;
    }

    /**
     * 不在媒体库里的文件（如刚拍的照片）
     */
    public Item(Uri uri, MimeType mimeType, String path) {
        // Size and duration are zero because the file has no store row to read them from.
        this.id = ITEM_ID_CAPTURE;
        this.mimeType = mimeType.toString();
        this.uri = uri;
        this.path = path;
        this.size = 0;
        this.duration = 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the two must change together.
     */
    protected Item(Parcel source) {
        id = source.readLong();
        mimeType = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
        path = source.readString();
        size = source.readLong();
        duration = source.readLong();
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * 从AlbumMediaLoader的游标当前行读取
     */
    public static Item valueOf(Cursor cursor) {
        // Duration and _data are optional. getColumnIndex gives -1 when the projection lacks them
        // (AlbumMediaLoader projects no duration), and they then fall back to 0 and null. The
        // other four columns must be present.
        int durationIndex = cursor.getColumnIndex("duration");
        int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        return new Item(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                durationIndex >= 0 ? cursor.getLong(durationIndex) : 0,
                dataIndex >= 0 ? cursor.getString(dataIndex) : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Item)) {
            return false;
        }
        Item other = (Item) obj;
        // If either side comes from the store, identity is id plus mime type. Two captured items
        // never match on id alone, since both hold ITEM_ID_CAPTURE.
        if (id != ITEM_ID_CAPTURE || other.id != ITEM_ID_CAPTURE) {
            return id == other.id && (mimeType != null ? mimeType.equals(other.mimeType) : other.mimeType == null);
        }
        // 拍照得到的文件按路径区分
        return path != null ? path.equals(other.path) : other.path == null && uri != null && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        // The path is mixed in only for captured items, in line with equals. Captured items with
        // null paths hash on id and mime type alone, which still agrees with equality by uri.
        int result = Long.valueOf(id).hashCode();
        if (mimeType != null) {
            result = 31 * result + mimeType.hashCode();
        }
        if (id == ITEM_ID_CAPTURE && path != null) {
            result = 31 * result + path.hashCode();
        }
        return result;
    }
}
