/*
 * Account binding result that travels between components as a Parcelable, with a toString for
 * logging.
 */
package com.norletia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BindResult implements Parcelable {

	public String url;

	public String mobile;

	public String loginname;

	public String token;

	public boolean ismobilebind;

	public boolean is_login;

	public boolean userId;

	public String jid;

	public String userid;

	@Override
	public String toString() {
		return "BindResult [url=" + url + ", mobile=" + mobile
				+ ", loginname=" + loginname + ", token=" + token
				+ ", ismobilebind=" + ismobilebind + ", is_login=" + is_login
				+ ", userId=" + userId + ", jid=" + jid + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeString(this.mobile);
		dest.writeString(this.loginname);
		dest.writeString(this.token);
		// Each boolean is written as a single byte, 1 or 0, between the four leading strings and
		// the two trailing ones.
		dest.writeByte(this.ismobilebind ? (byte) 1 : (byte) 0);
		dest.writeByte(this.is_login ? (byte) 1 : (byte) 0);
		dest.writeByte(this.userId ? (byte) 1 : (byte) 0);
		dest.writeString(this.jid);
		dest.writeString(this.userid);
	}

	/**
	 * Leaves the strings null and the booleans false.
	 */
	public BindResult() {
	}

	/**
	 * Reads in the same order as writeToParcel. Any non-zero byte becomes true.
	 */
	protected BindResult(Parcel in) {
		this.url = in.readString();
		this.mobile = in.readString();
		this.loginname = in.readString();
		this.token = in.readString();
		this.ismobilebind = in.readByte() != 0;
		this.is_login = in.readByte() != 0;
		this.userId = in.readByte() != 0;
		this.jid = in.readString();
		this.userid = in.readString();
	}

	public static final Creator<BindResult> CREATOR = new Creator<BindResult>() {
		@Override
		public BindResult createFromParcel(Parcel source) {
			return new BindResult(source);
		}

		@Override
		public BindResult[] newArray(int size) {
			return new BindResult[size];
		}
	};
}
