/*
 * Record of a question image with its timestamps, id, paths, search type and source, passed
 * between components as a Parcelable.
 */
package com.norletia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionModel implements Parcelable {

    /**
     * Leaves the numbers 0 and the strings null.
     */
    public QuestionModel(){

    }

    public long create_time;

    public long update_time;

    public int id;

    public String image_path;

    public String image_id;

    public int search_type;

    public String from;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is long, long, int, string, string, int, string, and the Parcel constructor
        // must read in the same order.
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeInt(this.id);
        dest.writeString(this.image_path);
        dest.writeString(this.image_id);
        dest.writeInt(this.search_type);
        dest.writeString(this.from);
    }

    protected QuestionModel(Parcel in) {
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.id = in.readInt();
        this.image_path = in.readString();
        this.image_id = in.readString();
        this.search_type = in.readInt();
        this.from = in.readString();
    }

    /**
     * Static CREATOR that Parcel uses to rebuild single instances and arrays.
     */
    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel source) {
            return new QuestionModel(source);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
        }
    };
}
