/*
 * Holds one answer result. Gson fills it from the JSON key named on each field, and it travels
 * between components as a Parcelable.
 */
package com.norletia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerModel  implements Parcelable {

    @SerializedName("subject")
    public int subject ;

    @SerializedName("question_id")
    public String question_id;

    @SerializedName("question_body")
    public String question_body;

    /**
     * The JSON key is "question_body_html", not the field name, and quesiton_answer below also
     * differs from its key. Match on the annotation value when renaming either field.
     */
    @SerializedName("question_body_html")
    public String question_html;

    @SerializedName("answer_analysis")
    public String answer_analysis;

    @SerializedName("question_tag")
    public String question_tag;

    @SerializedName("question_answer")
    public String quesiton_answer;

    @SerializedName("score")

    public double score;

    /**
     * Defaults are empty strings, score 0.0 and subject -1. Gson uses this no-argument
     * constructor, so keys missing from the JSON keep these values.
     */
    public AnswerModel() {
        question_id = "";

        question_body = "";

        question_html = "";

        answer_analysis = "";

        question_tag = "";

        quesiton_answer = "";

        score= 0.0;

        subject = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is one int, six strings, then one double. The Parcel constructor must read in
        // exactly this order, or later fields get shifted values.
        dest.writeInt(this.subject);
        dest.writeString(this.question_id);
        dest.writeString(this.question_body);
        dest.writeString(this.question_html);
        dest.writeString(this.answer_analysis);
        dest.writeString(this.question_tag);
        dest.writeString(this.quesiton_answer);
        dest.writeDouble(this.score);
    }

    protected AnswerModel(Parcel in) {
        this.subject = in.readInt();
        this.question_id = in.readString();
        this.question_body = in.readString();
        this.question_html = in.readString();
        this.answer_analysis = in.readString();
        this.question_tag = in.readString();
        this.quesiton_answer = in.readString();
        this.score = in.readDouble();
    }

    /**
     * Parcel needs this static CREATOR to rebuild single instances and arrays of them.
     */
    public static final Creator<AnswerModel> CREATOR = new Creator<AnswerModel>() {
        @Override
        public AnswerModel createFromParcel(Parcel source) {
            return new AnswerModel(source);
        }

        @Override
        public AnswerModel[] newArray(int size) {
            return new AnswerModel[size];
        }
    };
}
