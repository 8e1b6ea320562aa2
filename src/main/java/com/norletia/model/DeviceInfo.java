/*
 * Device and location details: strings default to empty rather than null, coordinates to 0 and
 * deviceType to 1.
 */
package com.norletia.model;

public class DeviceInfo {

	public String brand = "";

	public String channel = "";

	public String deviceId = "";

	public String deviceVersion = "";

	public int deviceType = 1;

	public String dotName = "";

	public String dotTag = "";

	public String imei = "";

	public double latitude = 0;

	public double longitude = 0;

	public String model = "";

	public String packageName = "";

	public String sdkType = "";

	public String sdkVersion = "";
}
