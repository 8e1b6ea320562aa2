/*
 * Wraps a list of AnswerModel so the whole list can travel as one Parcelable.
 */
package com.norletia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionResult implements Parcelable {

    public  ArrayList<AnswerModel> answers;

    public QuestionResult(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each answer is written through its own writeToParcel. A null list is written as length
        // -1 and reads back as null.
        dest.writeTypedList(answers);
    }

    protected QuestionResult(Parcel in) {
        // Rebuilds each element with AnswerModel.CREATOR, so the element type written and the type
        // read must stay the same.
        this.answers = in.createTypedArrayList(AnswerModel.CREATOR);
    }

    public static final Creator<QuestionResult> CREATOR = new Creator<QuestionResult>() {
        @Override
        public QuestionResult createFromParcel(Parcel source) {
            return new QuestionResult(source);
        }

        @Override
        public QuestionResult[] newArray(int size) {
            return new QuestionResult[size];
        }
    };
}
