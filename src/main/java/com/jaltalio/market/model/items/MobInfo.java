/*
 * Mutable device record; version code and push id start at 0, product id at 2, and the first
 * strings at null.
 */
package com.jaltalio.market.model.items;

public class MobInfo {
	public int mVersionCode=0;
	public String mUUID=null;
	public String mMac=null;
	public String mChannel=null;
	public int mPushId=0;
	public int mProductId=2;

	public String release;
	public String model;
	public String simid;
	public String imei;
	public String imsi;
	public int    sdk;
	public String tel;
}
