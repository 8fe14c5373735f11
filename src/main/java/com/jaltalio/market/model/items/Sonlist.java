/*
 * Public class id, class name and icon for one sub-entry.
 */
package com.jaltalio.market.model.items;

public class Sonlist {
	public  int clsid;
	public  String clsname;
	public  String icon;
}
