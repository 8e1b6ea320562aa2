/*
 * Holds app and system identification strings behind getters and setters, and carries them between
 * components as a Parcelable.
 */
package com.norletia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelSys implements Parcelable
{

	private String app_name;
	private String app_ver;
	private String dev_model;
	private String sys_name;
	private String sys_ver;
	private String version;
	
	
	
	/**
	 * Leaves all six fields null until the setters fill them.
	 */
	public ModelSys() {
		
	}
	public String getApp_name() {
		return app_name;
	}



	public String getApp_ver() {
		return app_ver;
	}



	public String getDev_model() {
		return dev_model;
	}



	public String getSys_name() {
		return sys_name;
	}



	public String getSys_ver() {
		return sys_ver;
	}



	public String getVersion() {
		return version;
	}



	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}



	public void setApp_ver(String app_ver) {
		this.app_ver = app_ver;
	}



	public void setDev_model(String dev_model) {
		this.dev_model = dev_model;
	}



	public void setSys_name(String sys_name) {
		this.sys_name = sys_name;
	}



	public void setSys_ver(String sys_ver) {
		this.sys_ver = sys_ver;
	}



	public void setVersion(String version) {
		this.version = version;
	}



	@Override
	public String toString() {
		return "ModelSys [app_name=" + app_name + ", app_ver=" + app_ver
				+ ", dev_model=" + dev_model + ", sys_name=" + sys_name
				+ ", sys_ver=" + sys_ver + "]";
	}



	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the six strings in declaration order. The Parcel constructor reads them back in
		// the same order, so adding a field means changing both methods.
		dest.writeString(this.app_name);
		dest.writeString(this.app_ver);
		dest.writeString(this.dev_model);
		dest.writeString(this.sys_name);
		dest.writeString(this.sys_ver);
		dest.writeString(this.version);
	}

	protected ModelSys(Parcel in) {
		this.app_name = in.readString();
		this.app_ver = in.readString();
		this.dev_model = in.readString();
		this.sys_name = in.readString();
		this.sys_ver = in.readString();
		this.version = in.readString();
	}

	/**
	 * Static CREATOR that Parcel uses to rebuild single instances and arrays.
	 */
	public static final Parcelable.Creator<ModelSys> CREATOR = new Parcelable.Creator<ModelSys>() {
		@Override
		public ModelSys createFromParcel(Parcel source) {
			return new ModelSys(source);
		}

		@Override
		public ModelSys[] newArray(int size) {
			return new ModelSys[size];
		}
	};
}
