/*
 * A knowledge point name held in NewQuestionModel's list; it writes that single string to a
 * Parcel.
 */
package com.norletia.model;

import android.os.Parcel;
import android.os.Parcelable;

class KnowledgeModel implements Parcelable {
	public String knowledgePointName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.knowledgePointName);
	}
}
