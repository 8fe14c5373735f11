package com.jaltalio.market.model.items;

import java.util.List;

/**
 * A category of the catalogue with its sub-categories; sclsid is the parent's clsid, 0 at the top.
 */
public class ClsDataItem {
	/**
	 * clsid is the value that children carry as sclsid and that fetchAppList takes.
	 */
	public int clsid;
	public int sclsid;
	public String clsname;
	public String icon;
	public long data_update_time;
	public List<Sonlist> sonlist;
}
