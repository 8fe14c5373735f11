/*
 * Name and mobile pair; the constructor replaces the empty defaults, null included.
 */
package com.jaltalio.market.model.items;

public class PhoneItem {
	public String sname = "";
	public String smobile = "";
	public PhoneItem(String name,String mobile){
		sname = name;
		smobile = mobile;
	}
}
