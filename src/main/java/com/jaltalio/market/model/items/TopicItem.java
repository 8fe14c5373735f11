package com.jaltalio.market.model.items;

import java.util.List;

/**
 * A topic of the catalogue: a named list of apps within a category.
 */
public class TopicItem {
	/**
	 * tid is the key that fetchTopicApps takes. clsid names the category the topic belongs to.
	 */
	public int tid;
	public int clsid;
	public String name;
	public String icon;
	public String icon_sm;
	public String intro;
	public int isone;
	public int sort;
	public long data_update_time;
	public List<PluginItem> apps;
}
