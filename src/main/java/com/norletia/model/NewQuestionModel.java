/*
 * Holds one searched question, which Gson fills from the key named on each field. Its string
 * fields travel between components through a Parcel.
 */
package com.norletia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewQuestionModel implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("contentInHtml")
    public String contentInHtml;
    @SerializedName("answer")
    public String answer;
    @SerializedName("resolve")
    public String resolve;
    @SerializedName("subject")
    public String subject;
    @SerializedName("grade")
    public String grade;
    @SerializedName("questionType")
    public String questionType;
    @SerializedName("wrongQuestion")
    public boolean wrongQuestion;
    /**
     * Starts as an empty list whenever a constructor runs.
     */
    @SerializedName("knowledgePoints")
    public ArrayList<KnowledgeModel> knowledgePoints = new ArrayList<KnowledgeModel>();

    /**
     * Reads eight strings in the order writeToParcel writes them. wrongQuestion and
     * knowledgePoints are not read, so a rebuilt instance has false and an empty list.
     */
    protected NewQuestionModel(Parcel in) {
        id = in.readString();
        content = in.readString();
        contentInHtml = in.readString();
        answer = in.readString();
        resolve = in.readString();
        subject = in.readString();
        grade = in.readString();
        questionType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, content, contentInHtml, answer, resolve,
        // subject, grade, questionType.
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(contentInHtml);
        dest.writeString(answer);
        dest.writeString(resolve);
        dest.writeString(subject);
        dest.writeString(grade);
        dest.writeString(questionType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewQuestionModel> CREATOR = new Creator<NewQuestionModel>() {
        @Override
        public NewQuestionModel createFromParcel(Parcel in) {
            return new NewQuestionModel(in);
        }

        @Override
        public NewQuestionModel[] newArray(int size) {
            return new NewQuestionModel[size];
        }
    };
}
